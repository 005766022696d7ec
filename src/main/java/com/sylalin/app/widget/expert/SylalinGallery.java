/*
 * Horizontal list whose items are all sized from dp values converted to pixels for the screen.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.sylalin.app.widget.mall.HorizontalListView;

/**
 * Horizontal strip of items of one size, given in dp.
 */
public class SylalinGallery extends HorizontalListView {

	public SylalinGallery(Context context) {
		this(context, null);
	}

	public SylalinGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter, int itemWidthDp, int itemHeightDp) {
		float density = getResources().getDisplayMetrics().density;
		// Rounded to the nearest pixel, so 48 dp at density 1.5 gives 72 px. The sizes are set
		// before setAdapter so that the items fillRow adds get them.
		mItemWidth = (int) (itemWidthDp * density + 0.5f);
		mItemHeight = (int) (itemHeightDp * density + 0.5f);
		setAdapter(adapter);
	}
}
