/*
 * Describes one navigation tab on the group home screen: an id, a display name, the request method
 * used to load it, and a drag flag. It also declares fixed keys and display names for the known
 * tabs. getBangNavData builds a copy field by field. equals compares tabs by name alone, so two
 * tabs with the same name are equal whatever their ids. Each call to setRequestMethod also writes
 * a debug log line.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;
import com.utan.app.sdk.utancommon.log.L;

public class BangNavData extends Entry{

	private static final long serialVersionUID = 1L;

	/**帮首页，用，做了唯一标识区分，因为每一个导航栏的名字和参数都是唯一的*/
	public static final String BANG_NAV_HOT = "Bang.bangthread";
	public static final String BANG_NAV_RECOMMEND = "Bang.recommend";
	public static final String BANG_NAV_GUANG_CHANG = "Bang.gchang";
	
	public static final String NAME_NAV_HOT = "热门";
	public static final String NAME_NAV_RECOMMEND = "喜欢";
	public static final String NAME_NAV_TOP = "头条";
	public static final String NAME_GUANG_CHANG = "广场";
	
	private Integer mId;//导航标识
	private String mName; //导航名称
	private String mRequestMethod;
	private boolean isDrag;
	
	/**
	 * The request method starts as an empty string rather than null, so callers can compare it
	 * without a null check unless a setter later passes null.
	 */
	public BangNavData() {
		mRequestMethod = "";
		isDrag = false;
	}
	
	/**
	 * navData must not be null. The copy takes the drag flag, entry id, id, index, intent, name,
	 * request method, selection and view name, so changing these setters on the copy leaves the
	 * source unchanged.
	 */
	public static BangNavData getBangNavData(BangNavData navData){
		BangNavData bangNavData = new BangNavData();
		bangNavData.setDrag(navData.isDrag());
		bangNavData.setEntryId(navData.getEntryId());
		bangNavData.setId(navData.getId());
		bangNavData.setIndex(navData.getIndex());
		bangNavData.setIntent(navData.getIntent());
		bangNavData.setName(navData.getName());
		bangNavData.setRequestMethod(navData.getRequestMethod());
		bangNavData.setSelection(navData.getSelection());
		bangNavData.setViewName(navData.getViewName());
		return bangNavData;
	}
	
	public boolean isDrag() {
		return isDrag;
	}

	public void setDrag(boolean isDrag) {
		this.isDrag = isDrag;
	}

	public Integer getId() {
		return mId;
	}

	public void setId(Integer id) {
		mId = id;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}

	public String getRequestMethod() {
		return mRequestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		mRequestMethod = requestMethod;
		L.d("设置的 setRequestMethod 参数：" + requestMethod);
	}

	/**
	 * Only the name decides equality, and a null name matches only another null name. A tab with
	 * id 1 named "热门" equals a tab with id 5 of the same name.
	 */
	@Override
	public boolean equals(Object object) {
		boolean flag = false;
		if(object != null && object instanceof BangNavData) {
			String otherName = ((BangNavData)object).getName();
			flag = otherName == null ? getName() == null : otherName.equals(getName());
		}
		
		return flag;
	}
}
