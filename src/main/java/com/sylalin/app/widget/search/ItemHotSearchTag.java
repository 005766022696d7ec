/*
 * Renders a single hot-search keyword as a text view. populate casts the entry to
 * BangHotKeyWordData and sets its text, size and color, then makes clicks report that entry as
 * selected to the listener. ItemHotSearch holds four of these and forwards their reports.
 */
package com.sylalin.app.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangHotKeyWordData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import mellemex.res.R;

public class ItemHotSearchTag extends TextView implements Populatable<Entry>,
		Selectable<Entry> {

	public static final int ID = 13141441;
	private BangHotKeyWordData mData;
	private SelectionListener<Entry> mListener;

	public ItemHotSearchTag(Context context) {
		this(context, null);
	}

	/**
	 * No styling happens at construction; size and color are applied on each populate.
	 */
	public ItemHotSearchTag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * getDimension returns pixels that already include density and font scale, so the size is
	 * set directly in pixels.
	 */
	private void setData(BangHotKeyWordData data) {
		// 获取文字大小
		float textSize = getResources().getDimension(R.dimen.text_size_large);
		// 以像素设置
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		setText(data.getKeyWords());
		// getIsHistory picks the color: utan_baby_pink for history keywords, utan_baby_content for
		// the rest.
		if (data.getIsHistory()) {
			setTextColor(getResources().getColor(R.color.utan_baby_pink));
		} else {
			setTextColor(getResources().getColor(R.color.utan_baby_content));
		}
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
			// A non-BangHotKeyWordData entry makes this cast throw; a null entry leaves text,
			// style and listener unchanged.
			mData = (BangHotKeyWordData) data;
			setData(mData);
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// mData and mListener are read when the click happens, so the entry
						// reported is the one from the latest populate.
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
