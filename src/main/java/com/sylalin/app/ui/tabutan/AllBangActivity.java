/*
 * Shows the list of groups returned by BangManager and lets a logged-in user join, leave or open
 * any of them. onCreate builds the views, hooks mListener into the EntryAdapter and then requests
 * the full list, and the result callback adds each returned entry as a list row. Taps on rows
 * reach mListener, which reads the action of the entry's intent to choose a join request, a leave
 * request or opening BangDetailActivity. The join and leave callbacks change the join flag on the
 * same BangData the adapter holds and then refresh the adapter.
 */
package com.sylalin.app.ui.tabutan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.bang.ItemBang;

import utan.android.melleMex.R;

public class AllBangActivity extends BaseActivity{
    private ListView mListView;

    private EntryAdapter mEntryAdapter;

    private TextView mTvTitle;
    private RelativeLayout loading;
    /**
     * Handles taps from adapter rows. The selected flag is ignored, and an entry with no intent
     * does nothing. Every branch casts the entry to BangData, so the adapter must hold only
     * BangData rows, as setData adds them.
     */
    private SelectionListener<Entry> mListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item.getIntent() != null) {
                // A logged-out user gets a toast and is sent to login instead, so no join, leave
                // or detail action runs for them.
                if(PsPushUserData.isLogin(AllBangActivity.this)){
                    final BangData data = (BangData) item;
                    if (item.getIntent().getAction().equals("com.sylalin.app.intent.action.bangjoinbang")) {
                        joinBangrequest(data);
                    } else if (item.getIntent().getAction().equals("com.sylalin.app.intent.action.bangleavebang")) {
                        leaveBangrequest(data);
                    } else if (item.getIntent().getAction().equals("com.sylalin.app.intent.action.banglist")) {
                        Intent intent = new Intent(AllBangActivity.this,BangDetailActivity.class);
                        intent.putExtra("com.sylalin.app.intent.extra.banglist", data);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AllBangActivity.this.startActivity(intent);
                    }
                }else{
                    SylalinToast.toastShow(AllBangActivity.this, getResources().getString(R.string.bang_no_login));
                    SylalinApplication.getInstance().gotoLogin(null);
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_all_bang);
        // initView must run first so that mEntryAdapter and loading exist before the request and
        // its callback use them.
        initView();
        BangAllBangRequest();
    }

    private void initTopView() {
        mTvTitle = (TextView) this.findViewById(mellemex.res.R.id.tv_center);
        mTvTitle.setText(getResources().getString(R.string.bang_all_bang_title));
    }

    private void initView() {
        initTopView();
        loading = (RelativeLayout) this.findViewById(mellemex.res.R.id.loading);
        mListView = (ListView) this.findViewById(R.id.lv_all_bang);
        mEntryAdapter = new EntryAdapter(this);
        mEntryAdapter.setSelectionListener(mListener);
        mListView.setAdapter(mEntryAdapter);
    }

    private void BangAllBangRequest() {
    	showLoading(loading);
        BangManager.getAllBangList(this, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
            	dismissLoading(loading);
                // A result code of 0 means success with a ListEntry in data. Any other code
                // carries a String message, which is shown as a toast.
                if (isSuccess == 0) {
                    ListEntry listEntry = (ListEntry) data;
                    setData(listEntry);
                } else {
                    SylalinToast.toastShow(AllBangActivity.this, (String) data);
                }
            }

        });
    }

    private void joinBangrequest(final BangData bangData) {
        BangManager.bangJoinBang(AllBangActivity.this, bangData.getBangId(), new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                // The BangData changed here is the object the adapter already holds, so
                // notifyDataSetChanged is enough to redraw its row; for example, isJoin goes from
                // 0 to 1 on a successful join. The message in data is shown whether or not the
                // request worked.
                if (isSuccess == 0) {
                    bangData.setIsJoin(1);
                    mEntryAdapter.notifyDataSetChanged();
                }
                SylalinToast.toastShow(AllBangActivity.this, (String) data);
            }

        });

    }

    private void leaveBangrequest(final BangData bangData) {

        BangManager.bangLeaveBang(AllBangActivity.this, bangData.getBangId(), new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                if (isSuccess == 0) {
                    // Mirrors the join callback: on success isJoin goes back to 0.
                    bangData.setIsJoin(0);
                    mEntryAdapter.notifyDataSetChanged();
                }
                SylalinToast.toastShow(AllBangActivity.this, (String) data);
            }

        });

    }

    /**
     * Each entry is tagged with the ItemBang view class name and show flag 1 before it is added to
     * whatever the adapter already holds. The adapter is notified once, after the whole loop.
     */
    private void setData(ListEntry data) {
        for (Entry entry : data.getEntries()) {
            BangData bangData = (BangData) entry;
            bangData.setViewName(ItemBang.class.getName());
            bangData.setShow(1);
            mEntryAdapter.add(bangData);
        }

        mEntryAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Empties the adapter's rows when the activity goes away.
    	mEntryAdapter.clear();
    }
}
