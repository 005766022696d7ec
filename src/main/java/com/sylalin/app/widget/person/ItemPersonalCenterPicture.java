/*
 * Shows a grid of picture entries. populate takes a ListEntry, sorts it with
 * ComparatorRevereEntry, and appends each entry the adapter does not yet hold, tagging it to be
 * drawn as an ItemPersonalCenterPicGVItem. Taps on grid cells reach the adapter's selection
 * listener, which forwards the tapped entry to the listener given through setSelectionListener.
 * With no listener set, taps are dropped.
 */
package com.sylalin.app.widget.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.ComparatorRevereEntry;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import java.util.Collections;

import utan.android.melleMex.R;
import utan.android.melleMex.widgets.PicGridView;

public class ItemPersonalCenterPicture extends LinearLayout implements
	Populatable<Entry>, Selectable<Entry> {

	public static final int DETAIL_NORMAL = 0;
	public static final int DETAIL_AKEANDANSWER = 9;
	public static final int DETAIL_ATTENTION = 12;
	public static final int DETAIL_MOVIE = 20;
	public static final int DETAIL_COMMENT = 24;
	public static final int DETAIL_THREAD = 25;

	private ListEntry mData;
	private EntryAdapter mEntryAdapter;
	private SelectionListener<Entry> mListener;
	/**
	 * Receives taps from the adapter. It sets a fixed action on the item's intent, or on a new
	 * Intent when the item has none, then passes the item on with true whatever isSelected was.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean isSelected) {
			if (item == null || mListener == null) {
				return;
			}

			Intent intent = item.getIntent();
			if (intent == null) {
				intent = new Intent();
			}

			intent.setAction("com.sylalin.app.intent.action.personal.goto.pic.view");

			mListener.onSelectionChanged(item, true);

		}
	};

	private PicGridView mGridView;

	public ItemPersonalCenterPicture(Context context) {
		this(context, null);
	}

	public ItemPersonalCenterPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		// Inflated with no parent and then attached by addView below, so the grid ends up as a
		// child of this layout.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_personal_center_gv_picture, null);

		mGridView = (PicGridView) view.findViewById(R.id.gv_personal_picture);
		mGridView.setVerticalSpacing(4);
		mGridView.setHorizontalSpacing(4);

		mEntryAdapter = new EntryAdapter(getContext());
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mGridView.setAdapter(mEntryAdapter);
		addView(view);

	}

	private void setData(ListEntry datas) {

		// 逆序
		Collections.sort(datas.getEntries(), new ComparatorRevereEntry());
		for (Entry data : datas.getEntries()) {
			// contains relies on Entry equality, so an entry already in the adapter is skipped.
			// Populating twice with the same entries adds nothing.
			if (!mEntryAdapter.getListEntry().getEntries().contains(data)) {
				data.setViewName(ItemPersonalCenterPicGVItem.class.getName());
				mEntryAdapter.add(data);
			}
		}
		// The caller's list is emptied after its entries are copied, so mData holds an empty list
		// once populate returns.
		datas.clear();
	}

	@Override
	public void populate(Entry entry) {
		// Null or anything other than a ListEntry is ignored and leaves the grid unchanged.
		if (entry == null || (entry instanceof ListEntry) == false) {
			return;
		}
		mData = (ListEntry) entry;
		setData(mData);

	}

	@Override
	public void setXSelected(boolean isSelected) {

	}

	@Override
	public void setSelectable(boolean selectable) {
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> li) {
		mListener = li;
	}

}
