/*
 * Holds one bang list row with id, name, picture, description, today's thread count, member list
 * and type. Index and name override Entry's accessors and are kept in this class's own fields.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

public class BangListItem extends Entry {

	private static final long serialVersionUID = 1L;

	private int mIndex;

	/**
	 * Overrides Entry's index accessors with a local field, so reads and writes made through an
	 * Entry reference go to mIndex. The name accessors below work the same way with mName.
	 */
	@Override
	public int getIndex() {
		return mIndex;
	}

	@Override
	public void setIndex(int index) {
		this.mIndex = index;
	}

	private int mId;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	private String mName;

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		this.mName = name;
	}

	private String mPic;

	public String getPic() {
		return mPic;
	}

	public void setPic(String pic) {
		this.mPic = pic;
	}

	private String mDesc;

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}
	
	/**
	 * Boxed, so it is null until set, as is type; unboxing either while null throws
	 * NullPointerException.
	 */
	private Integer mTodayThreadNum;

	public Integer getTodayThreadNum() {
		return mTodayThreadNum;
	}

	public void setTodayThreadNum(Integer mTodayThreadNum) {
		this.mTodayThreadNum = mTodayThreadNum;
	}

	private ListEntry mMemberEntry;

	public ListEntry getMemberEntry() {
		return mMemberEntry;
	}

	public void setMemberEntry(ListEntry memberEntry) {
		this.mMemberEntry = memberEntry;
	}
	
	private Integer type;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
