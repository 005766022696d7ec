package com.sylalin.app.widget.mall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of the views of an adapter. The row follows the adapter: each change
 * of its data rebuilds the row, reusing the views that are already there.
 */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	/** Width and height of each item; WRAP_CONTENT unless a subclass sets them. */
	protected int mItemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	protected int mItemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRow();
	}

	private void fillRow() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
			View view = mAdapter.getView(i, old, mRow);
			if (view != old) {
				if (old != null) {
					mRow.removeViewAt(i);
				}
				mRow.addView(view, i, new LinearLayout.LayoutParams(mItemWidth, mItemHeight));
			}
		}
		while (mRow.getChildCount() > count) {
			mRow.removeViewAt(count);
		}
	}
}
