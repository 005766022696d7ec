/*
 * Shows one search-history keyword as a row. populate casts the entry to BangHotKeyWordData, puts
 * its keyword into the inflated text view, and wires clicks on both the row and the text to the
 * selection listener. Every click reports the stored keyword entry with selected set to true. The
 * listener field is read only at click time, so setSelectionListener may come before or after
 * populate.
 */
package com.sylalin.app.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangHotKeyWordData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemHistorySearch extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private TextView mTvHistory;

	private BangHotKeyWordData mData;
	private SelectionListener<Entry> mListener;

	public ItemHistorySearch(Context context) {
		this(context, null);
	}

	public ItemHistorySearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Inflating with a null root means the XML root's layout_ attributes are not applied; addView
	 * then gives the inflated view this container's default layout params.
	 */
	private void initView() {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_history_search, null, false);
		mTvHistory = (TextView) convertView.findViewById(R.id.tv_history);
		addView(convertView);
	}

	private void setData(BangHotKeyWordData data) {
		mTvHistory.setText(data.getKeyWords());
	}

	/**
	 * Does nothing, because the row keeps no selected state; the same holds for setXSelected
	 * below.
	 */
	@Override
	public void setSelectable(boolean selectable) {
	}

	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void populate(Entry data) {
		if (data != null) {
			// Any Entry that is not a BangHotKeyWordData makes this cast throw ClassCastException,
			// while a null entry changes nothing.
			mData = (BangHotKeyWordData) data;
			setData(mData);
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSelectionChanged(mData, true);
					}
				}
			});
			// Setting a click listener makes the text view clickable, so taps on it are handled
			// here rather than by the row's listener; both report the same entry.
			mTvHistory.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSelectionChanged(mData, true);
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
