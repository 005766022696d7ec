package com.sylalin.app.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Banner pager that turns to the next page by itself (after the last page it goes back to the
 * first) and marks the current page in a row of dots. Touching it holds the turning until the
 * finger is lifted.
 */
public class MyImgScroll extends ViewPager {
	private List<View> mViews;
	private int mScrollTime;
	private LinearLayout mOvalLayout;
	private int mOvalItemId;
	private int mFocusedId;
	private int mNormalId;
	private int mOldIndex = 0;
	private boolean mStarted;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			if (mViews != null && mViews.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % mViews.size(), true);
				postDelayed(this, mScrollTime);
			}
		}
	};

	public MyImgScroll(Context context) {
		this(context, null);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the pages and starts turning them every scrollTime ms. For each page one
	 * ovalLayoutId layout is added to ovalLayout; its ovalLayoutItemId view shows the focusedId
	 * drawable for the current page and normalId for the others.
	 */
	public void start(Activity activity, List<View> views, int scrollTime, LinearLayout ovalLayout,
			int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId) {
		mViews = views;
		mScrollTime = scrollTime;
		mOvalLayout = ovalLayout;
		mOvalItemId = ovalLayoutItemId;
		mFocusedId = focusedId;
		mNormalId = normalId;
		mOldIndex = 0;

		if (mOvalLayout != null) {
			mOvalLayout.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(activity);
			for (int i = 0; i < views.size(); i++) {
				View dot = inflater.inflate(ovalLayoutId, mOvalLayout, false);
				dot.findViewById(ovalLayoutItemId).setBackgroundResource(i == 0 ? focusedId : normalId);
				mOvalLayout.addView(dot);
			}
		}

		setAdapter(new ImgAdapter());
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mOvalLayout != null && position < mOvalLayout.getChildCount()) {
					mOvalLayout.getChildAt(mOldIndex).findViewById(mOvalItemId).setBackgroundResource(mNormalId);
					mOvalLayout.getChildAt(position).findViewById(mOvalItemId).setBackgroundResource(mFocusedId);
				}
				mOldIndex = position;
			}
		});
		mStarted = true;
		startTimer();
	}

	private void startTimer() {
		removeCallbacks(mTurn);
		if (mStarted) {
			postDelayed(mTurn, mScrollTime);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(mTurn);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startTimer();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}

	private class ImgAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
