/*
 * Lists system notices in pages and shows a tip panel in place of the list when there are none.
 * Loading goes through getListOfSystemMessages into setData, with offsetId shared between them. An
 * offsetId of 0 means a fresh first page that replaces the adapter's rows, and after each load it
 * holds the id of the last row, so the next load appends the following page. A pull on the header
 * resets offsetId to 0, and other pulls keep it and append.
 */
package com.sylalin.app.ui.messagebox;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.message.MessageNoticeData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.messagebox.ItemMessageSystem;

import utan.android.melleMex.R;

public class MessageSystemActivity extends BaseActivity implements View.OnClickListener {

	private EntryAdapter mEntryAdapter;
	private ListView mLvsystem;
	private PullToRefreshListView mPullToRefreshListView;
	private LinearLayout mTipLayout;

	private int offsetId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_system);
		initViews();
		getListOfSystemMessages();
	}

	private void initViews() {
		findViewById(mellemex.res.R.id.btn_left).setOnClickListener(this);
		mTipLayout =  (LinearLayout)findViewById(R.id.tip_message_system);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_msg_system);
		mLvsystem = mPullToRefreshListView.getRefreshableView();
		
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mEntryAdapter = new EntryAdapter(this);
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mLvsystem.setAdapter(mEntryAdapter);

	}

	private void getListOfSystemMessages() {
		showLoading();
		// The callback closes the refresh indicator whatever the outcome, and on failure data is
		// the error text shown as a toast. If the adapter is still empty afterwards, the tip
		// layout replaces the list.
		MessageManager.getListOfNotices(this, offsetId, new RequestListener() {
			
			@Override
			public void onResult(int isSuccess, Object data) {
				dismissLoading();
				
				if (isSuccess == 0) {
					if (data != null && data instanceof ListEntry) {
						setData((ListEntry)data);
					}
				} else {
					SylalinToast.toastShow(MessageSystemActivity.this, (String)data);
				}
				
				mPullToRefreshListView.onRefreshComplete();
				if(mEntryAdapter.getCount() == 0){
					mTipLayout.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void setData(ListEntry mListEntry) {
		if (offsetId == 0) {
			mEntryAdapter.clear();
		}

		// Entries that are not MessageNoticeData are skipped and do not count toward the offset.
		for (Entry entry : mListEntry.getEntries()) {
			if (entry instanceof MessageNoticeData) {
				entry.setViewName(ItemMessageSystem.class.getName());
				mEntryAdapter.add(entry);
			}
		}
		
		// the next page starts after the last row shown
		if (mEntryAdapter.getCount() > 0) {
			offsetId = ((MessageNoticeData) mEntryAdapter.getItem(mEntryAdapter.getCount() - 1)).getId();
		}
		mEntryAdapter.notifyDataSetChanged();

	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (refreshView.isHeaderShown()) {
				offsetId  = 0;
			}
			
			getListOfSystemMessages();
		}
	};
	
	/**
	 * Does nothing with a tap, whether or not the row has an intent.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			if (item.getIntent() != null) {
			}
		}
	};

	/**
	 * Only the back button registers this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEntryAdapter.clear();
	}
	
}
