/*
 * Shows the current user's message inbox. On create it fetches messages newer than the last stored
 * inbox time and merges them into a per-user local SQLite store. It then reloads the whole store,
 * sorts it and hands it to the list adapter. On the first load of each activity instance it also
 * adds placeholder rows for any of the comment, notice and attention types missing from both the
 * reply and the store. Taps are routed by each row's intent action: most open a detail screen, and
 * a long-press action offers deletion, which removes the row from the list and then asks the
 * server before deleting the stored copy. On pause, if the adapter reports nothing unread, the
 * unread counter is reset and a broadcast is sent.
 */
package com.sylalin.app.ui.messagebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.data.ComparatorRevereEntry;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.message.MessageData;
import com.sylalin.app.data.message.MessageInboxData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.messagebox.ItemMessageHome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.util.StringUtils;

public class MessageHomeActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Stays true until getMesageListEntry first runs, so placeholder rows are built at most once
	 * per activity instance.
	 */
	private boolean isFristLoad = true;
	private ListView mLvhome;
	private RelativeLayout loading;
	private EntryAdapter mEntryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_home);
		initViews();
		getMessageIndex();
	}

	private void initViews() {
		findViewById(mellemex.res.R.id.btn_left).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_msg_home);
		// Pull gestures are off and the refresh listener is empty, so the list loads only from
		// onCreate.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mLvhome = mPullToRefreshListView.getRefreshableView();
		mEntryAdapter = new EntryAdapter(this);
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mLvhome.setAdapter(mEntryAdapter);
		loading = (RelativeLayout) findViewById(mellemex.res.R.id.loading);
		mLvhome.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void getMessageIndex() {
		showLoad();
		long lastTime = PsPushUserData.GetLastGetInboxTime(this);
		// In the callback, isSuccess 0 means success; on failure a non-null data is cast to String
		// and shown as the error text, and a null data shows the generic load-fail text.
		MessageManager.getMessageIndex(this, lastTime, new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				dismissLoad();
				if (isSuccess == 0) {
					if (data != null && data instanceof MessageData) {
						setData((MessageData) data);
					}
				} else {
					if (data != null) {
						SylalinToast.toastShow(MessageHomeActivity.this, (String) data);
					} else {
						SylalinToast.toastShow(MessageHomeActivity.this, getResources().getString(utan.android.melleMex.R.string.load_fail));
					}
				}
				// Runs on both paths so the list always leaves its refreshing state.
				mPullToRefreshListView.onRefreshComplete();
			}
		});

	}

	private void setData(MessageData data) {
		if (data != null) {
			// A new clean flag from the server wipes the locally stored inbox once
			if (data.getIsClean() == 1 && !StringUtils.isEmpty(data.getCleanFlag())) {
				// Comparing against the stored flag wipes the store once per new flag: if the
				// stored flag is "a" and the reply carries "b", "b" is saved and the inbox is
				// deleted, and a later reply that still carries "b" deletes nothing.
				if (!data.getCleanFlag().equals(PsPushUserData.getMessageCleanFlag(this))) {
					PsPushUserData.setMessageCleanFlag(this, data.getCleanFlag());
					SQLiteUtils.delAllInbox(this, PsPushUserData.getUserId(this));
				}
			}

			ListEntry mListEntry = getMesageListEntry(data);
			// Saved so the next request asks only for messages after this time.
			PsPushUserData.SetLastGetInboxTime(this, data.getLastTime());
			String userid = PsPushUserData.getUserId(this);
			// An empty user id becomes 0; Integer.valueOf throws NumberFormatException for a
			// non-numeric id.
			int mUserid = 0;
			if (!StringUtils.isEmpty(userid)) {
				mUserid = Integer.valueOf(userid);
			}

			for (Entry entry : mListEntry.getEntries()) {
				// The cast expects every entry to be a MessageInboxData, including any
				// placeholders added by getMesageListEntry.
				MessageInboxData inboxData = (MessageInboxData) entry;
				SQLiteUtils.AddOrUpdateInboxMessage(this, inboxData, mUserid);
			}

			// Rebuilt from the store so the list shows all stored messages, not just the rows in
			// this reply.
			mListEntry = SQLiteUtils.getInboxMessages(this, mUserid);
			Collections.sort(mListEntry.getEntries(), new ComparatorRevereEntry());
			setLimitInboxMessageDatas(mListEntry);
		}
	}

	/**
	 * Appends without clearing; the adapter is cleared only in onDestroy, and getMessageIndex runs
	 * once per onCreate. Each entry's view name is set to ItemMessageHome's class name before it
	 * is added.
	 */
	private void setLimitInboxMessageDatas(ListEntry mListEntry) {
		for (Entry entry : mListEntry.getEntries()) {
			entry.setViewName(ItemMessageHome.class.getName());
			mEntryAdapter.add(entry);
		}

		mEntryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * The server call uses the row's thread id and 0. The stored row is deleted only on success;
	 * on failure it is kept and can appear again when the list is rebuilt from the store.
	 */
	private void getListOfDialog(final MessageInboxData inboxData) {
		MessageManager.getListOfDialog(getApplicationContext(), inboxData.getThreadId(), 0, new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				if (isSuccess == 0) {
					SQLiteUtils.delMessageInboxByUserId(MessageHomeActivity.this, PsPushUserData.getUserId(MessageHomeActivity.this), inboxData);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows whose unread counts the selection listener zeroed before a detail screen
		// opened.
		mEntryAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEntryAdapter.clear();
	}

	/**
	 * Puts system messages first, then inbox messages; empty or null groups add nothing.
	 */
	private ListEntry getMesageListEntry(MessageData data) {
		ListEntry mMessageListEntry = new ListEntry();
		if (data != null) {

			if (data.getSystemMessages() != null) {
				if (data.getSystemMessages().getEntries().size() > 0) {
					for (Entry entry : data.getSystemMessages().getEntries()) {
						mMessageListEntry.add(entry);
					}
				}
			}

			if (data.getInboxMessages() != null) {
				if (data.getInboxMessages().getEntries().size() > 0) {
					for (Entry entry : data.getInboxMessages().getEntries()) {
						mMessageListEntry.add(entry);
					}
				}
			}

		}

		// data is used here without a null check; setData calls this method only with non-null
		// data.
		if (isFristLoad) {
			isFristLoad = false;
			List<String> lists = new ArrayList<String>();

			// Types come from both the reply's system messages and the rows already stored, so a
			// type found in either one suppresses its placeholder.
			if (data.getSystemMessages() != null) {
				for (Entry entry : data.getSystemMessages().getEntries()) {
					lists.add(((MessageInboxData) entry).getType());
				}
			}

			String userid = PsPushUserData.getUserId(this);
			int mUserid = 0;
			if (!StringUtils.isEmpty(userid)) {
				mUserid = Integer.valueOf(userid);
			}
			// Reads the store before setData writes this reply's entries.
			for (Entry entry : SQLiteUtils.getInboxMessages(this, mUserid).getEntries()) {
				if (entry instanceof MessageInboxData) {
					lists.add(((MessageInboxData) entry).getType());
				}
			}

			addSystemMessageData(lists, mMessageListEntry);
		}

		return mMessageListEntry;
	}

	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		}

	};

	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
		@Override
		public void onSelectionChanged(Entry item, boolean selected) {

			// Only entries that carry an intent and are MessageInboxData are handled.
			if (item.getIntent() != null) {
				String action = item.getIntent().getAction();
				if (item instanceof MessageInboxData) {
					MessageInboxData inboxData = (MessageInboxData) item;
					if (action.equals("com.sylalin.app.intent.action.message.attention.onclick")) {
						startActivity(new Intent(MessageHomeActivity.this, MessageAttentionActivity.class));
					} else if (action.equals("com.sylalin.app.intent.action.message.comment.onclick")) {

						startActivity(new Intent(MessageHomeActivity.this, MessageCommentActivity.class));
					} else if (action.equals("com.sylalin.app.intent.action.message.notice.onclick")) {
						startActivity(new Intent(MessageHomeActivity.this, MessageSystemActivity.class));
					} else if (action.equals("com.sylalin.app.intent.action.bangsquaredetatil")) {
						com.sylalin.app.model.Intent todetail = new com.sylalin.app.model.Intent();
						todetail.setClass(MessageHomeActivity.this, MessageListActivity.class);
						// The detail screen receives the row's show-user id as "myid" and its
						// thread id as "msg_id".
						todetail.putExtra("myid", String.valueOf(inboxData.getShowUserid()));
						todetail.putExtra("msg_id", inboxData.getThreadId());
						startActivity(todetail);
					} else if (action.equals("com.sylalin.app.intent.action.message.onlongclick")) {
						showDelMessageDialog(inboxData);
					}

					// Zeroed in memory after any action, including a long-press; the store is not
					// updated here.
					if (inboxData.getUnReadNum() > 0) {
						inboxData.setUnReadNum(0);
					}
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Runs before super.onPause so the unread state is checked while the adapter still holds
		// its rows.
		clearNotification();
		super.onPause();
	}

	private void clearNotification() {
		// Resets the counter and broadcasts only when the adapter reports no unread rows.
		if (!mEntryAdapter.isHasUnReadMessage()) {
			PsPushUserData.setMyMessage(this, 0);
			com.sylalin.app.model.Intent intent = new com.sylalin.app.model.Intent();
			intent.setAction("com.sylalin.app.intent.action.message.notification");
			sendBroadcast(intent);
		}
	}

	private void showDelMessageDialog(final MessageInboxData inboxData) {
		// The negative button deletes and the positive one cancels; because the dialog is not
		// cancelable, the back key cannot close it.
		new AlertDialog.Builder(this).setTitle(getString(R.string.account_avatar_dialog_title))
				.setMessage(getString(R.string.dialog_del_msg_title))
				.setNegativeButton(getString(R.string.sns_dialog_btn_delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row leaves the list at once, before the server replies.
						mEntryAdapter.remove(inboxData);
						mEntryAdapter.notifyDataSetChanged();
						getListOfDialog(inboxData);
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.sns_dialog_btn_cancle), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).create().show();
	}

	// Adds placeholder entries for system message types neither sent by the server nor stored
	private void addSystemMessageData(List<String> lists, ListEntry mListEntry) {

		// Each type is checked on its own; for example, if lists holds only "notice", comment and
		// attention placeholders are added. Placeholders get indexes 3, 2 and 1, a create time of
		// 0 and an unread count of 0.
		if (!lists.contains("comment")) {

			MessageInboxData commentSystemData = new MessageInboxData();
			commentSystemData.setShowTime("");
			commentSystemData.setContent(getResources().getString(R.string.tip_msg_not_system_comment));
			commentSystemData.setName(getResources().getString(R.string.item_msg_comment));
			commentSystemData.setUnReadNum(0);
			commentSystemData.setIndex(3);
			commentSystemData.setType("comment");
			commentSystemData.setCreateTime(0L);
			mListEntry.add(commentSystemData);
		}

		if (!lists.contains("notice")) {

			MessageInboxData noticeSystemData = new MessageInboxData();
			noticeSystemData.setShowTime("");
			noticeSystemData.setContent(getResources().getString(R.string.tip_msg_not_system_notice));
			noticeSystemData.setName(getResources().getString(R.string.app_real_name));
			noticeSystemData.setUnReadNum(0);
			noticeSystemData.setType("notice");
			noticeSystemData.setCreateTime(0L);
			noticeSystemData.setIndex(2);
			mListEntry.add(noticeSystemData);
		}

		if (!lists.contains("attention")) {
			MessageInboxData commentSystemData = new MessageInboxData();
			commentSystemData.setShowTime("");
			commentSystemData.setContent(getResources().getString(R.string.tip_msg_not_system_attention));
			commentSystemData.setName(getResources().getString(R.string.item_msg_attention));
			commentSystemData.setUnReadNum(0);
			commentSystemData.setIndex(1);
			commentSystemData.setType("attention");
			commentSystemData.setCreateTime(0L);
			mListEntry.add(commentSystemData);
		}

	}

	private void dismissLoad() {
		if (loading.getVisibility() == View.VISIBLE) {
			loading.setVisibility(View.GONE);
		}
	}

	private void showLoad() {
		// Shows the overlay only when it exists and is not already visible.
		if (loading != null && loading.getVisibility() != View.VISIBLE) {
			loading.setVisibility(View.VISIBLE);
		}
	}

}
