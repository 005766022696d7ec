/*
 * Shows up to three pictures from a ListEntry as pages of a ViewPager, using a fixed set of
 * SquareContentPicView objects that the constructor creates once and every populate call reuses.
 * populate stores the list and fills the first views in order. getCount and instantiateItem then
 * expose those same view objects by position, and isViewFromObject matches pages by object
 * identity.
 */
package com.sylalin.app.controller;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.sns.SquareContentPicView;

import java.util.ArrayList;
import java.util.List;

public class SquareContentPicViewPagerAdapter extends PagerAdapter implements
		Populatable<ListEntry> {

	/**
	 * Holds exactly ITEM_LIMIT views, built in the constructor; view i shows entry i of the stored
	 * list.
	 */
	private List<SquareContentPicView> views;
	private ListEntry mImageDatas;

	public static final int ITEM_LIMIT = 3; // 最多三个图片model

	public SquareContentPicViewPagerAdapter(Context context) {
		views = new ArrayList<SquareContentPicView>();
		for (int i = 0; i < ITEM_LIMIT; i++) {
			SquareContentPicView picView = new SquareContentPicView(context);
			views.add(picView);
		}
	}

	private void setData(ListEntry data) {
		// The count is capped at ITEM_LIMIT. With 5 entries, views 0 to 2 are filled. With 2
		// entries, views 0 and 1 are filled and view 2 is not populated in this call.
		int size = mImageDatas.getEntries().size() <= ITEM_LIMIT? mImageDatas.getEntries().size() : ITEM_LIMIT;
		
		for(int i = 0; i < size;i++) {
			SquareContentPicView view = views.get(i);
			view.populate(mImageDatas.getEntries().get(i));
		}
	}

	public void setSelectionListener(SelectionListener<Entry> mListener) {
		for (SquareContentPicView view : views) {
			view.setSelectionListener(mListener);
		}
	}

	@Override
	public int getCount() {
		// There are zero pages until populate has received a non-null list.
		if (mImageDatas == null) {
			return 0;
		} else {
			return mImageDatas.getEntries().size() <= ITEM_LIMIT? mImageDatas.getEntries().size() : ITEM_LIMIT;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
		// pages are re-instantiated with the reused views.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (position >= ITEM_LIMIT)
			return null;

		try {
			((ViewPager) container).addView(views.get(position));
		} catch (Exception e) {

		}

		// Returns the same view object for a position on every call, which is what
		// isViewFromObject compares against.
		return views.get(position);
	}

	public void clear() {
		for (SquareContentPicView view : views) {
			view.clear();
		}
	}

	@Override
	public void populate(ListEntry data) {
		// A null list is ignored, so the previous data and view contents stay as they are.
		if (data != null) {
			this.mImageDatas = data;
			setData(this.mImageDatas);
		}
	}
}
