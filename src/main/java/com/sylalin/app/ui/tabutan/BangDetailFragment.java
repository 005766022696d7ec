/*
 * Shows one bang's thread list in a pull-to-refresh list and pages through it. onCreateView builds
 * the list and hands the BangData from its arguments to populate, which resets to page 1 and calls
 * requestData. requestData picks the all, new or hot request from the data's index, and each reply
 * appends entries to the shared EntryAdapter. mData is the current selection that every reply is
 * checked against, so a reply for data replaced in the meantime is dropped. Pulling from the top
 * reloads page 1, and stopping the scroll on the last row asks for the next page.
 */
package com.sylalin.app.ui.tabutan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadData;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.bang.ItemBangTop;
import com.sylalin.app.widget.sns.ItemSquareTop;

import utan.android.melleMex.R;

public class BangDetailFragment extends TabutanFragment implements Populatable<Entry> {

    private EntryAdapter mEntryAdapter;
    /**
     * Told about the header entry each time an all-threads reply that carries one arrives; it may
     * be null, in which case nobody is told.
     */
    private OnPublishTypeListener mPublishTypeListener;

    public interface OnPublishTypeListener {
        public void onPublishType(Entry bangData);
    }

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * The current bang, holding its index, page and ids; each request reads it, and each reply
     * compares its captured copy to it by reference.
     */
    private BangData mData;
    private BangDetailReceiver mBangDetailReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View contextView = inflater.inflate(R.layout.widget_fragment_bang_detail, container, false);
	init(getActivity());
	initView(contextView);
	// The arguments must hold a BangData under this key; populate does nothing if it is null.
	populate((BangData) getArguments().getSerializable("com.sylalin.app.intent.extra.banglist"));
	return contextView;
    }

    private void initView(View view) {
	mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.bangbang_refresh);
	// Only the top pull is enabled, and onRefresh also checks isHeaderShown, so a refresh always
	// means a reload from page 1.
	mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	mListView = mPullToRefreshListView.getRefreshableView();
	registerForContextMenu(mListView);

	mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
	mListView.setOnScrollListener(mOnScrollListener);
	initHeadView();
	initFootView();

	// Header and footer are added before setAdapter, which older ListView versions require, and
	// both count as rows in the list's getCount.
	mListView.addHeaderView(mHeadView);
	mListView.addFooterView(mFootView);

	mEntryAdapter = getEntryAdapter();
	mListView.setAdapter(mEntryAdapter);

	initShareDialog();
	// The receiver is registered on the activity here and unregistered in onDestroyView, so each
	// created view adds one registration and removes it again.
	initReceiver();
    }

    private void initReceiver() {
	mBangDetailReceiver = new BangDetailReceiver();
	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction("com.sylalin.app.intent.ation.bangdetail.receiver");
	getActivity().registerReceiver(mBangDetailReceiver, intentFilter);
    }

    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    if (refreshView.isHeaderShown()) {
		mData.setPage(1);
		removeFootView();
		requestData();
	    }

	}
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    switch (scrollState) {
	    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		// Load the next page once the list has stopped at its last item
		if (view.getLastVisiblePosition() == mListView.getCount() - 1) {
		    // With a header and a footer, 10 entries give 12 rows, so the check above fires when
		    // row 11, the footer, is the last visible one; the page then goes from, say, 1 to 2
		    // before the request.
		    mData.setPage(mData.getPage() + 1);
		    requestData();
		}
		break;
	    }

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
    };

    private void requestData() {
	int index = mData.getIndex();
	// Page 1 means a fresh load: the old rows are dropped, and the loading view and the footer are
	// shown before any reply arrives.
	if (mData.getPage() == 1) {
	    mEntryAdapter.clear();
	    showLoading();
	    addFootView();
	}
	// Index 0 loads all threads, 1 the newest, and any other value the hot list.
	if (index == 0) {
	    getBangAll();
	} else if (index == 1) {
	    getBangNew();
	} else {
	    getBangHot();
	}
    }

    private void getBangAll() {
	// Captured so the replies below can tell whether mData was replaced while the request was in
	// flight.
	final BangData requestTab = mData;
	final int requestIndex = mData.getIndex();
	if (mData.getPage() == 1) {
	    // On page 1 only, a second request fetches the top threads, which are placed ahead of the
	    // regular ones; if it fails, only a toast is shown.
	    BangManager.getBangThreadTop(getActivity(), mData.getMagazineId(), new RequestListener() {
		@Override
		public void onResult(int isSuccess, Object data) {
		    if (requestTab != mData) {
			return;
		    }
		    if (isSuccess == 0) {
			if (data instanceof ListEntry) {
			    setBangThreadTopData((ListEntry) data);
			}
		    } else {
			SylalinToast.toastShow(getActivity(), (String) data);
		    }

		}
	    });
	}
	BangManager.getBangThreadDetail(getActivity(), mData.getBangId(), mData.getPage(), new RequestListener() {
	    @Override
	    public void onResult(int isSuccess, Object data) {
		// Unlike the new and hot replies, this one is also dropped if the index changed on the
		// same BangData.
		if (requestTab != mData || requestIndex != mData.getIndex()) {
		    return;
		}
		if (isSuccess == 0) {
		    if (data != null) {
			dismissLoading();
			mFootView.setVisibility(View.VISIBLE);
			if (data instanceof ThreadData) {
			    ThreadData threadData = (ThreadData) data;
			    if (threadData.getHeaderData() != null) {
				if (mPublishTypeListener != null) {
				    mPublishTypeListener.onPublishType(threadData.getHeaderData());
				}
				setHeadData(threadData.getHeaderData());
			    }
			    if (threadData.getThreadList() != null) {
				// A page with no entries, or no list at all, hides the footer, which marks the end
				// of the list; a non-empty page leaves it visible for the next scroll.
				if (threadData.getThreadList().getEntries().size() > 0) {
				    setData(threadData.getThreadList());
				} else {
				    removeFootView();
				}
			    } else {
				removeFootView();
			    }
			}
		    }

		} else {
		    SylalinToast.toastShow(getActivity(), (String) data);
		    dismissLoading();
		}
		// Runs for every reply that is not dropped above, whether it succeeded or failed, so the
		// pull gesture's spinner stops.
		mPullToRefreshListView.onRefreshComplete();
	    }
	});
    }

    private void getBangNew() {
	final BangData requestTab = mData;
	// Handled like the all-threads reply, but without the header entry and the top threads.
	BangManager.getBangThreadNew(getActivity(), mData.getBangId(), mData.getPage(), new RequestListener() {
	    @Override
	    public void onResult(int isSuccess, Object data) {
		if (requestTab != mData) {
		    return;
		}
		if (isSuccess == 0) {
		    if (data != null) {
			dismissLoading();
			mFootView.setVisibility(View.VISIBLE);
			if (data instanceof ThreadData) {
			    ThreadData threadData = (ThreadData) data;
			    if (threadData.getThreadList() != null) {
				if (threadData.getThreadList().getEntries().size() > 0) {
				    setData(threadData.getThreadList());
				} else {
				    removeFootView();
				}
			    } else {
				removeFootView();
			    }
			}
		    }

		} else {
		    SylalinToast.toastShow(getActivity(), (String) data);
		    dismissLoading();
		}
		mPullToRefreshListView.onRefreshComplete();
	    }
	});
    }

    private void getBangHot() {
	final BangData requestTab = mData;
	BangManager.getBangThreadHot(getActivity(), mData.getBangId(), mData.getPage(), new RequestListener() {
	    @Override
	    public void onResult(int isSuccess, Object data) {
		if (requestTab != mData) {
		    return;
		}
		if (isSuccess == 0) {
		    if (data != null) {
			dismissLoading();
			if (mFootView != null) {
			    mFootView.setVisibility(View.VISIBLE);
			}
			if (data instanceof ThreadData) {
			    ThreadData threadData = (ThreadData) data;
			    if (threadData.getThreadList() != null) {
				if (threadData.getThreadList().getEntries().size() > 0) {
				    setData(threadData.getThreadList());
				} else {
				    removeFootView();
				}
			    } else {
				removeFootView();
			    }
			}
		    }

		} else {
		    SylalinToast.toastShow(getActivity(), (String) data);
		    dismissLoading();
		}
		mPullToRefreshListView.onRefreshComplete();
	    }
	});
    }

    private void setData(ListEntry listEntry) {
	for (Entry entry : listEntry.getEntries()) {
	    // Every regular thread is shown as an ItemSquareTop row, appended after any rows already
	    // present.
	    entry.setViewName(ItemSquareTop.class.getName());
	    mEntryAdapter.add(entry);
	}
	mEntryAdapter.notifyDataSetChanged();
    }

    // Inserted back to front at position 0 so the top threads keep their order
    private void setBangThreadTopData(ListEntry listEntry) {
	// Example: top entries A, B, C are inserted as C, then B, then A at position 0, which gives A,
	// B, C. Each entry must be a BangData for the cast below.
	for (int i = listEntry.getEntries().size() - 1; i >= 0; i--) {
	    Entry entry = listEntry.getEntries().get(i);
	    BangData detailData = (BangData) entry;
	    detailData.setViewName(ItemBangTop.class.getName());
	    mEntryAdapter.insert(detailData, 0);
	}
    }

    /**
     * GONE keeps the footer attached to the list while it takes no space.
     */
    private void removeFootView() {
	if (mFootView != null) {
	    mFootView.setVisibility(View.GONE);
	}
    }

    private void addFootView() {
	if (mFootView != null) {
	    mFootView.setVisibility(View.VISIBLE);
	}
    }

    public void setPublishTypeListener(OnPublishTypeListener listener) {
	this.mPublishTypeListener = listener;
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
	// Pairs with the registration in initReceiver.
	getActivity().unregisterReceiver(mBangDetailReceiver);
    }

    @Override
    public void populate(Entry data) {
	// A null or equal BangData is ignored, so selecting the same bang again triggers no reload.
	if (data != null && !data.equals(mData)) {
	    mData = (BangData) data;
	    mData.setPage(1);
	    removeFootView();
	    // Both branches request data; when rows are already shown, ImageLoader's recycle runs
	    // first.
	    if (mEntryAdapter != null && mEntryAdapter.getCount() > 0) {
		ImageLoader.getInstance(getActivity()).recycle();
		requestData();
	    } else {
		requestData();
	    }
	}
    }

    /**
     * Listens for the bang detail action; a refresh-type extra equal to the constant below passes
     * the recommend update to checkThreadByThreadId.
     */
    public class BangDetailReceiver extends BroadcastReceiver {

	public static final String RECOMMEND_BROADCASE_TO_SQUAREFRAGMENT = "recommend_broadcase_to_squarefragment";

	@Override
	public void onReceive(Context context, Intent intent) {
	    // Broadcasts on this action must carry extras with this refresh-type string, because it is
	    // read and compared directly.
	    if (intent.getExtras().getString("com.sylalin.app.intent.extra.square.refreshtype")
		    .equals(RECOMMEND_BROADCASE_TO_SQUAREFRAGMENT)) {
		ThreadDetailCommentData recommendData = (ThreadDetailCommentData) intent.getExtras().getSerializable(
			"com.sylalin.app.intent.extras.recommend_update");
		checkThreadByThreadId(recommendData);
	    }
	}
    }
}
