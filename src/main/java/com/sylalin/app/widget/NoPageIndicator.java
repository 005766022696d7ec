/*
 * Builds a row of equal-width text tabs from a ListEntry's entries and keeps one index as the
 * selection. populate rebuilds the tabs and reapplies the current index, resetting it to 0 when it
 * is out of range. A tap on a different tab calls setCurrentItem and then the listener's
 * onPageSelected, while setCurrentItem alone only restyles the tabs.
 */
package com.sylalin.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

/**
 * Row of tab titles that works without a ViewPager: a tap on a tab selects it and reports
 * onPageSelected to the listener, as a pager indicator would.
 */
public class NoPageIndicator extends HorizontalScrollView implements Populatable<ListEntry> {

	private static final int COLOR_SELECTED = Color.rgb(0xF0, 0x5A, 0x8C);
	private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

	private LinearLayout mTabLayout;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentItem;

	public NoPageIndicator(Context context) {
		this(context, null);
	}

	public NoPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Filling the viewport lets the weighted tabs stretch across the full width when they are
		// too few to scroll.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * One tab per entry, titled with the entry name.
	 */
	@Override
	public void populate(ListEntry data) {
		// The old tabs are removed before the null check, so null data leaves an empty row.
		mTabLayout.removeAllViews();
		if (data == null) {
			return;
		}
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
				.getDisplayMetrics());
		for (int i = 0; i < data.getEntries().size(); i++) {
			Entry entry = data.getEntries().get(i);
			TextView tab = new TextView(getContext());
			tab.setText(entry.getName());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the tab that is already selected does nothing, so the listener is
					// not told twice.
					if (index != mCurrentItem) {
						setCurrentItem(index);
						if (mListener != null) {
							mListener.onPageSelected(index);
						}
					}
				}
			});
			// Zero width with weight 1 shares the row equally: three tabs in a 300 px row get 100
			// px each.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the selection inside the new list: index 4 with three entries falls back to 0.
		if (mCurrentItem >= data.getEntries().size()) {
			mCurrentItem = 0;
		}
		setCurrentItem(mCurrentItem);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Only moves the selection; the listener is told of taps alone.
	 */
	public void setCurrentItem(int item) {
		mCurrentItem = item;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			// An index that matches no child, such as -1, leaves every tab unselected.
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
