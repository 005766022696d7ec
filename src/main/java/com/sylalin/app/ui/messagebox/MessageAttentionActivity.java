/*
 * Lists attention messages from other users in a pull-to-refresh list and lets each row open a
 * profile, add the sender as a friend, or open a linked board. Loading runs from
 * getListOfAttention through MessageManager to setData, with offsetId as the shared paging cursor.
 * A pull from the top resets the cursor to 0, so the next non-empty page replaces the rows; any
 * other load appends rows and moves the cursor to the last row's id. Row taps reach
 * mSelectionListener, which dispatches on the entry's intent action; the attention action calls
 * AddFriendRequest, which marks the row as a friend and redraws it.
 */
package com.sylalin.app.ui.messagebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.message.MessageAttentionData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.tabutan.BangContentActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.messagebox.ItemMessageAttention;

import utan.android.melleMex.R;

public class MessageAttentionActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mLvattention;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * 0 requests the first page and lets setData clear old rows; otherwise it holds the id of the
	 * last row loaded.
	 */
	private int offsetId = 0;
	private LinearLayout mTipLayout;
	private EntryAdapter mEntryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_attention);
		initViews();

		// Loads the first page at start; getListOfAttention shows its own loading indicator.
		getListOfAttention();
	}

	private void initViews() {
		mTipLayout = (LinearLayout) findViewById(R.id.tip_message_attention);
		findViewById(mellemex.res.R.id.btn_left).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_msg_attention);
		mLvattention = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		// BOTH enables pulling from the top to refresh and from the bottom to load more.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mEntryAdapter = new EntryAdapter(this);
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mLvattention.setAdapter(mEntryAdapter);
	}

	private void getListOfAttention() {
		showLoading();
		MessageManager.getListOfAttention(MessageAttentionActivity.this,
				offsetId, new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading();
						if (isSuccess == 0) {
							if (data != null && data instanceof ListEntry) {
								setData((ListEntry) data);
							}
						} else {
							// On failure the tip view replaces the list only when there are no
							// rows; with rows already loaded just the error toast appears.
							if (mEntryAdapter.getCount() == 0) {
								mTipLayout.setVisibility(View.VISIBLE);
								mPullToRefreshListView
										.setVisibility(View.GONE);
							}
							SylalinToast.toastShow(
									MessageAttentionActivity.this,
									(String) data);
						}
						// Ends any pull animation whether the request succeeded or failed.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull from the top restarts paging at 0; a pull from the bottom keeps the cursor so
			// the next page is appended.
			if (refreshView.isHeaderShown()) {
				offsetId = 0;
			}
			getListOfAttention();
		}
	};

	private void setData(ListEntry mListEntry) {
		if (mListEntry != null && mListEntry.getEntries() != null
				&& mListEntry.getEntries().size() > 0) {
			// Clearing happens only when the response has entries, so a refresh that returns
			// nothing leaves the old rows in place.
			if (offsetId == 0) {
				mEntryAdapter.clear();
			}
			for (Entry entry : mListEntry.getEntries()) {
				if (entry instanceof MessageAttentionData) {
					entry.setViewName(ItemMessageAttention.class.getName());
					mEntryAdapter.add(entry);
				}
			}
		}
		// Every row added is a MessageAttentionData, so the cast holds; example: rows ending at id
		// 120 set offsetId to 120 for the next pull-up.
		if (mEntryAdapter.getCount() > 0) {
			MessageAttentionData lastItem = (MessageAttentionData) mEntryAdapter
					.getItem(mEntryAdapter.getCount() - 1);
			offsetId = lastItem.getId();
		}
		mEntryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click closes the screen.
		finish();
	}

	/**
	 * Does nothing; row actions arrive through mSelectionListener, set on the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	final private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			if (item.getIntent() == null) {
				return;
			}
			final MessageAttentionData mad;
			final String action = item.getIntent().getAction();
			// Only attention entries are acted on; any other entry type returns here.
			if (item instanceof MessageAttentionData) {
				mad = (MessageAttentionData) item;
			} else {
				return;
			}

			if (action.equals("com.sylalin.app.intent.action.gotouserinfo")) {
				SylalinApplication.getInstance().gotoUserHomePage(MessageAttentionActivity.this,String.valueOf(mad.getUserid()));
			} else if (action.equals("com.sylalin.app.intent.action.attention")) {
				AddFriendRequest(mad);
			}else if(action.equals("com.sylalin.app.intent.action.banglist")){
				// Returns without opening anything when the row's magazine id is 0.
				if(mad.getMagazineId() == 0){
					return;
				}
				// Only the board id is set on the BangData passed to BangContentActivity.
				BangData bangData = new BangData();
				bangData.setBangId(mad.getMagazineId());

				Intent intent = new Intent(MessageAttentionActivity.this,
						BangContentActivity.class);
				intent.putExtra("com.sylalin.app.intent.extra.banglist", bangData);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				MessageAttentionActivity.this.startActivity(intent);
			}
		}
	};

	private void AddFriendRequest(final MessageAttentionData mad) {
		PsAuthenServiceL.addFriendRequest(this,
				String.valueOf(mad.getUserid()), new RequestListener() {
					@Override
					public void onResult(int isSuccess, Object data) {
						if (isSuccess == 0) {
							// On success data is a status string: "2" shows the already-added
							// message and leaves the row unchanged, while any other value sets
							// isFriend to 1 and redraws the list so the row reflects it.
							if (!((String) data).equals("2")) {
								mad.setIsFriend(1);
								mEntryAdapter.notifyDataSetChanged();
								SylalinToast.toastShow(
										MessageAttentionActivity.this,
										getResources()
												.getString(
														R.string.rank_addfriend_success));
							} else {
								SylalinToast.toastShow(
										MessageAttentionActivity.this,
										getResources()
												.getString(
														R.string.rank_addfriend_already));
							}
						} else {
							// Failures show a fixed message rather than text from the response.
							SylalinToast
									.toastShow(
											MessageAttentionActivity.this,
											getResources()
													.getString(
															R.string.rank_addfriend_no_success));
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the adapter's entries when the screen is destroyed.
		mEntryAdapter.clear();
	}
}
