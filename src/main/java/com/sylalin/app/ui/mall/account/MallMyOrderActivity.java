package com.sylalin.app.ui.mall.account;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.mall.account.MallOrderEntry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsAuthenServiceM;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.mall.account.ItemMallMyOrder;
import com.taobao.tae.sdk.model.TaokeParams;

import utan.android.melleMex.R;

/**
 * Order list that pulls both ways. A header pull reloads from offset 0; a footer pull loads orders
 * after the last shown order's id.
 */
public class MallMyOrderActivity extends BaseActivity {

    private RelativeLayout loading;

    private ListView mOrderListView;
    private PullToRefreshListView mPullToRefreshListView;

    private EntryAdapter mEntryAdapter;

    /**
     * 0 means first page; setData clears the adapter only in that case.
     */
    private int offsetId = 0;

    private String mallUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_my_order);

        mallUserId = PsPushUserData.getMallUserId(this);
        initView();
        showLoading(loading);
        getMyOrderListOfAll();
    }

    private void initView() {

        setTopBarTitle(R.string.account_order);

        loading = (RelativeLayout) findViewById(mellemex.res.R.id.loading);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_mall_order);
        mOrderListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mEntryAdapter = new EntryAdapter(this);
        mEntryAdapter.setSelectionListener(mSelectionListener);
        mOrderListView.setAdapter(mEntryAdapter);

    }

    private void setData(ListEntry mListEntry) {

        // Clearing only at offset 0 makes a header refresh replace the list while a footer refresh
        // appends to it.
        if (offsetId == 0) {
            mEntryAdapter.clear();
        }

        // getEntries() must not be null for the enhanced for loop.
        for (Entry entry : mListEntry.getEntries()) {
            if (entry instanceof MallOrderEntry) {
                entry.setViewName(ItemMallMyOrder.class.getName());
                mEntryAdapter.add(entry);
            }
        }
        if (mEntryAdapter.getCount() > 0) {
            // Order ids are strings and must be decimal integers for Integer.valueOf. A last order
            // id of "1024" gives a next offset of 1024.
            offsetId = Integer
                    .valueOf(((MallOrderEntry) mEntryAdapter.getItem(mEntryAdapter.getCount() - 1))
                            .getId());
        }

        mEntryAdapter.notifyDataSetChanged();
    }

    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            // A header pull restarts paging; a footer pull keeps the current offset.
            if (refreshView.isHeaderShown()) {
                offsetId = 0;
            }
            getMyOrderListOfAll();
        }
    };

    private void getMyOrderListOfAll() {

        PsAuthenServiceM.getMallUserListOfOrder(this, mallUserId, offsetId,
                new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        dismissLoading(loading);
                        if (isSuccess == 0) {
                            if (data != null && data instanceof ListEntry) {
                                setData((ListEntry) data);
                                // The server-side unread count is cleared only when the stored
                                // local count is non-zero, which avoids a request on every page.
                                if (PsPushUserData.getMallUnreadNum(MallMyOrderActivity.this) != 0) {
                                    cleanUnreadOrderNum();
                                }
                            }
                        } else {
                            SylalinToast.toastShow(MallMyOrderActivity.this,
                                    (String) data);
                        }
                        // Runs on success and failure alike so the pull indicator always stops.
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    private void showOrder(MallOrderEntry order) {
    }

    private void showTaokeOrder(MallOrderEntry order, TaokeParams params) {
    }

    private void getTaokePid(final MallOrderEntry order) {
    }

    private void cleanUnreadOrderNum() {
        PsAuthenServiceM.getMallCleanUnreadOrderNum(this, mallUserId,

        new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                if (isSuccess == 0) {
                    // The local count is zeroed only after the server confirms, so the account
                    // screen's onResume hides the badge only then.
                    PsPushUserData.setMallUnreadNum(MallMyOrderActivity.this, 0);
                }

            }
        });
    }

    /**
     * SelectionListener for the mEntryAdapter.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item.getIntent() != null) {
                String action = item.getIntent().getAction();

                if (item instanceof MallOrderEntry) {
                    MallOrderEntry orderEntry = (MallOrderEntry) item;
                    if (action.equals("com.sylalin.app.intent.action.mall.order.onclick")) {

                        // Type "1" and type "2" orders take different paths, and other types are
                        // ignored. getType() must not be null.
                        if (orderEntry.getType().equals("1")) {
                            showOrder(orderEntry);
                        } else if (orderEntry.getType().equals("2")) {
                            // A stored pid is reused for the order params; without one,
                            // getTaokePid handles the order.
                            String pid = PsPushUserData.getMallUserPid(MallMyOrderActivity.this);
                            if (!StringUtils.isEmpty(pid)) {
                                PsPushUserData.setMallUserPid(MallMyOrderActivity.this, pid);
                                TaokeParams params = new TaokeParams();
                                params.pid = pid;
                                showTaokeOrder(orderEntry, params);
                            } else {
                                getTaokePid(orderEntry);
                            }
                        }

                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEntryAdapter.clear();
    }

}
