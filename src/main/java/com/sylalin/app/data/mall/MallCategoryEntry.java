/*
 * Describes a mall category that also acts as a RecommendEntry of product type, carrying its id,
 * text, picture, sort number, two child lists and a selection flag. The recommendation methods
 * return values built from these fields and fixed constants.
 */
package com.sylalin.app.data.mall;

import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.recommend.RecommendEntry;

public class MallCategoryEntry extends RecommendEntry {

	private static final long serialVersionUID = 1L;
	
	private int mCid;					// 商品分类id
	private String mName;
	private String mDescription;
	private String mPicUrl;				// 右边显示图片
	private int mOrderNum;				// 排序
	private ListEntry mValListEntry;    // 二级分类
	/**
	 * Kept apart from mValListEntry; each child list is set and read only through its own
	 * accessors.
	 */
	private MallCategoryListEntry mCategoryListEntry;  
	/**
	 * Boxed, so it is null until setSelectState runs.
	 */
	private Boolean mSelectState;		// 选择状态

	public Boolean getSelectState() {
		return mSelectState;
	}

	public void setSelectState(Boolean selectState) {
		this.mSelectState = selectState;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getPicUrl() {
		return mPicUrl;
	}

	public void setPicUrl(String picUrl) {
		this.mPicUrl = picUrl;
	}

	public int getCid() {
		return mCid;
	}

	public void setCid(int cid) {
		this.mCid = cid;
	}

	/**
	 * Reads and writes this class's mName rather than the inherited implementation.
	 */
	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		this.mName = name;
	}

	public int getOrderNum() {
		return mOrderNum;
	}

	public void setOrderNum(int orderNum) {
		this.mOrderNum = orderNum;
	}

	public ListEntry getValListEntry() {
		return mValListEntry;
	}

	public void setValListEntry(ListEntry valListEntry) {
		this.mValListEntry = valListEntry;
	}

	public MallCategoryListEntry getCategoryListEntry() {
		return mCategoryListEntry;
	}

	public void setCategoryListEntry(MallCategoryListEntry categoryListEntry) {
		this.mCategoryListEntry = categoryListEntry;
	}

	/**
	 * Reports TYPE_PRODUCT, the same type that MallProductEntry reports.
	 */
	@Override
	public String getRecommendType() {
		return TYPE_PRODUCT;
	}

	@Override
	public int getRecommendThreadIdId() {
		return 0;
	}

	/**
	 * Builds the recommendation id from the category id, so cid 42 gives "42" and an unset cid
	 * gives "0".
	 */
	@Override
	public String getRecommendId() {
		return String.valueOf(getCid());
	}

	@Override
	public String getRecommendMark() {
		return "";
	}
}
