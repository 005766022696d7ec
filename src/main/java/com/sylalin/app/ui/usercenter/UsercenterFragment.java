/*
 * Shows one pull-to-refresh list of entries for a user: follows, fans, favorite threads, knowledge
 * or goods, or a user search. The fragment arguments give the type, the search key and the user
 * id, with the signed-in user as the default. getContent picks the request and the row view class
 * from mType and sends it for page mPage. mRequestListener then clears the adapter on the first
 * page, or appends otherwise. Taps on rows come back through mSelectionListener, which sends
 * follow, like and favorite requests and updates the rows in place.
 */
package com.sylalin.app.ui.usercenter;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.FavoriteData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.usercenter.ItemFriend;
import com.sylalin.app.widget.usercenter.ItemGoods;
import com.sylalin.app.widget.usercenter.ItemKnowledge;
import com.sylalin.app.widget.usercenter.ItemTalk;

import utan.android.melleMex.R;

public class UsercenterFragment extends BaseFragment implements OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	private RelativeLayout loading;
	private RelativeLayout mLlSearch;
	private ImageView mIvResultClear;

	private EntryAdapter mEntryAdapter;

	private Button mBtnSearch;
	private EditText mEtSearch;

	private String mKey;

	/**
	 * Compared with the type argument; each value selects one request in getContent and one row
	 * widget class.
	 */
	public static final String USERCENTER_TYPE_FOLLOW = "follow";
	public static final String USERCENTER_TYPE_FANS = "fans";
	public static final String USERCENTER_TYPE_TAKE = "take";
	public static final String USERCENTER_TYPE_KNOWLEDGE = "knowledge";
	public static final String USERCENTER_TYPE_GOODS = "goods";
	public static final String USERCENTER_TYPE_SEARCH = "search";

	private String mType;
	/**
	 * Class name set on every entry in setData so the adapter knows which row view to use.
	 * getContent sets it before each request, so it is ready when the response arrives.
	 */
	private String mViewName;
	/**
	 * The user whose lists are loaded; falls back to the signed-in user when the UID argument is
	 * empty.
	 */
	private String mUserId;
	// Pages count from 1: the first load and a pull from the top ask page 1, which replaces the
	// list; a pull from the bottom asks the next page, which is appended. A search starts, and
	// starts again from the top, at offset 0.
	private int mPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.widget_fragment_usercenter, container, false);
		// Arguments must be present. The type must be non-null because getContent calls
		// mType.equals, and for a search the key must be non-null because its length sets the
		// cursor.
		mType = this.getArguments().getString("com.sylalin.app.intent.action.usercentertype");
		mKey = this.getArguments().getString("com.sylalin.app.intent.extra.usercentersearchkey");
		if (USERCENTER_TYPE_SEARCH.equals(mType)) {
			mPage = 0;
		}
		// Views must exist before getContent, which changes the search bar and text box.
		initView(contextView);
		if (StringUtils.isEmpty(this.getArguments().getString("android.intent.extra.UID"))) {
			mUserId = PsPushUserData.getUserId(getActivity());
		} else {
			mUserId = this.getArguments().getString("android.intent.extra.UID");
		}

		// Only the first load and a new search show the full loading overlay; pulls rely on the
		// list's own indicator.
		getContent(true);
		return contextView;
	}

	private void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.lv_refresh);
		mListView = mPullToRefreshListView.getRefreshableView();
		// Both pull directions go to mOnRefreshListener, which tells them apart by which header is
		// shown.
		mPullToRefreshListView.setMode(Mode.BOTH);
		getActivity().registerForContextMenu(mListView);

		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		loading = (RelativeLayout)view.findViewById(mellemex.res.R.id.loading);
		mLlSearch = (RelativeLayout)view.findViewById(R.id.ll_search);
		mBtnSearch = (Button)view.findViewById(R.id.btn_search);
		mIvResultClear = (ImageView)view.findViewById(R.id.iv_result_clear);
		mEtSearch = (EditText)view.findViewById(R.id.et_search);
		mIvResultClear.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mEntryAdapter = new EntryAdapter(getActivity());
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mListView.setAdapter(mEntryAdapter);
	}

	private void setData(ListEntry listEntry) {
		// setData only appends. Clearing is left to the listener, which clears first when the
		// response is for the first page.
		synchronized (mEntryAdapter) {
			for (Entry entry : listEntry.getEntries()) {
				entry.setViewName(mViewName);
				mEntryAdapter.add(entry);
			}
			mEntryAdapter.notifyDataSetChanged();
		}
	}

	private RequestListener mRequestListener = new RequestListener() {

		@Override
		public void onResult(int isSuccess, Object data) {
			if (getActivity() == null) {
				return; // the screen was left meanwhile
			}
			dismissLoading();
			if (isSuccess == 0) {
				// A success whose data is not a ListEntry changes nothing in the list, but the
				// spinner is still dismissed.
				if (data != null && (data instanceof ListEntry)) {
					// For a normal list, a pull from the top sets mPage to 1, so the list is
					// replaced; page 2 or later is appended below.
					if (mPage == firstPage()) {
						mEntryAdapter.clear();
					}
					ListEntry listEntry = (ListEntry)data;
					if (mType.equals(USERCENTER_TYPE_SEARCH)) {
						// For a search, the returned index replaces mPage: if it comes back as 20,
						// the next bottom pull asks for 21.
						mPage = listEntry.getIndex();
					}
					setData((ListEntry)data);
				}
			} else {
				// A failed next page is asked for again by the next pull.
				if (mPage > firstPage()) {
					// For example, page 3 failing puts mPage back to 2; the first page itself is
					// never lowered.
					mPage--;
				}
				SylalinToast.toastShow(getActivity(), (String)data);
			}
			// Done after any result, success or failure, so the search button and the pull
			// indicator are never left busy.
			mBtnSearch.setEnabled(true);
			mPullToRefreshListView.onRefreshComplete();
		}
	};

	/** The page that replaces the list: offset 0 for a search, else page 1. */
	private int firstPage() {
		return USERCENTER_TYPE_SEARCH.equals(mType) ? 0 : 1;
	}

	/**
	 * Callers set mPage first: onCreateView and the search button use the first page, and pulls
	 * use the first page or the next one.
	 */
	private void getContent(Boolean isShowing) {
		if (isShowing)
			showLoading();
		if (mType.equals(USERCENTER_TYPE_FOLLOW)) {
			mLlSearch.setVisibility(View.GONE);
			mViewName = ItemFriend.class.getName();
			UserManager.GetUserFollowsRequest(getActivity(), mUserId,
					mPage, mRequestListener);
		} else if (mType.equals(USERCENTER_TYPE_FANS)) {
			mLlSearch.setVisibility(View.GONE);
			mViewName = ItemFriend.class.getName();
			UserManager.GetUserFansRequest(getActivity(), mUserId, mPage,
					mRequestListener);
		} else if (mType.equals(USERCENTER_TYPE_TAKE)) {
			mLlSearch.setVisibility(View.GONE);
			mViewName = ItemTalk.class.getName();
			UserManager.GetFavThreadRequest(getActivity(),
					mUserId, mPage, mRequestListener);
		} else if (mType.equals(USERCENTER_TYPE_KNOWLEDGE)) {
			mLlSearch.setVisibility(View.GONE);
			mViewName = ItemKnowledge.class.getName();
			UserManager.GetFavKnowledgeRequest(getActivity(), mUserId, mPage,
					mRequestListener);
		} else if (mType.equals(USERCENTER_TYPE_GOODS)) {
			mLlSearch.setVisibility(View.GONE);
			mViewName = ItemGoods.class.getName();
			UserManager.GetFavMallRequest(getActivity(), mUserId, mPage,
					mRequestListener);
		} else if (mType.equals(USERCENTER_TYPE_SEARCH)) {
			mLlSearch.setVisibility(View.VISIBLE);
			// The search box shows the key being searched, with the cursor placed after its last
			// character.
			mEtSearch.setText(mKey);
			mEtSearch.setSelection(mKey.length());
			mViewName = ItemFriend.class.getName();
			SnSManager.searchUserRequest(getActivity(), mKey, mPage, mRequestListener);
		}
	}

	/**
	 * On success the server's answer is compared as text with "2", so data must not be null there.
	 * A new follow marks the user followed and redraws the rows without reloading the list.
	 */
	private void AddFriendRequest(final User user) {
		PsAuthenServiceL.addFriendRequest(getActivity(), user.getUserId(),
				new RequestListener() {
					@Override
					public void onResult(int isSuccess, Object data) {
						if (getActivity() == null) {
							return; // the screen was left meanwhile
						}
						if (isSuccess == 0) {
							// "2" means the user is already followed
							if (!data.toString().equals("2")) {
								user.setIsAttention(true);
								mEntryAdapter.notifyDataSetChanged();
								SylalinToast.toastShow(getActivity(),
										getResources().getString(
												R.string.rank_addfriend_success));
							} else {
								SylalinToast.toastShow(getActivity(),
										getResources().getString(
												R.string.rank_addfriend_already));
							}
						} else {
							SylalinToast.toastShow(
									getActivity(),
									getResources().getString(
											R.string.rank_addfriend_no_success));
						}
					}
				});
	}

	private OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last-updated label is stamped with the current date and time on every pull, in
			// either direction.
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Header shown means a pull from the top, which reloads from the first page; otherwise
			// a pull from the bottom asks for the next page.
			if (mPullToRefreshListView.isHeaderShown()) {
				mPage = firstPage();
				getContent(false);
			} else {
				mPage = mPage + 1;
				getContent(false);
			}
		}
	};

	/**
	 * Only entries with an intent are handled, and its action decides the step. User rows can
	 * follow, open the home page or unfollow. Favorite rows can like a thread or knowledge item,
	 * open a thread, open knowledge (the product action also uses the skill id), or fall through
	 * to the four favorite actions.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			if (item.getIntent() != null) {
				String action = item.getIntent().getAction();
				if ((item instanceof User)) {
					final User user = (User)item;
					if (action.equals("com.sylalin.app.intent.action.attention")) {
						AddFriendRequest(user);
					} else if (action.equals("com.sylalin.app.intent.action.gotouserinfo")) {
						SylalinApplication.getInstance().gotoUserHomePage(
								getActivity(), user);
					} else if (action
							.equals("com.sylalin.app.intent.action.unattention")) {
						// Sent with code 13 and the user's id; on success only the local follow
						// flag is cleared, and the row stays in the list.
						SnSManager.accessControlRequest(
								getActivity(), user.getUserId(),
								13,
								new RequestListener() {
									@Override
									public void onResult(int isSuccess,
									                      Object data) {
										if (getActivity() == null) {
											return; // the screen was left meanwhile
										}
										if (isSuccess == 0) {
											user.setIsAttention(false);
											mEntryAdapter
													.notifyDataSetChanged();
											SylalinToast
													.toastShow(
															getActivity(),
															getResources()
																	.getString(
																			R.string.leave_friend_ok));
										} else {
											SylalinToast.toastShow(
													getActivity(),
													(String)data);
										}
									}
								});
					}
				} else if (item instanceof FavoriteData) {
					final FavoriteData favorite = (FavoriteData)item;
					if (action
							.equals("com.sylalin.app.intent.action.operation.favorite")) {
						SnSManager.accessControlRequest(
								getActivity(),
								favorite.getThreadId() + "",
								9,
								new RequestListener() {
									@Override
									public void onResult(int isSuccess,
									                      Object data) {
										if (getActivity() == null) {
											return; // the screen was left meanwhile
										}
										if (isSuccess == 0) {
											SylalinToast
													.toastShow(
															getActivity(),
															getResources()
																	.getString(
																			R.string.btn_zang_success));
											// The like count is raised locally by one, for example
											// 4 to 5, instead of reloading the list.
											favorite.setIsZan(true);
											favorite.setZan(favorite.getZan() + 1);
											mEntryAdapter
													.notifyDataSetChanged();
										} else {
											SylalinToast.toastShow(
													getActivity(),
													(String)data);
										}
									}
								});
					} else if (action
							.equals("com.sylalin.app.intent.action.knowledgezan")) {
						SnSManager.accessControlRequest(
								getActivity(),
								favorite.getSkillId() + "",
								10,
								new RequestListener() {
									@Override
									public void onResult(int isSuccess,
									                      Object data) {
										if (getActivity() == null) {
											return; // the screen was left meanwhile
										}
										if (isSuccess == 0) {
											SylalinToast
													.toastShow(
															getActivity(),
															getResources()
																	.getString(
																			R.string.btn_zang_success));
											// Same local update as the thread like, keyed on the
											// skill id instead of the thread id.
											favorite.setIsZan(true);
											favorite.setZan(favorite.getZan() + 1);
											mEntryAdapter
													.notifyDataSetChanged();
										} else {
											SylalinToast.toastShow(
													getActivity(),
													(String)data);
										}
									}
								});
					} else if (action
							.equals("com.sylalin.app.intent.action.bangsquaredetatil")) {
						// The thread id is turned into a string by concatenation before it is
						// passed on.
						SylalinApplication.getInstance().gotoSnsDetail(
								favorite.getThreadId() + "");
					} else if (action
							.equals("com.sylalin.app.intent.action.gotoknowledge")
							|| action
							.equals("com.sylalin.app.intent.action.gotoproduct")) {
						SylalinApplication.getInstance().gotoKnowledge(
								favorite.getSkillId() + "");
					} else {
						// Any action not matched below keeps type -1 and an empty id, and the
						// request is still sent with those values.
						int type = -1;
						String id = "";
						if (action
								.equals("com.sylalin.app.intent.action.unthreadfavorite")) {
							type = 14;
							id = favorite.getThreadId() + "";
						} else if (action
								.equals("com.sylalin.app.intent.action.threadfavorite")) {
							type = 7;
							id = favorite.getThreadId() + "";
						} else if (action
								.equals("com.sylalin.app.intent.action.knowledgefavorite")) {
							type = 11;
							id = favorite.getSkillId() + "";
						} else if (action
								.equals("com.sylalin.app.intent.action.unknowledgefavorite")) {
							type = 12;
							id = favorite.getSkillId() + "";
						}
						SnSManager.accessControlRequest(getActivity(), id,
								type, new RequestListener() {
									@Override
									public void onResult(int isSuccess,
									                      Object data) {
										if (getActivity() == null) {
											return; // the screen was left meanwhile
										}
										if (isSuccess == 0) {
											// Skill.fav answers its rtype (2: collected before).
											if (data instanceof Integer) {
												// Non-Integer data is shown as it is, cast to
												// String.
												data = getResources().getString((Integer) data == 2
														? R.string.btn_favorite_error : R.string.btn_favorite_success);
											}
											SylalinToast.toastShow(
													getActivity(),
													(String)data);
										} else {
											// Failures show a fixed message, whatever the server
											// sent.
											SylalinToast
													.toastShow(
															getActivity(),
															getResources()
																	.getString(
																			R.string.btn_favorite_fail));
										}
									}
								});
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				// The old results are cleared at once, before the new search returns.
				mEntryAdapter.clear();
				mKey = mEtSearch.getText().toString();
				mPage = 0;
				// Disabled until mRequestListener re-enables it, so a second search cannot start
				// while one is pending.
				mBtnSearch.setEnabled(false);
				getContent(true);
				break;
			case R.id.iv_result_clear:
				// Clears only the text box; the current results stay in the list.
				mEtSearch.setText("");
				break;
			default:
				break;
		}
	}

	@Override
	protected void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void dismissLoading() {
		loading.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the adapter's entries when the fragment is destroyed.
		mEntryAdapter.clear();
	}
}
