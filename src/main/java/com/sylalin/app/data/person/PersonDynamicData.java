/*
 * Holds the state of a person's activity page: a picture entry, an activity list, an offset id
 * used for paging through Offsetable, and two separate page counters for pictures and activity.
 * The TYPE_ constants are values for choosing whose activity and which view to show; this class
 * only declares them and reads none.
 */
package com.sylalin.app.data.person;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.Offsetable;

/**
 * 个人动态数据
 * 
 */
public class PersonDynamicData extends Entry implements Offsetable {

	private static final long serialVersionUID = 1L;

	/**
	 * 个人动态查看类型 0查看个人动态
	 */
	public static final int TYPE_MASTER = 0;
	/**
	 * 个人动态查看类型 1查看他人动态
	 */
	public static final int TYPE_GUEST = 1;

	/**
	 * 个人动态查看分类 个人足迹
	 */
	public static final String TYPE_VISIT_ZUJI = "";
	/**
	 * 个人动态查看分类 图册
	 */
	public static final String TYPE_VISIT_PIC = "sudoku";

	/**
	 * Typed as a plain Entry, unlike the activity list, so callers must cast it to use it as a
	 * list.
	 */
	private Entry picsListEntry;
	
	private ListEntry dynamicListEntry;
	/**
	 * Written by setOffsetId and read by getOffSetId, the Offsetable method; note the different
	 * capitalisation of the two names.
	 */
	private int offsetId;

	public void setOffsetId(int offsetId) {
		this.offsetId = offsetId;
	}

	/**
	 * Both page counters start at 1, not 0, and nothing here advances them; callers must set the
	 * next page themselves.
	 */
	private int mPicPage = 1;
	private int mDynamicPage = 1;
	
	public Entry getPicsListEntry() {
		return picsListEntry;
	}

	public void setPicsListEntry(Entry picsListEntry) {
		this.picsListEntry = picsListEntry;
	}

	public ListEntry getDynamicListEntry() {
		return dynamicListEntry;
	}

	public void setDynamicListEntry(ListEntry dynamicListEntry) {
		this.dynamicListEntry = dynamicListEntry;
	}
	@Override
	public int getOffSetId() {
		return offsetId;
	}

	/**
	 * 返回加载图片页数
	 */
	public int getPicPage() {
		return mPicPage;
	}

	/**
	 * 设置加载图片的页数
	 */
	public void setPicPage(int picPage) {
		this.mPicPage = picPage;
	}

	/**
	 * 返回加载足迹的页数
	 */
	public int getDynamicPage() {
		return mDynamicPage;
	}

	/**
	 * 设置加载足迹的页数
	 */
	public void setDynamicPage(int dynamicPage) {
		this.mDynamicPage = dynamicPage;
	}
}
