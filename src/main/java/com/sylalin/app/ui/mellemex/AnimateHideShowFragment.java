package com.sylalin.app.ui.mellemex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.ui.tabutan.SquareFragment;

/**
 * Tab fragment whose bars slide out of sight while its list is scrolled down and come back when
 * it is scrolled up or reaches the top.
 */
public class AnimateHideShowFragment extends BaseFragment {

	private static final int DURATION = 250;
	// Pixels the first row must move within one row before the bars react.
	private static final int SLOP = 8;

	private View mTopBar;
	private View mSecondTopBar;
	private View mBottomBar;
	private boolean mHidden;
	private int mLastFirst;
	private int mLastTop;

	/**
	 * topBar and secondTopBar slide up, bottomBar slides down. Any of them may be null.
	 */
	protected void initAnimateHideShow(SquareFragment fragment, View topBar, View secondTopBar, View bottomBar) {
		mTopBar = topBar;
		mSecondTopBar = secondTopBar;
		mBottomBar = bottomBar;
		fragment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View first = view.getChildAt(0);
				int top = first == null ? 0 : first.getTop();
				if (firstVisibleItem == 0 && top == 0) {
					showBars();
				} else if (firstVisibleItem > mLastFirst
						|| (firstVisibleItem == mLastFirst && mLastTop - top > SLOP)) {
					hideBars();
				} else if (firstVisibleItem < mLastFirst
						|| (firstVisibleItem == mLastFirst && top - mLastTop > SLOP)) {
					showBars();
				} else {
					return;
				}
				mLastFirst = firstVisibleItem;
				mLastTop = top;
			}
		});
	}

	private void hideBars() {
		if (mHidden) {
			return;
		}
		mHidden = true;
		slideTop(mTopBar, true);
		slideTop(mSecondTopBar, true);
		if (mBottomBar != null) {
			int parentHeight = ((View) mBottomBar.getParent()).getHeight();
			mBottomBar.animate().translationY(parentHeight - mBottomBar.getTop()).setDuration(DURATION);
		}
	}

	private void showBars() {
		if (!mHidden) {
			return;
		}
		mHidden = false;
		slideTop(mTopBar, false);
		slideTop(mSecondTopBar, false);
		if (mBottomBar != null) {
			mBottomBar.animate().translationY(0).setDuration(DURATION);
		}
	}

	private void slideTop(View bar, boolean hide) {
		if (bar != null) {
			// Moving a bar up by its bottom edge takes it fully out of its parent.
			bar.animate().translationY(hide ? -bar.getBottom() : 0).setDuration(DURATION);
		}
	}
}
