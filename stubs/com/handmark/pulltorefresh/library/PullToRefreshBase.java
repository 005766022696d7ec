/*
 * Stands in for PullToRefreshBase of the pull-to-refresh library (com.handmark.pulltorefresh),
 * which no registry serves. A vertical layout holding a loading header, the wrapped view and a
 * loading footer. A drag down while the wrapped view is at its top (or up while at its bottom)
 * pulls the header (footer) in; released past its height it starts a refresh and calls the
 * OnRefreshListener; onRefreshComplete() scrolls it away again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public static enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public static interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told the scroll offset of a header pull: negative while the header is pulled in, else 0. */
    public static interface OnHeaderDistanceListener<V extends View> {
        void onHeaderDistance(int distance);
    }

    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mLoadingSize;
    private final int mTouchSlop;
    boolean mHideHeader;
    private Mode mMode = Mode.BOTH;
    private State mState = State.RESET;
    private boolean mFromStart = true;
    private boolean mBeingDragged;
    private float mInitialY;
    private Runnable mScrollRunnable;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnHeaderDistanceListener<T> mOnHeaderDistanceListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = Math.round(60 * getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // The layout's attributes (divider, columns, ...) belong to the wrapped view; its id and
        // visibility stay with this one.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // Header and footer lie just outside the visible area until a pull scrolls them in.
        setPadding(0, -mLoadingSize, 0, -mLoadingSize);
        scrollToY(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** Views that a layout places inside this one go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnHeaderDistanceListener(OnHeaderDistanceListener<T> listener) {
        mOnHeaderDistanceListener = listener;
    }

    /** True when the current (or last) refresh came from the header, false from the footer. */
    public boolean isHeaderShown() {
        return mFromStart;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    /** Ends a refresh: the header or footer goes back out of sight. */
    public void onRefreshComplete() {
        mBeingDragged = false;
        showState(State.RESET);
        smoothScrollTo(0);
    }

    /**
     * REFRESHING shows the header (the footer in a pull-from-end list) as refreshing, scrolled in
     * smoothly when the first parameter is true, at once otherwise; the caller does the loading.
     * RESET ends the refresh. Other states only change the label.
     */
    public void setState(State state, boolean... params) {
        if (state == State.REFRESHING) {
            mFromStart = mMode != Mode.PULL_FROM_END;
            showState(state);
            int target = mFromStart ? -mLoadingSize : mLoadingSize;
            if (params.length > 0 && params[0]) {
                smoothScrollTo(target);
            } else {
                cancelScroll();
                scrollToY(target);
            }
        } else if (state == State.RESET) {
            onRefreshComplete();
        } else {
            showState(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialY = ev.getY();
            mBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mBeingDragged) {
            checkStartOfDrag(ev.getY() - mInitialY);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mBeingDragged = false;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Reached only when the wrapped view took no part of the touch (an empty area).
            mInitialY = ev.getY();
            mBeingDragged = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mBeingDragged) {
                checkStartOfDrag(ev.getY() - mInitialY);
            }
            if (mBeingDragged) {
                pullTo(ev.getY());
                return true;
            }
            return false;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mBeingDragged) {
                return false;
            }
            mBeingDragged = false;
            if (mState == State.RELEASE_TO_REFRESH) {
                startRefresh();
            } else {
                showState(State.RESET);
                smoothScrollTo(0);
            }
            return true;
        default:
            return mBeingDragged;
        }
    }

    private void checkStartOfDrag(float dy) {
        if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
            mFromStart = true;
            mBeingDragged = true;
        } else if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
            mFromStart = false;
            mBeingDragged = true;
        }
        if (mBeingDragged) {
            cancelScroll();
        }
    }

    private void pullTo(float y) {
        int offset = Math.round((y - mInitialY) / FRICTION);
        int scroll = mFromStart ? Math.min(0, -offset) : Math.max(0, -offset);
        scrollToY(scroll);
        State state = Math.abs(scroll) >= mLoadingSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (state != mState) {
            showState(state);
        }
    }

    private void startRefresh() {
        showState(State.REFRESHING);
        smoothScrollTo(mFromStart ? -mLoadingSize : mLoadingSize);
        // Called last: a listener that ends the refresh at once scrolls it back out.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void showState(State state) {
        mState = state;
        if (state == State.RESET) {
            mHeaderLayout.show(state);
            mFooterLayout.show(state);
        } else {
            (mFromStart ? mHeaderLayout : mFooterLayout).show(state);
        }
    }

    private void scrollToY(int y) {
        scrollTo(0, y);
        mHeaderLayout.setVisibility(y < 0 && !mHideHeader ? View.VISIBLE : View.INVISIBLE);
        mFooterLayout.setVisibility(y > 0 ? View.VISIBLE : View.INVISIBLE);
        if (mOnHeaderDistanceListener != null) {
            mOnHeaderDistanceListener.onHeaderDistance(Math.min(0, y));
        }
    }

    private void cancelScroll() {
        if (mScrollRunnable != null) {
            removeCallbacks(mScrollRunnable);
            mScrollRunnable = null;
        }
    }

    private void smoothScrollTo(final int target) {
        cancelScroll();
        final int from = getScrollY();
        if (from == target) {
            return;
        }
        final long start = SystemClock.uptimeMillis();
        mScrollRunnable = new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) SCROLL_DURATION);
                scrollToY(from + Math.round((target - from) * t));
                if (t < 1f) {
                    postDelayed(this, 16);
                } else {
                    mScrollRunnable = null;
                }
            }
        };
        post(mScrollRunnable);
    }

    /** The list's first row is fully in sight (or the list is empty). */
    static boolean isFirstItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (view.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = view.getChildAt(0);
        return first == null || first.getTop() >= view.getPaddingTop();
    }

    /** The list's last row is fully in sight (or the list is empty). */
    static boolean isLastItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int last = view.getCount() - 1;
        if (view.getLastVisiblePosition() < last) {
            return false;
        }
        View child = view.getChildAt(last - view.getFirstVisiblePosition());
        return child == null || child.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    /** The header or footer: a spinner while refreshing, the pull label and the last-updated line. */
    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final boolean mHeader;
        private final ProgressBar mProgress;
        private final TextView mLabel;
        private final TextView mUpdated;

        LoadingLayout(Context context, boolean header) {
            super(context);
            mHeader = header;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgress);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            texts.setPadding(Math.round(10 * getResources().getDisplayMetrics().density), 0, 0, 0);
            mLabel = new TextView(context);
            mLabel.setTextSize(14);
            mLabel.setTextColor(0xFF555555);
            mUpdated = new TextView(context);
            mUpdated.setTextSize(12);
            mUpdated.setTextColor(0xFF888888);
            mUpdated.setVisibility(GONE);
            texts.addView(mLabel);
            texts.addView(mUpdated);
            addView(texts);
            show(State.RESET);
        }

        void show(State state) {
            mProgress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
            if (state == State.REFRESHING) {
                mLabel.setText(mHeader ? "正在刷新…" : "正在加载…");
            } else if (state == State.RELEASE_TO_REFRESH) {
                mLabel.setText(mHeader ? "松开刷新" : "松开加载更多");
            } else {
                mLabel.setText(mHeader ? "下拉刷新" : "上拉加载更多");
            }
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mUpdated.setText(label);
            mUpdated.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }
    }
}
