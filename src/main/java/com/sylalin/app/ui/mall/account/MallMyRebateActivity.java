/*
 * Shows the mall user's rebate records in a pull-to-refresh list, under a header view that shows
 * the withdrawable amount passed in by the starting intent. onCreate reads the mall user id and
 * that amount, builds the views, then requests the first page. Each response goes through setData,
 * which replaces or appends rows and moves offsetId to the last row's id. Pulling down resets
 * offsetId to 0 so the next result replaces the list, while pulling up keeps it so the next page
 * is appended. Tapping the header's draw action requests a signed withdraw URL and opens it in a
 * browser.
 */
package com.sylalin.app.ui.mall.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.mall.account.MallFanliEntry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.MD5Util;
import com.sylalin.app.push.PsAuthenServiceM;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.mall.account.ItemMallMyRebate;
import com.sylalin.app.widget.mall.account.MallRebateHeaderView;

import utan.android.melleMex.R;

public class MallMyRebateActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mRebateRecordListView;
	private MallRebateHeaderView mHeaderView;
	private EntryAdapter mEntryAdapter;
	/**
	 * Paging cursor sent with each list request: 0 asks for the first page and makes setData clear
	 * the adapter; otherwise it holds the id of the last row loaded.
	 */
	private int offsetId = 0;
	private RelativeLayout loading;
	private String mallUserId;
	/**
	 * Withdrawable balance as text; the draw action compares it to the exact string "0", so a
	 * value such as "0.00" does not count as empty.
	 */
	private String mDrawMoney = "0";
	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull from the top means refresh, so the cursor goes back to 0; a pull from the
			// bottom keeps it and loads the page after the last row.
			if (refreshView.isHeaderShown()) {
				offsetId = 0;
			}
			getMyOrderListOfFanli();
		}
	};

	final private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			// Taps whose entry carries no intent action are ignored; only the header's draw action
			// is handled below.
			if (item == null || item.getIntent() == null
					|| TextUtils.isEmpty(item.getIntent().getAction())) {
				return;
			}
			String action = item.getIntent().getAction();
			if (action.equals("com.sylalin.app.intent.action.mall.fanli.draw.onclick")) {
				if(!mDrawMoney.equals("0")){
					getWithdrawUrl();
				}else{
					SylalinToast.toastShow(MallMyRebateActivity.this, getResources().getString(R.string.mall_no_yu_e));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_my_rebate);
		mallUserId = PsPushUserData.getMallUserId(this);
		// Replaces the "0" default with the amount from the starting intent; this must run before
		// initView, which passes the amount to the header.
		mDrawMoney = getIntent().getStringExtra("extractablemoney");
		initView();
		showLoading(loading);
		getMyOrderListOfFanli();
	}

	private void initView() {
		setTopBarTitle(R.string.account_rebate);
		mHeaderView = new MallRebateHeaderView(this);
		mHeaderView.populate(mDrawMoney);
		mHeaderView.setSelectionListener(mSelectionListener);
		loading = (RelativeLayout) findViewById(mellemex.res.R.id.loading);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_rebate_record);
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mRebateRecordListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The header is added before setAdapter, which older ListView versions require for header
		// views to appear.
		mRebateRecordListView.addHeaderView(mHeaderView);
		mEntryAdapter = new EntryAdapter(this);
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mRebateRecordListView.setAdapter(mEntryAdapter);
	}

	@Override
	public void onClick(View view) {
		// No view ids are handled, so every click reaches default and does nothing.
		switch (view.getId()) {
		default:
			break;
		}
	}

	private void setData(ListEntry mListEntry) {
		// On a first page or refresh the old rows are dropped, even if the new response then turns
		// out empty.
		if (offsetId == 0) {
			mEntryAdapter.clear();
		}
		if (mListEntry != null && mListEntry.getEntries().size() > 0) {
			for (Entry entry : mListEntry.getEntries()) {
				// Only rebate entries are kept and tagged with the row view class, which is what
				// lets the later cast of the last item succeed.
				if (entry instanceof MallFanliEntry) {
					entry.setViewName(ItemMallMyRebate.class.getName());
					mEntryAdapter.add(entry);
				}
			}
			if (mEntryAdapter.getCount() > 0) {
				MallFanliEntry lastEntry = (MallFanliEntry) mEntryAdapter
						.getItem(mEntryAdapter.getCount() - 1);
				// Example: if the last row now shown has id 57, the next pull-up requests offset
				// 57.
				offsetId = Integer.valueOf(lastEntry.getId());
			}
			mEntryAdapter.notifyDataSetChanged();
		}
	}

	private void getMyOrderListOfFanli() {
		PsAuthenServiceM.getMallUserGetListOfFanli(
				MallMyRebateActivity.this,
				mallUserId,
				offsetId,
				new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						// The loading indicator is dismissed on both outcomes; on failure data is
						// the error message shown in the toast.
						dismissLoading(loading);
						if (isSuccess == 0) {
							if (data != null && data instanceof ListEntry) {
								setData((ListEntry) data);
							}
						} else {
							SylalinToast.toastShow(MallMyRebateActivity.this,
									(String) data);
						}
						// Ends the pull animation on every response, including the first load from
						// onCreate.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	private void getWithdrawUrl() {
		showLoading(loading);
		// The stored token is used both inside the signature and sent as its own parameter.
		String token = PsPushUserData.getYRToken(this);
		String key = "YOUR_WITHDRAW_SALT";
		// request signature: MD5(userId + MD5(token + salt))
		String md5Token = MD5Util.MD5(token + key);
		String pass = MD5Util.MD5(mallUserId + md5Token);
		// On success data is the withdraw page URL, which is opened in a browser; the list is not
		// reloaded afterwards.
		PsAuthenServiceM.getMallUserGetWithdraw(
				MallMyRebateActivity.this,
				mallUserId,
				pass,
				token,

				new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading(loading);
						if (isSuccess == 0) {
							if (data != null && data instanceof String) {
								SylalinApplication.getInstance().gotoBroswer(
										(String) data);
							}
						} else {
							SylalinToast.toastShow(MallMyRebateActivity.this,
									(String) data);
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the adapter's entries when the screen is destroyed.
		mEntryAdapter.clear();
	}
}
