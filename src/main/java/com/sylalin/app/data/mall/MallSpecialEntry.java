/*
 * Describes one mall special: its id, title, presale picture and product list. Every field is set
 * and read directly, and the product list stays null until it is assigned.
 */
package com.sylalin.app.data.mall;

import com.sylalin.app.data.Entry;

public class MallSpecialEntry extends Entry {

	private static final long serialVersionUID = 1L;
	
	private int mZcId;				// 专场ID
	private String mTitle;			// 标题
	private String mPresalePicurl;	// 预售图片
	/**
	 * Uses the same list type as MallSearchResultEntry, so a list built for one can be passed to
	 * the other.
	 */
	private MallProductListEntry mProductListEntry;

	public int getZcId() {
		return mZcId;
	}

	public void setZcId(int zcId) {
		this.mZcId = zcId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String Title) {
		this.mTitle = Title;
	}

	public String getPresalePicurl() {
		return mPresalePicurl;
	}

	public void setPresalePicurl(String Presalepicurl) {
		this.mPresalePicurl = Presalepicurl;
	}  
	public MallProductListEntry getProductListEntry() {
		return mProductListEntry;
	}

	public void setProductListEntry(MallProductListEntry productListEntry) {
		this.mProductListEntry = productListEntry;
	}
}
