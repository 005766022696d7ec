/*
 * Shows a pull-to-refresh list of thread rows. The request method in the BangNavData it is given
 * picks the source: the square list (with pinned top threads and a publish-time or comment-count
 * order), the hot list or the recommend list. populate resets the paging state and triggers
 * SquareRequest. The request's listener appends rows, advances the mNext and mRefresh cursors, and
 * clears isRequsting only in a posted UI step, so the pull, scroll-to-bottom and generic broadcast
 * paths skip new loads in the meantime. Pinned top rows sit at the head of the adapter, and
 * mTopListSize counts them; later inserts and scroll jumps rely on that count. For the square
 * method, recent rows and top rows are written to and read back from DataCacheUtils and
 * SQLiteUtils, so cached rows can appear before the network answers.
 */
package com.sylalin.app.ui.tabutan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.Constants;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.data.ComparatorRevereEntry;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.SystemPingData;
import com.sylalin.app.data.ThreadData;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.bang.BangNavData;
import com.sylalin.app.model.DataCacheUtils;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.sns.ItemSquareTop;

import java.util.Collections;

import utan.android.melleMex.R;

/**
 * Implements Populatable so a host can hand it a new BangNavData, and OnClickListener for the two
 * sort toggles.
 */
public class SquareFragment extends TabutanFragment implements View.OnClickListener,
        Populatable<BangNavData> {

    /**
     * Handles the square refresh action registered in initReceiver. The refresh-type extra picks
     * one of three named branches, and any other value falls through to a guarded full reload.
     */
    public class SquareRefreshReceiver extends BroadcastReceiver {

        /**
         * These three constants are the refresh-type values a sender puts in the extra that
         * onReceive reads.
         */
        public static final String RECOMMEND_BROADCASE_TO_SQUAREFRAGMENT = "recommend_broadcase_to_squarefragment";

        public static final String SQUARE_REFRESH_DELE = "square_refresh_dele_thread";

        public static final String SQUARE_REFRESH_NATIVE = "square_refresh_thread_native";

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String type = intent.getExtras().getString(
                    "com.sylalin.app.intent.extra.square.refreshtype");
            // Reloads from the first page, and the current rows are dropped when the response
            // arrives because isClear is set. Unlike the default branch, this one does not check
            // isRequsting.
            if (type.equals(SQUARE_REFRESH_DELE)) {
                mListView.setSelection(0);
                isClear = true;
                SquareRequest("", "", false);
            } else if (type.equals(SQUARE_REFRESH_NATIVE)) {
                mListView.setSelection(0);
                ThreadDetailData detailData = (ThreadDetailData) intent
                        .getExtras().getSerializable("com.sylalin.app.intent.extra.threaddetaildata");
                detailData.setViewName(ItemSquareTop.class.getName());
                // Inserts the new thread at index mTopListSize, just after the pinned top rows, so
                // with three top rows it becomes the fourth adapter row.
                mEntryAdapter.insert(detailData, mTopListSize);
                notifyDataSetChanged();
            } else if (type.equals(RECOMMEND_BROADCASE_TO_SQUAREFRAGMENT)) {

                ThreadDetailCommentData commentData = (ThreadDetailCommentData) intent
                        .getExtras().getSerializable("com.sylalin.app.intent.extras.recommend_update");
                checkThreadByThreadId(commentData);
            } else {
                // Skipped while a load is in flight; otherwise it shows the refreshing header and
                // reloads the first page with isClear set.
                if (!isRequsting) {
                    mListView.setSelection(0);
                    mPullToRefreshListView.setState(PullToRefreshBase.State.REFRESHING, true);
                    isClear = true;
                    if (isPublishSort) {
                    }
                    SquareRequest("", "", false);
                }
            }
        }
    }

    /**
     * Current navigation item; its request method string selects the endpoint in SquareRequest and
     * gates each cache step.
     */
    private BangNavData mData;

    private ListView mListView;

    private RelativeLayout loading;

    /**
     * Paging cursor sent as next; empty means the first page, and each successful response
     * replaces it.
     */
    private String mNext = "";

    /**
     * Refresh token from the last first-page response; empty until one arrives, and populate
     * resets it.
     */
    private String mRefresh = "";

    /**
     * Row index that returnTop jumps to before its smooth scroll.
     */
    private static final int SCROLLABLEITEMS = 6;

    private AbsListView.OnScrollListener mOnScrollListener;

    private PullToRefreshListView mPullToRefreshListView;

    private EntryAdapter mEntryAdapter;

    private SquareRefreshReceiver mSquareRefreshReceiver;

    /**
     * Guard for getTopThreadList: a fetch runs only while this is true, and the fetch sets it back
     * to false, so the top list is requested once until something re-arms it.
     */
    private Boolean isGetTop = true;

    /**
     * This flag and isSquareFrist are cleared once network data has been applied; together with
     * bIsNext they decide whether the listener jumps past the top rows.
     */
    private Boolean isSquareTopFrist = true;

    private Boolean isSquareFrist = true;

    /**
     * True for publish-time order, false for comment-count order; it chooses the square endpoint
     * and which sort toggle is shown.
     */
    private Boolean isPublishSort = true;

    private ImageView mIvPublishSort;

    private ImageView mIvCommentSort;

    /**
     * One-shot flag: the next successful response clears the adapter before appending, then resets
     * it.
     */
    private Boolean isClear = false;

    /**
     * Set by the listener; false only for a first-page load made while mRefresh already held a
     * token.
     */
    private Boolean bIsNext = false;

    /**
     * True from SquareRequest until the listener's posted runnable runs.
     */
    private boolean isRequsting = false;

    /**
     * Number of pinned top rows at the head of the adapter.
     */
    private int mTopListSize;

    /**
     * Carries the end-of-request UI step onto the thread that created the fragment.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.widget_fragment_square,
                container, false);
        init(getActivity());
        initView(contextView);
        // populate runs last because it uses the adapter and the loading view that initView sets
        // up.
        populate((BangNavData) getArguments().getSerializable(
                "com.sylalin.app.intent.extra.bangnavdata"));
        return contextView;
    }

    @Override
    public void populate(BangNavData data) {
        // Returns early for null or for data equal to what is already shown, so re-populating with
        // the same item keeps the rows and cursors.
        if (data == null || data.equals(mData)) {
            return;
        }
        mData = data;
        // Resets the top-row count and both cursors so that the next request fetches the first
        // page for the new item.
        isClear = true;
        mTopListSize = 0;
        mRefresh = "";
        mNext = "";
        // If rows already exist, the list is emptied and reloaded at once; otherwise the cache is
        // shown and the request waits one second on a new Handler.
        if (mEntryAdapter != null && mEntryAdapter.getCount() > 0) {
            mEntryAdapter.clear();
            mEntryAdapter.notifyDataSetChanged();
            // Cached rows shown here are replaced when the response arrives, because isClear was
            // set above.
            getGuangChangCache();
            showLoad();
            Request();
        } else {
            getGuangChangCache();
            showLoad();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Request();
                }
            }, 1000);
        }
    }

    private void initView(View view) {
        this.loading = (RelativeLayout) view.findViewById(mellemex.res.R.id.loading);
        mIvPublishSort = (ImageView) view
                .findViewById(R.id.iv_publish_sort);
        mIvCommentSort = (ImageView) view
                .findViewById(R.id.iv_comment_sort);
        initShareDialog();
        initSsoHandler();
        // The list and adapter must exist before initReceiver, since broadcasts touch mListView
        // and mEntryAdapter.
        initRefreshListView(view);
        initReceiver();
        mIvPublishSort.setOnClickListener(this);
        mIvCommentSort.setOnClickListener(this);
    }

    /**
     * Registered on the activity, so onDestroyView must unregister it through the same activity.
     */
    private void initReceiver() {
        mSquareRefreshReceiver = new SquareRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sylalin.app.intent.action.squarerefresh");
        getActivity().registerReceiver(mSquareRefreshReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mSquareRefreshReceiver);
    }

    /**
     * The stored listener receives every scroll callback that the wrapper in initRefreshListView
     * forwards.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Does nothing for a null listener or before onCreateView has created the list, so callers
     * must set it after the view exists.
     */
    public void setOnTouchListener(final View.OnTouchListener onTouchListener) {
        if (onTouchListener == null || mListView == null)
            return;
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Forwards every event except a MOVE while the first visible position is 0;
                // returning false leaves the list's own touch handling intact.
                if (event.getAction() != MotionEvent.ACTION_MOVE
                        || mListView.getFirstVisiblePosition() > 0)
                    onTouchListener.onTouch(v, event);
                return false;
            }
        });
    }

    private void initRefreshListView(View view) {
        this.mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.bangbang_refresh);
        // BOTH enables both header and footer pulls, but mOnRefreshListener only acts on the
        // header pull; more rows are loaded by the scroll listener below.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullToRefreshListView.getRefreshableView();
        getActivity().registerForContextMenu(mListView);
        mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mEntryAdapter = getEntryAdapter();
        mEntryAdapter.setFragmentManager(getChildFragmentManager());

        // Transparent spacer row whose height is the indicator height plus the top-bar height. It
        // occupies list position 0, so adapter row k sits at list position k + 1.
        View header = new View(getActivity());
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(
                        R.dimen.utan01_indicator_height)
                        + (int) getResources().getDimension(
                                mellemex.res.R.dimen.top_bar_height)));
        header.setBackgroundColor(Color.parseColor("#00000000"));
        mListView.addHeaderView(header);
        mListView.setAdapter(mEntryAdapter);
        // The scroll listener is set through ImageLoader, and both callbacks are passed on to
        // mOnScrollListener when one is set.
        ImageLoader.getInstance(getActivity()).setOnScrollListener(mListView,
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                            int scrollState) {
                        if (mOnScrollListener != null) {
                            mOnScrollListener.onScrollStateChanged(view,
                                    scrollState);
                        }
                        // The sort toggle is visible only while the spacer row is the first
                        // visible row. It shows the button for the order that is not active.
                        if (view.getFirstVisiblePosition() == 0) {
                            if (isPublishSort) {
                                mIvPublishSort.setVisibility(View.GONE);
                                mIvCommentSort.setVisibility(View.VISIBLE);
                            } else {
                                mIvPublishSort.setVisibility(View.VISIBLE);
                                mIvCommentSort.setVisibility(View.GONE);
                            }
                        } else {
                            mIvPublishSort.setVisibility(View.GONE);
                            mIvCommentSort.setVisibility(View.GONE);
                        }
                        switch (scrollState) {
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                // getCount includes the spacer row, so this fires when the last
                                // row is visible and scrolling has stopped.
                                if (view.getLastVisiblePosition() == (mListView
                                        .getCount() - 1)) {
                                    if (!isRequsting) {

                                        // Clearing isGetTop keeps the page load's SquareRequest
                                        // from refetching the top list.
                                        isGetTop = false;
                                        // The double-click dialog appears at most once: only when
                                        // more than 30 rows are loaded and the PsPushUserData flag
                                        // is unset, and the flag is set first.
                                        if (!PsPushUserData
                                                .isFirstSlideThreePage(getActivity())
                                                && mEntryAdapter.getListEntry()
                                                        .getEntries().size() > 30) {
                                            PsPushUserData
                                                    .setIsFirstSlideThreePage(
                                                            getActivity(), true);
                                            showDoubleClickDialog();
                                        }
                                        // Loads the next page with the current cursor and an empty
                                        // refresh token.
                                        SquareRequest(mNext, "", false);
                                    }
                                }

                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount) {
                        if (mOnScrollListener != null) {
                            mOnScrollListener.onScroll(view, firstVisibleItem,
                                    visibleItemCount, totalItemCount);
                        }
                    }
                });
    }

    private void Request() {
        // Sends both stored cursors; after populate both are empty, so this fetches the first
        // page.
        SquareRequest(mNext, mRefresh, false);
    }

    private void setSquareData(ListEntry listEntry, Boolean isNext,
            Boolean isFrist) {
        // An empty page still runs the rest of the method: it shows the no-more toast and re-saves
        // the cache.
        if (listEntry.getEntries().size() == 0) {
            SylalinToast.toastShow(getActivity(), getResources().getString(
                    R.string.tip_pull_to_no_more_msg));
        }
        // For the square method with no top row among the first ten adapter rows, the cached top
        // rows are prepended before the page is added.
        if (!mData.getRequestMethod().equals("Bang.gchang")
                || (mData.getRequestMethod().equals("Bang.gchang") && hasTopThreadDetail())) {

        } else {
            getGuangChangTopThreadCache();
        }
        for (Entry entry : listEntry.getEntries()) {
            // Every row gets the ItemSquareTop view name, the same one the top rows use.
            entry.setViewName(ItemSquareTop.class.getName());
            mEntryAdapter.add(entry);
        }
        notifyDataSetChanged();
        setGuangChangCache();
        // Network results pass true; cache loads pass false, so isSquareFrist stays set after
        // them.
        if (isFrist) {
            isSquareFrist = false;
        }

    }

    /**
     * Collects the rows marked top and removes them in one remove call, so a fresh top list can
     * replace them; every row is cast to ThreadDetailData.
     */
    private void clearTopThread() {
        ListEntry listEntry = mEntryAdapter.getListEntry();
        ListEntry tempListEntry = new ListEntry();

        if (listEntry != null && listEntry.getEntries() != null) {

            for (Entry entry : listEntry.getEntries()) {

                ThreadDetailData detailData = (ThreadDetailData) entry;

                if (detailData.getIsTop()) {

                    tempListEntry.add(detailData);

                }
            }

            mEntryAdapter.remove(tempListEntry);

        }

    }

    /**
     * Scans at most the first ten rows. It returns true as soon as a top row is found and false if
     * none is; with no adapter it returns true.
     */
    private boolean hasTopThreadDetail() {
        boolean hasTop = true;
        if (mEntryAdapter != null) {
            for (int i = 0; i < mEntryAdapter.getCount() && i < 10; i++) {

                ThreadDetailData detailData = (ThreadDetailData) mEntryAdapter
                        .getItem(i);
                if (detailData.getIsTop()) {
                    return hasTop;
                }
            }
            hasTop = !hasTop;
        }
        return hasTop;
    }

    private void setSquareTopData(ListEntry listEntry, Boolean isFrist) {

        // Walking from the end and inserting each row at 0 keeps the list's order: for A, B, C it
        // inserts C, then B, then A, leaving A, B, C at the head.
        for (int i = listEntry.getEntries().size() - 1; i >= 0; i--) {
            Entry entry = listEntry.getEntries().get(i);
            ThreadDetailData detailData = (ThreadDetailData) entry;
            detailData.setIsTop(true);
            detailData.setViewName(ItemSquareTop.class.getName());
            mEntryAdapter.add(detailData, 0);
        }
        // mTopListSize becomes this list's size rather than a sum; getTopThreadList calls
        // clearTopThread first so the count matches the rows.
        mTopListSize = listEntry.getEntries().size();
        notifyDataSetChanged();
        if (isFrist) {
            isSquareTopFrist = false;
        }

    }

    /**
     * Reads top rows from SQLite and prepends those marked top; returns true if any were shown.
     */
    private Boolean getGuangChangTopThreadCache() {
        Boolean isLoad = false;
        ListEntry cachedList = SQLiteUtils.getTopBangDatas(getActivity());
        if (cachedList == null) {
            isLoad = false;
        } else {

            ListEntry topList = new ListEntry();

            for (Entry entry : cachedList.getEntries()) {
                ThreadDetailData data = (ThreadDetailData) entry;

                if (data != null && data.getIsTop()) {
                    topList.add(data);
                }

            }
            if (topList.getEntries().size() != 0) {

                setSquareTopData(topList, false);
                isLoad = true;
            } else {
                // With no cached top rows and no fetch armed, it re-arms isGetTop and starts a
                // top-list fetch, which clears the flag again at once.
                if (!isGetTop) {
                    isGetTop = true;
                    getTopThreadList();
                }
            }

        }
        return isLoad;
    }

    private void setGuangChangTopThreadCache(ListEntry listTopEntry) {
        // Writes happen only for the square method or when IS_USE_UTAN01_CACHE is on.
        if ((mData.getRequestMethod().equals("Bang.gchang") || Constants.IS_USE_UTAN01_CACHE)
                && listTopEntry != null && listTopEntry.getEntries() != null) {
            // Old rows are deleted only when the new list has entries, so an empty response keeps
            // the previous cache.
            if (listTopEntry.getEntries().size() > 0) {
                SQLiteUtils.delTopBangData(getActivity());
            }
            for (Entry entry : listTopEntry.getEntries()) {

                ThreadDetailData detailData = (ThreadDetailData) entry;
                if (detailData.getIsTop()) {
                    SQLiteUtils.checkOrAddBangData(getActivity(), detailData);
                }

            }
        }
    }

    private void getTopThreadList() {
        if (isGetTop) {
            // Cleared before the request is sent, so a second call made before the reply does
            // nothing.
            isGetTop = false;
            RequestListener requestTopListener = new RequestListener() {

                @Override
                public void onResult(int isSuccess, Object data) {

                    // On success the list is sorted with ComparatorRevereEntry, old top rows are
                    // removed, and the new ones are prepended and cached; the loading view and
                    // pull state are reset whatever the result.
                    if (isSuccess == 0) {
                        if (data != null) {
                            ListEntry topListEntry = (ListEntry) data;
                            Collections.sort(topListEntry.getEntries(),
                                    new ComparatorRevereEntry());
                            clearTopThread();
                            setSquareTopData(topListEntry, true);
                            setGuangChangTopThreadCache(topListEntry);
                        }
                    }
                    dismissLoad();
                    mPullToRefreshListView.onRefreshComplete();
                }

            };
            BangManager.getTopList(getActivity(), requestTopListener);
        }
    }

    private void setGuangChangCache() {
        // Runs for the square method, when IS_USE_UTAN01_CACHE is on, or whenever the adapter
        // holds fewer than ten rows.
        if (mData.getRequestMethod().equals("Bang.gchang")
                || Constants.IS_USE_UTAN01_CACHE || mEntryAdapter.getCount() < 10) {
            ListEntry listEntry = new ListEntry();
            for (int i = 0; i < mEntryAdapter.getCount(); i++) {
                ThreadDetailData detailData = (ThreadDetailData) mEntryAdapter
                        .getItem(i);

                // The size check allows an add while the list holds 0 through 10 rows, so up to
                // eleven non-top rows are saved.
                if (!detailData.getIsTop()
                        && listEntry.getEntries().size() <= 10) {

                    listEntry.add((ThreadDetailData) mEntryAdapter.getItem(i));

                }
            }

            // Nothing is saved when there is no non-top row, so an empty list never overwrites the
            // cache.
            if (listEntry.getEntries().size() > 0) {
                DataCacheUtils.saveCache(getActivity(),
                        DataCacheUtils.TAG_TAB01, listEntry);

            }

        }

    }

    private Boolean getGuangChangCache() {
        Boolean isLoad;
        // Loads only when the method is the square method and IS_USE_UTAN01_CACHE is on; at most
        // 20 non-null cached rows are shown.
        if (!mData.getRequestMethod().equals("Bang.gchang")
                || !Constants.IS_USE_UTAN01_CACHE) {
            isLoad = false;
        } else {

            isLoad = false;

            ListEntry cachedList = (ListEntry) DataCacheUtils.loadCache(
                    getActivity(), DataCacheUtils.TAG_TAB01);
            if (cachedList == null) {
                isLoad = false;
            } else {

                ListEntry shownList = new ListEntry();

                for (Entry entry : cachedList.getEntries()) {
                    ThreadDetailData data = (ThreadDetailData) entry;

                    if (data != null && shownList.getEntries().size() < 20) {
                        shownList.add(data);
                    }

                }

                if (shownList.getEntries().size() != 0) {
                    // Passing false for isFrist keeps isSquareFrist set; setSquareData also
                    // re-saves the cache and may prepend cached top rows.
                    setSquareData(shownList, false, false);

                    isLoad = true;
                }

            }
        }
        return isLoad;
    }

    private void SquareRequest(String next, String refresh, Boolean isShowLoading) {
        // Marks a request in flight before sending it for the method in mData; the flag returns to
        // false only in the listener's posted runnable.
        isRequsting = true;
        if (mData != null) {
            if (mData.getRequestMethod().equals("Bang.gchang")) {
                // For the square method, the top list is fetched alongside the page, but only
                // while isGetTop is true.
                getTopThreadList();
                if (isPublishSort) {
                    BangManager.getSquareList(getActivity(), next, refresh,
                            getRequestListener(next));
                } else {
                    BangManager.getSquareSortCommentList(getActivity(), next,
                            refresh, getRequestListener(next));
                }

            } else if (mData.getRequestMethod().equals(
                    "Bang.bangthread")) {
                BangManager.getHotList(getActivity(), next, refresh,
                        getRequestListener(next));
            } else if (mData.getRequestMethod().equals(
                    "Bang.recommend")) {
                BangManager.getRecommendList(getActivity(), next, refresh,
                        getRequestListener(next));
            }
        }
    }

    private void dismissLoad() {
        if (this.loading.getVisibility() == View.VISIBLE) {
            this.loading.setVisibility(View.GONE);
        }
    }

    private void showLoad() {
        if (this.loading != null
                && this.loading.getVisibility() != View.VISIBLE) {
            this.loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * next is captured so the response can tell whether it answers a page load (non-empty) or a
     * first-page load (empty).
     */
    private RequestListener getRequestListener(final String next) {
        RequestListener mSquareListener = new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                dismissLoading();
                if (isSuccess == 0) {
                    if (data != null) {
                        ThreadData threadData = (ThreadData) data;

                        dismissLoad();
                        // A pending isClear, or a clear flag from the server, empties the adapter
                        // before the new rows are added.
                        if (isClear) {
                            isClear = false;
                            mEntryAdapter.clear();
                        }
                        if (threadData.getClear()) {
                            mEntryAdapter.clear();
                        }
                        if (!StringUtils.isEmpty(threadData.getNext())) {
                            mNext = threadData.getNext();
                        } else {
                            mNext += "100";
                        }
                        // A page load appends with bIsNext set to true and leaves mRefresh
                        // untouched.
                        if (!StringUtils.isEmpty(next)) {
                            bIsNext = true;
                            setSquareData(threadData.getThreadList(), bIsNext,
                                    true);

                        } else {
                            // For a first-page load, bIsNext is true only while no refresh token
                            // is stored, as on the first load after populate; a later header pull
                            // sets it false, which allows the jump past the top rows below.
                            if (StringUtils.isEmpty(next)
                                    && StringUtils.isEmpty(mRefresh)) {
                                bIsNext = true;
                                setSquareData(threadData.getThreadList(),
                                        bIsNext, true);

                            } else {
                                bIsNext = false;
                                setSquareData(threadData.getThreadList(),
                                        bIsNext, true);
                            }

                            // An empty refresh token in the response keeps the previous one.
                            if (!StringUtils.isEmpty(threadData.getRefresh())) {
                                mRefresh = threadData.getRefresh();
                            }

                            // For the square method, a notification broadcast with a zero increase
                            // count is sent and the new refresh token is stored through
                            // PsPushUserData.
                            if (mData.getRequestMethod().equals(
                                    "Bang.gchang")) {
                                setBroadcast();
                                PsPushUserData.setNotificationRefresh(
                                        getActivity(), mRefresh);
                            }

                        }
                    }
                } else {
                    // On failure the data is cast to a String and shown as a toast.
                    SylalinToast.toastShow(getActivity(), (String) data);
                }
                // Posted so the pull view is reset after the adapter change; isRequsting clears
                // only here, so it stays true until this runs, even after a failure.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        mPullToRefreshListView.onRefreshComplete();

                        // Once both first loads are done, a square first-page reload made while a
                        // token was stored scrolls to list position mTopListSize + 1. With the
                        // spacer at 0 and three top rows, that is position 4, the first regular
                        // row.
                        if (!isSquareFrist && !isSquareTopFrist && !bIsNext
                                && mData.getRequestMethod().equals("Bang.gchang")) {
                            mListView.setSelection(mTopListSize + 1);
                        }
                        isRequsting = false;
                    }
                });
            }
        };
        return mSquareListener;
    }

    private void setBroadcast() {
        // Sends a notification action through the application, whose SystemPingData carries a
        // square increase count of 0.
        Intent intent = new Intent();
        intent.setAction("com.sylalin.app.intent.action.notification");
        SystemPingData data = new SystemPingData();
        data.setGchangIncreaseNum(0);
        intent.putExtra("com.sylalin.app.intent.extra.notificationinfo", data);
        SylalinApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * A footer pull starts nothing here; a header pull while idle resets the top-row count, shows
     * the loading view and reloads the first page with isClear set.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            if (refreshView.isHeaderShown() && !isRequsting) {
                if (isPublishSort) {
                }
                mTopListSize = 0;
                showLoad();
                isClear = true;
                SquareRequest("", "", false);

            }
        }
    };

    private void notifyDataSetChanged() {
        mEntryAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    public void returnTop() {
        // Before the square page was first shown (the headlines open first) it has no list yet.
        if (mListView == null) {
            return;
        }
        int position = mListView.getFirstVisiblePosition();
        // When far down, for example with row 40 first visible, it jumps to row 6 first so the
        // smooth scroll to 0 covers only six rows.
        if (position < SCROLLABLEITEMS) {
            mListView.smoothScrollToPosition(0);

        } else {
            mListView.setSelection(SCROLLABLEITEMS);
            mListView.smoothScrollToPosition(0);
        }
        mListView.clearFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish_sort:
                // isClear is set here, so the existing rows are dropped when the response arrives.
                isGetTop = true;
                isPublishSort = true;
                isClear = true;
                SquareRequest("", "", false);
                SylalinToast.toastShow(getActivity(),
                        getString(R.string.publish_time_sort));
                mIvPublishSort.setVisibility(View.GONE);
                mIvCommentSort.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_comment_sort:
                isGetTop = false;
                isPublishSort = false;
                isClear = true;
                SquareRequest("", "", false);
                SylalinToast.toastShow(getActivity(),
                        getString(R.string.comment_count_sort));
                mIvPublishSort.setVisibility(View.VISIBLE);
                mIvCommentSort.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the adapter when the fragment is destroyed; the receiver has already been
        // unregistered in onDestroyView.
        mEntryAdapter.clear();
    }

    public BangNavData getBangNavData() {
        return mData;
    }

    public ListView getListView() {
        return mListView;
    }

}
