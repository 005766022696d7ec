/*
 * Lays out up to four hot-search keyword tags. populate casts the entry to ListEntry, and setData
 * fills the tags from its first four entries and hides the unused ones. Each tag's selection is
 * then forwarded to this view's listener. The outer listener receives the keyword entry a tag
 * reports, not the ListEntry, and the tag's selected flag passes through unchanged. mListener is
 * read only when a tag fires, so setSelectionListener can be called before or after populate.
 */
package com.sylalin.app.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemHotSearch extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private ItemHotSearchTag mHtTag01;
	private ItemHotSearchTag mHtTag02;
	private ItemHotSearchTag mHtTag03;
	private ItemHotSearchTag mHtTag04;

	private ListEntry mData;
	private SelectionListener<Entry> mListener;

	public ItemHotSearch(Context context) {
		this(context, null);
	}

	public ItemHotSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * The layout comes from this app's R while the tag ids come from mellemex.res.R; each lookup
	 * must find an ItemHotSearchTag or the cast throws.
	 */
	private void initView() {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_search_hot_search, null);
		mHtTag01 = (ItemHotSearchTag) convertView
				.findViewById(mellemex.res.R.id.ht_hot_tag_01);
		mHtTag02 = (ItemHotSearchTag) convertView
				.findViewById(mellemex.res.R.id.ht_hot_tag_02);
		mHtTag03 = (ItemHotSearchTag) convertView
				.findViewById(mellemex.res.R.id.ht_hot_tag_03);
		mHtTag04 = (ItemHotSearchTag) convertView
				.findViewById(mellemex.res.R.id.ht_hot_tag_04);
		addView(convertView);
	}

	/**
	 * Slot i is shown and filled from entry i only when the list holds more than i entries.
	 * Example: with 2 entries, tags 1 and 2 show entries 0 and 1 and tags 3 and 4 are GONE.
	 * Entries past the fourth are not shown. getEntries must not return null, since size is read
	 * on it.
	 */
	private void setData(ListEntry data) {
		if (data.getEntries().size() > 0) {
			mHtTag01.setVisibility(View.VISIBLE);
			mHtTag01.populate(data.getEntries().get(0));
		} else
			mHtTag01.setVisibility(View.GONE);

		if (data.getEntries().size() > 1) {
			mHtTag02.setVisibility(View.VISIBLE);
			mHtTag02.populate(data.getEntries().get(1));
		} else
			mHtTag02.setVisibility(View.GONE);

		if (data.getEntries().size() > 2) {
			mHtTag03.setVisibility(View.VISIBLE);
			mHtTag03.populate(data.getEntries().get(2));
		} else
			mHtTag03.setVisibility(View.GONE);

		if (data.getEntries().size() > 3) {
			mHtTag04.setVisibility(View.VISIBLE);
			mHtTag04.populate(data.getEntries().get(3));
		} else
			mHtTag04.setVisibility(View.GONE);
	}

	@Override
	public void setSelectable(boolean selectable) {
	}

	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void populate(Entry data) {
		if (data != null) {
			// A non-ListEntry entry throws ClassCastException here; a null entry leaves the tags
			// and their listeners as they were.
			mData = (ListEntry) data;
			setData(mData);
			// The four forwarders are identical and are set after setData; that order is harmless
			// because a tag reads its listener only when clicked.
			mHtTag01.setSelectionListener(new SelectionListener<Entry>() {
				
				@Override
				public void onSelectionChanged(Entry item, boolean selected) {
					if (mListener != null) {
						mListener.onSelectionChanged(item, selected);
					}
				}
			});
			
			mHtTag02.setSelectionListener(new SelectionListener<Entry>() {
				
				@Override
				public void onSelectionChanged(Entry item, boolean selected) {
					if (mListener != null) {
						mListener.onSelectionChanged(item, selected);
					}
				}
			});
			
			mHtTag03.setSelectionListener(new SelectionListener<Entry>() {
				
				@Override
				public void onSelectionChanged(Entry item, boolean selected) {
					if (mListener != null) {
						mListener.onSelectionChanged(item, selected);
					}
				}
			});
			
			mHtTag04.setSelectionListener(new SelectionListener<Entry>() {
				
				@Override
				public void onSelectionChanged(Entry item, boolean selected) {
					if (mListener != null) {
						mListener.onSelectionChanged(item, selected);
					}
				}
			});
		}
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;

	}

}
