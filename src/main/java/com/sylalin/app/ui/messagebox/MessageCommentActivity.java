/*
 * Lists comment messages in a pull-to-refresh list; a row tap opens the commenter's home page or
 * the commented thread. getListOfComments sends offsetId through MessageManager, hands successful
 * pages to setData, and ends the pull animation. setData appends rows, clears first when the
 * cursor is 0, and moves the cursor to the last row's id. When a response leaves no rows, the list
 * is hidden and an empty-state view appears whose tap opens the publish screen.
 */
package com.sylalin.app.ui.messagebox;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
import com.sylalin.app.data.message.MessageCommentData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.messagebox.ItemMessageComment;

import utan.android.melleMex.R;

public class MessageCommentActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mLvcomment;
	private PullToRefreshListView mPullToRefreshListView;
	private EntryAdapter mEntryAdapter;
	/**
	 * Paging cursor: 0 requests the first page and lets setData replace old rows; otherwise it
	 * holds the last loaded row's id.
	 */
	private int offsetId = 0;
	private LinearLayout mNoMessagePush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_comment);
		initViews();
		getListOfComments();
	}

	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull from the top restarts paging at 0; any other pull keeps the cursor so the
			// next page is appended.
			if (refreshView.isHeaderShown()) {
				offsetId = 0;
			}
			getListOfComments();
		}
	};

	private void initViews() {
		findViewById(mellemex.res.R.id.btn_left).setOnClickListener(this);
		mNoMessagePush = (LinearLayout) findViewById(R.id.ll_comment_no_message_group);
		// Hidden at start; getListOfComments shows it only when a response leaves the adapter
		// empty.
		mNoMessagePush.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_msg_comment);
		mLvcomment = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mEntryAdapter = new EntryAdapter(this);
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mLvcomment.setAdapter(mEntryAdapter);
	}

	private void getListOfComments() {
		this.showLoading();
		MessageManager.getListOfComments(MessageCommentActivity.this, offsetId,
				new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						MessageCommentActivity.this.dismissLoading();
						if (isSuccess == 0) {
							if (data != null && data instanceof ListEntry) {
								setData((ListEntry) data);
							}
						} else {
							SylalinToast.toastShow(MessageCommentActivity.this,
									(String) data);
						}

						// Checked after both outcomes, so a failed first load also shows the
						// empty-state view.
						if (mEntryAdapter.getCount() == 0) {
							mPullToRefreshListView.setVisibility(View.GONE);
							mNoMessagePush.setVisibility(View.VISIBLE);
							mNoMessagePush.setOnClickListener(mPushListener);
						}
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	private void setData(ListEntry mListEntry) {
		// The caller passes only a non-null ListEntry, so it is not null-checked here; a refresh
		// with no entries keeps the old rows.
		if (mListEntry.getEntries() != null
				&& mListEntry.getEntries().size() > 0) {
			if (offsetId == 0) {
				mEntryAdapter.clear();
			}
			for (Entry entry : mListEntry.getEntries()) {
				if (entry instanceof MessageCommentData) {
					entry.setViewName(ItemMessageComment.class.getName());
					mEntryAdapter.add(entry);
					// A transparent cache hint stops the list from painting a solid color behind
					// rows while scrolling.
					mLvcomment.setCacheColorHint(Color.TRANSPARENT);
				}
			}
		}
		// the next page starts after the last row shown
		if (mEntryAdapter.getCount() > 0) {
			// Example: rows ending at id 88 make the next pull-up request offset 88.
			offsetId = ((MessageCommentData) mEntryAdapter.getItem(mEntryAdapter.getCount() - 1)).getId();
		}
		mEntryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	final private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			// Taps whose entry has no intent are ignored; after that only comment entries are
			// handled.
			if (item.getIntent() == null) {
				return;
			}
			final MessageCommentData mcd;
			final String action = item.getIntent().getAction();
			if (item instanceof MessageCommentData) {
				mcd = (MessageCommentData) item;
			} else {
				return;
			}

			if (action.equals("com.sylalin.app.intent.action.gotouserinfo")) {
				SylalinApplication.getInstance().gotoUserHomePage(MessageCommentActivity.this,mcd.getUser());
			}else if(action.equals("com.sylalin.app.intent.action.bangsquaredetatil")){
				// Opens the thread the comment belongs to, passing its id as a string.
				SylalinApplication.getInstance().gotoSnsDetail(String.valueOf(mcd.getThreadId()));
			}
		}
	};
	public View.OnClickListener mPushListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the publish screen with a null argument.
			SylalinApplication.getInstance().gotoPublish(null);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the adapter's entries when the screen is destroyed.
		mEntryAdapter.clear();
	}

}
