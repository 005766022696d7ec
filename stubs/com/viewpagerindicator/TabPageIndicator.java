/*
 * Stands in for TabPageIndicator of ViewPagerIndicator (com.viewpagerindicator), which Maven
 * Central serves only as an apklib (sources and resources for the Android Maven plugin), not
 * as a class-path artifact. A horizontal strip of tabs, one a page of the bound ViewPager with
 * the adapter's page title: a tab click shows its page, a page change marks its tab.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView {

    /**
     * These fixed colours stand in for the library's themed tab look, which its tabs read from the
     * vpiTabPageIndicatorStyle attribute.
     */
    private static final int SELECTED_TEXT = 0xFFE0457B;
    private static final int NORMAL_TEXT = 0xFF666666;
    private static final int SELECTED_BACKGROUND = 0xFFFCE4EC;

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        // The library returns at once when the same pager is bound again and clears its listener
        // on a pager bound before; here each call replaces the pager's listener and rebuilds every
        // tab.
        view.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        mTabLayout.removeAllViews();
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        ColorStateList textColors = new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_selected }, new int[0] },
                new int[] { SELECTED_TEXT, NORMAL_TEXT });
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextColor(textColors);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(SELECTED_BACKGROUND));
            background.addState(new int[0], new ColorDrawable(0));
            tab.setBackgroundDrawable(background);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(view.getCurrentItem());
    }

    private void selectTab(int index) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i == index);
            if (i == index) {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }
}
