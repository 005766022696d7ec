/*
 * Shows a user's personal center: a profile header above a pull-to-refresh list that switches
 * between a picture tab and an activity feed tab, each with its own page counter and cached
 * entries. onCreate decides between master (own profile, logged in) and guest, then requests the
 * profile and the first page. RequestDynamic sends server results through dynamicRestoreData into
 * the ListEntry buffers, and setData rebuilds the EntryAdapter from them. Taps on rows and on the
 * header reach mSelectionListener, which switches tabs, opens other screens or starts the share
 * flow. Guests get a bottom popup with follow and message buttons, and masters can upload a new
 * cover image.
 */
package com.sylalin.app.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnHeaderDistanceListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGoneListView;
import com.sylalin.ams.account.UploadingImageRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.ShareManager;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.DynamicMovieData;
import com.sylalin.app.data.DynamicPicData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.Offsetable;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.person.PersonAskQuestionData;
import com.sylalin.app.data.person.PersonAttentionData;
import com.sylalin.app.data.person.PersonDynamicData;
import com.sylalin.app.data.person.PersonNoData;
import com.sylalin.app.data.person.PersonThreadCommentData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.album.SelectPhotoActivity;
import com.sylalin.app.ui.detailphotoview.PersonalCenterPhotoViewActvitiy;
import com.sylalin.app.ui.messagebox.MessageListActivity;
import com.sylalin.app.ui.tabutan.BangContentFragment;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.dialog.CustomDialog;
import com.sylalin.app.widget.dialog.DialogShare;
import com.sylalin.app.widget.person.ItemPersonCenterComment;
import com.sylalin.app.widget.person.ItemPersonalCenterAskQuestion;
import com.sylalin.app.widget.person.ItemPersonalCenterAttention;
import com.sylalin.app.widget.person.ItemPersonalCenterNoDataTip;
import com.sylalin.app.widget.person.ItemPersonalCenterPicture;
import com.sylalin.app.widget.person.ItemPersonalCenterTop;
import com.sylalin.app.widget.sns.ItemSquareTop;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import utan.android.melleMex.R;
import utan.android.melleMex.share.ShareAction;

public class PersonalCenterActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * mType takes one of these two values; initData picks TYPE_MASTER only when the viewed user id
	 * matches the stored id and the user is logged in.
	 */
	public static final int TYPE_MASTER = 0;
	public static final int TYPE_GUEST = 1;
	/**
	 * Request codes for activity results; onActivityResult handles FROM_CLIP_BG.
	 */
	public static final int PICK_FROM_CAMERA = 0x1;
	public static final int PICK_FROM_FILE = 0x2;
	public static final int PICK_FROM_CUT = 0x3;
	public static final int FROM_CLIP_BG = 0x5;

	private String mUserid;
	/**
	 * Selects the list tab: "sudoku" is the picture tab and the empty string is the activity feed
	 * tab. RequestDynamic sends it to the server, and setData and dynamicRestoreData branch on it.
	 */
	private String mVisitType = "";
	/**
	 * Request object shared by every page load; it carries offsetId and separate picture and
	 * dynamic page counters that RequestDynamic advances after each non-empty result.
	 */
	private PersonDynamicData mPersonDynamicData;
	private EntryAdapter mEntryAdapter;
	private Button mBtnBack;
	private TextView mTvTitle;
	private ImageView mIvSetting;
	private PullToRefreshHeaderGoneListView mPullToRefreshListView;
	private ListView mListView;
	private ItemPersonalCenterTop mHeaderView;
	/**
	 * Picture list shown in the adapter as one row; dynamicRestoreData rebuilds it from
	 * tempOrignPicListEntry before appending each new page.
	 */
	private ListEntry tempPicListEntry = new ListEntry();
	/**
	 * Accumulates every picture loaded so far; it is also the list handed to the full-size photo
	 * viewer, so its order defines the viewer index.
	 */
	private ListEntry tempOrignPicListEntry = new ListEntry();
	/**
	 * Accumulates every feed entry loaded so far; setData re-adds all of it to the adapter on each
	 * update.
	 */
	private ListEntry tempDynamicListEntry = new ListEntry();
	/**
	 * Paging cursor taken from the last adapter row in setData and sent with the next request.
	 * Both tabs share this one field.
	 */
	private int offsetId;
	private RelativeLayout mRlMessage;
	private RelativeLayout mRlAttention;
	private TextView mTvAtt;
	private TextView mTvAlreadyAtt;
	private LinearLayout mTvFooterLayout;
	private PopupWindow mFootPopupWindow;
	private ItemPersonalCenterPicture mItemPersonalCenterPicture;
	private ImageView mIvCoverImage;
	private ImageView mIvCover;
	private ImageData mImageData;

	private CustomDialog mShareDialog;
	private SsoHandler mSsoHandler;
	private ThreadDetailData mThreadDetailData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_group);
		initData();
		initPopuWindow();
		initView();
		showLoading();
		// Guests fetch the profile once here; masters fetch it in onResume instead, so it is
		// refreshed each time the screen returns.
		if (mType == TYPE_GUEST) {
			getUserProfile();
		}
		// Loads the first page of the feed tab, because initData set mVisitType to "". The loading
		// indicator shown above is dismissed by whichever callback returns first.
		RequestDynamic();

		SylalinApplication.getInstance().recordForNotification(getIntent());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the locally stored user right away and then asks the server for the current
		// profile, which passes through setHeaderViewData.
		if (mType == TYPE_MASTER) {
			User user = PsPushUserData.getUser(getApplicationContext());
			setUserData(user);
			getUserProfile();
		}
	}

	@Override
	public void onDestroy() {
		// A PopupWindow still showing when the activity is destroyed would outlive its window, so
		// it is closed first.
		if (mFootPopupWindow != null && mFootPopupWindow.isShowing()) {
			mFootPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Rebuilds the adapter from the cached buffers after dynamicRestoreData has merged the new
	 * page. It is also called with an empty PersonDynamicData just to redraw the cache when
	 * switching back to an already loaded tab.
	 */
	private void setData(PersonDynamicData data) {
		if (data != null) {
			dynamicRestoreData(data);
			if (mVisitType == "sudoku") {
				Entry entry = data.getPicsListEntry();
				// An empty picture result arrives as PersonNoData and is shown as a tip row. In
				// every other case the whole picture list is shown as a single row drawn by
				// ItemPersonalCenterPicture.
				if (entry instanceof PersonNoData) {
					entry.setViewName(ItemPersonalCenterNoDataTip.class
							.getName());
					mEntryAdapter.add(entry);
				} else {
					mEntryAdapter.clear();
					tempPicListEntry
							.setViewName(ItemPersonalCenterPicture.class
									.getName());
					mEntryAdapter.add(tempPicListEntry);
				}
			} else {
				mEntryAdapter.clear();
				// The feed tab re-adds every cached entry, not only the new page, and tags each
				// one with the item view class that EntryAdapter will use for its type.
				for (Entry entry : tempDynamicListEntry.getEntries()) {
					if (entry instanceof PersonNoData) {
						entry.setViewName(ItemPersonalCenterNoDataTip.class
								.getName());
					} else if (entry instanceof ThreadDetailData) {
						entry.setViewName(ItemSquareTop.class.getName());
					} else if (entry instanceof PersonAttentionData) {
						entry.setViewName(ItemPersonalCenterAttention.class
								.getName());
					} else if (entry instanceof PersonAskQuestionData) {
						entry.setViewName(ItemPersonalCenterAskQuestion.class
								.getName());
					} else if (entry instanceof PersonThreadCommentData) {
						entry.setViewName(ItemPersonCenterComment.class
								.getName());
					}
					mEntryAdapter.add(entry);
				}
			}
		}
		// The cursor comes from the last row only if that row implements Offsetable; otherwise
		// offsetId keeps its previous value.
		if (mEntryAdapter.getCount() > 0) {
			Entry entry = mEntryAdapter.getItem(mEntryAdapter
					.getCount() - 1);
			if (entry instanceof Offsetable) {
				offsetId = ((Offsetable) entry).getOffSetId();
			}
		}

		mEntryAdapter.notifyDataSetChanged();
	}

	/**
	 * Merges a server page into the cached buffers for the current tab. In the picture tab, new
	 * pictures are appended to both the display copy and the full list. In the feed tab, new
	 * entries are appended to tempDynamicListEntry.
	 */
	private void dynamicRestoreData(PersonDynamicData data) {
		if (mVisitType.equals("sudoku")) {
			// Rebuilding from the full list means tempPicListEntry always ends up equal to
			// tempOrignPicListEntry plus the new page. For example, 9 cached pictures and a page
			// of 9 give 18 in both lists.
			tempPicListEntry.clear();
			for (Entry entry : tempOrignPicListEntry.getEntries()) {
				tempPicListEntry.add(entry);
			}
			Entry entry = data.getPicsListEntry();
			// A PersonNoData or null picture entry adds nothing, so the cache stays as it was.
			if (entry != null && entry instanceof ListEntry) {
				ListEntry listEntry = (ListEntry) entry;
				for (Entry entry1 : listEntry.getEntries()) {
					tempPicListEntry.add(entry1);
					tempOrignPicListEntry.add(entry1);
				}
			}
		} else {
			if (mVisitType.equals("") && null != data.getDynamicListEntry()) {
				for (Entry entry : data.getDynamicListEntry().getEntries()) {
					tempDynamicListEntry.add(entry);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		mTvTitle = (TextView) findViewById(mellemex.res.R.id.tv_center);
		mIvSetting = (ImageView) findViewById(R.id.img_personal_center_setting);
		mPullToRefreshListView = (PullToRefreshHeaderGoneListView) findViewById(R.id.plv_bangbang_refresh);
		// Both ends can be pulled, but mOnRefreshListener only loads more from the footer end.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mPullToRefreshListView
				.setOnHeaderDistanceListener(mOnHeaderDistanceListener);
		mListView = mPullToRefreshListView.getRefreshableView();
		mBtnBack = (Button) findViewById(mellemex.res.R.id.btn_left);
		mBtnBack.setOnClickListener(this);

		// The profile header is a list header view, so it scrolls with the rows and is not an
		// adapter item.
		registerForContextMenu(mListView);
		mHeaderView = new ItemPersonalCenterTop(this);
		mListView.addHeaderView(mHeaderView);
		mEntryAdapter = new EntryAdapter(this);
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mListView.setAdapter(mEntryAdapter);

		mIvCoverImage = (ImageView) findViewById(R.id.iv_cover_image);
		mIvCover = (ImageView) findViewById(R.id.iv_cover);
		// 0.5 is the resting value of the cover overlay; getAlpha never returns more than this.
		mIvCover.setAlpha(0.5f);

		mShareDialog = new CustomDialog(this, new DialogShare(this));
		mShareDialog.setSelectionListener(mShareListener);
		// This handler is passed to the Weibo share call and gets activity results forwarded from
		// onActivityResult.
		mSsoHandler = new SsoHandler(this, new AuthInfo(this,
				"YOUR_WEIBO_APP_KEY",
				"http://www.app.example/oauth/weibo/successcallback/", null));

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Guest only: when the first visible row index grows the footer popup is hidden,
				// and when it shrinks the popup is shown again. A scroll that leaves the index
				// unchanged does nothing.
				if (firstVisibleItem > lastVisibleItemPosition
						&& mType == TYPE_GUEST) {
					if (mFootPopupWindow.isShowing()) {
						mFootPopupWindow.dismiss();
					}
				}
				if (firstVisibleItem < lastVisibleItemPosition
						&& mType == TYPE_GUEST) {
					if (!mFootPopupWindow.isShowing()) {
						mFootPopupWindow.showAtLocation(mListView,
								Gravity.BOTTOM, 0, 0);
					}
				}
				if (firstVisibleItem != lastVisibleItemPosition) {
					lastVisibleItemPosition = firstVisibleItem;
				}

			}
		});
	}

	/**
	 * First visible row index from the previous onScroll call, used to tell which way the list
	 * moved.
	 */
	private int lastVisibleItemPosition;

	/**
	 * Builds the guest footer popup with its follow and message buttons. It must run before
	 * initView, whose scroll listener uses mFootPopupWindow. The popup is created without focus
	 * and shown later by setHeaderViewData.
	 */
	private void initPopuWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layoutView = layoutInflater.inflate(
				R.layout.view_personal_center_popuview, null);
		mFootPopupWindow = new PopupWindow(layoutView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		mFootPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		mTvFooterLayout = (LinearLayout) layoutView
				.findViewById(R.id.ll_footer_group);
		mRlAttention = (RelativeLayout) layoutView
				.findViewById(R.id.rl_footer_attention_group);
		mTvAtt = (TextView) layoutView.findViewById(R.id.tv_attention);
		mTvAlreadyAtt = (TextView) layoutView
				.findViewById(R.id.tv_already_attention);
		mRlMessage = (RelativeLayout) layoutView
				.findViewById(R.id.rl_footer_message_group);
		mRlMessage.setOnClickListener(this);
		mFootPopupWindow.setOutsideTouchable(true);

	}

	private void initData() {
		// The starting intent must carry a "userid" extra; the master/guest choice and every
		// request below use it.
		mUserid = getIntent().getExtras().getString("userid");
		if (mUserid.equals(PsPushUserData.getUserId(this))
				&& PsPushUserData.isLogin(this)) {
			mType = TYPE_MASTER;
		} else {
			mType = TYPE_GUEST;
		}

		mVisitType = "";
		// The request object depends on mType, so this has to run after the master/guest decision.
		mPersonDynamicData = UserManager.getPersonDynamicData(this, mType);
		mItemPersonalCenterPicture = new ItemPersonalCenterPicture(this);
	}

	private void RequestDynamic() {
		// Sends the cursor from the last setData along with the tab and the page counters held in
		// mPersonDynamicData.
		mPersonDynamicData.setOffsetId(offsetId);
		UserManager.setUserPersonalMainPage(this, mUserid, mVisitType,
				mPersonDynamicData, new RequestListener() {
					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading();
						if (isSuccess == 0 && data != null
								&& data instanceof PersonDynamicData) {
							PersonDynamicData listData = (PersonDynamicData) data;
							// A page counts as data if either the picture list or the feed list
							// has entries. Only then is it merged and the current tab's page
							// counter advanced, so a failed or empty load asks for the same page
							// next time.
							if (((ListEntry) listData.getPicsListEntry())
									.getEntries().size() > 0
									|| listData.getDynamicListEntry()
											.getEntries().size() > 0) {
								setData((PersonDynamicData) data);
								if (mVisitType.equals("sudoku")) {
									mPersonDynamicData.setPicPage(mPersonDynamicData
											.getPicPage() + 1);
								} else {
									mPersonDynamicData.setDynamicPage(mPersonDynamicData.getDynamicPage() + 1);
								}
							} else {
								// When an empty result comes back and nothing is shown yet, the
								// current tab's buffer is cleared and setData redraws from the
								// stored request object, which leaves the list empty or shows its
								// no-data tip.
								if (mEntryAdapter.getCount() == 0) {
									if (mVisitType.equals("sudoku")) {
										tempPicListEntry.clear();
									} else {
										tempDynamicListEntry.clear();
									}
									setData(mPersonDynamicData);
								}
							}
						}
						// Runs for every result, success or not, so the pull indicator never stays
						// spinning.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Defaults to guest until initData decides.
	 */
	private int mType = TYPE_GUEST;
	private OnRefreshListener<ListView> mOnRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling the header just ends the refresh without a request. Pulling the footer
			// stamps the current date and time as the last-updated label and loads the next page.
			if (refreshView.isHeaderShown()) {
				mPullToRefreshListView.onRefreshComplete();
			} else {
				String label = DateUtils.formatDateTime(
						PersonalCenterActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				RequestDynamic();
			}
		}
	};

	/**
	 * Handles taps from list rows and the profile header. Each tap is routed by the action string
	 * on the entry's intent and then by the entry's type.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
		@Override
		public void onSelectionChanged(Entry entry, boolean isSelected) {
			if (entry != null) {
				final String action = entry.getIntent().getAction();
				if (action
						.equals("com.sylalin.app.intent.action.topbarpublish")) {
					// The publish shortcut only does something on the master's own page.
					if (mType == TYPE_MASTER) {
						SylalinApplication.getInstance().gotoPublish(null);
					}
				} else if (entry instanceof User) {
					User user = (User) entry;
					if (action
							.equals("com.sylalin.app.intent.action.personalcenter.pic")) {
						mVisitType = "sudoku";
						mEntryAdapter.clear();
						// A page counter of 1 starts a fresh request for the picture tab. Any
						// other value redraws the cached pictures through setData with an empty
						// PersonDynamicData, without a request. The adapter is cleared first in
						// both cases.
						if (mPersonDynamicData.getPicPage() == 1) {
							RequestDynamic();
						} else {
							setData(new PersonDynamicData());
						}
					} else if (action
							.equals("com.sylalin.app.intent.action.personalcenter.zuji")) {
						mVisitType = "";
						mEntryAdapter.clear();
						// Same rule for the feed tab, using the dynamic page counter.
						if (mPersonDynamicData.getDynamicPage() == 1) {
							RequestDynamic();
						} else {
							setData(new PersonDynamicData());
						}
					} else if (action
							.equals("com.sylalin.app.intent.action.fans")
							|| action
									.equals("com.sylalin.app.intent.action.follow")) {
						gotoFansAndAttention(user.getUserId(), action);
					} else if (action
							.equals("com.sylalin.app.intent.action.favorite")) {
						gotoFavorites(user.getUserId());
					} else if (action
							.equals("com.sylalin.app.intent.action.gotouserinfo")) {
						SylalinApplication.getInstance().gotoUserHomePage(
								PersonalCenterActivity.this, user);
					} else if (action
							.equals("com.sylalin.app.intent.action.personal.edit.avatar")) {
						startActivity(new Intent(PersonalCenterActivity.this,
								UserCenterEditProfileActivity.class));
					} else if (action
							.equals("com.sylalin.app.intent.action.person.center.changebg")) {
						gotoAblum();
					}
				} else if (action
						.equals("com.sylalin.app.intent.action.bangsquaredetatil")) {
					if (entry instanceof PersonAskQuestionData) {// 我的提问
						PersonAskQuestionData askData = (PersonAskQuestionData) entry;
						SylalinApplication.getInstance().gotoSnsDetail(
								String.valueOf(askData.getThread_id()));

					} else if (entry instanceof ThreadDetailData) {
						ThreadDetailData detailData = (ThreadDetailData) entry;
						SylalinApplication.getInstance().gotoSnsDetail(
								String.valueOf(detailData.getThreadId()));
					} else if (entry instanceof PersonThreadCommentData) {
						PersonThreadCommentData commentData = (PersonThreadCommentData) entry;
						SylalinApplication.getInstance().gotoSnsDetail(
								String.valueOf(commentData.getThreadDetailData()
										.getThreadId()));

					}

				} else if (action
						.equals("com.sylalin.app.intent.action.personal.goto.pic.view")) { // 进大图浏览
					if (entry instanceof DynamicPicData
							|| entry instanceof DynamicMovieData) {
						gotoPicReview(entry);
					}
				} else if (action
						.equals("com.sylalin.app.intent.action.squaredetailshare")) {
					// A thread id of 0 means the entry type has no thread to share, so no detail
					// request is made.
					int id = 0;
					if (entry instanceof ThreadDetailData) {
						id = ((ThreadDetailData) entry).getThreadId();
					} else if (entry instanceof PersonAskQuestionData) {
						id = ((PersonAskQuestionData) entry).getThread_id();
					}
					if (id != 0) {
						BangSquareDetail(id);
					}
				}
			}
		}
	};
	private OnHeaderDistanceListener<ListView> mOnHeaderDistanceListener = new OnHeaderDistanceListener<ListView>() {

		@SuppressLint("NewApi")
		@Override
		public void onHeaderDistance(int distance) {
			// The header distance is negated before getAlpha. For example, a distance of -51 gives
			// 0.5 - 51/255 = 0.3.
			mIvCover.setAlpha(getAlpha(-distance, 255.0f));
		}
	};

	/**
	 * Fetches the viewed user's profile and applies it through setHeaderViewData. It also
	 * dismisses the loading indicator shown in onCreate.
	 */
	private void getUserProfile() {
		UserManager.GetUserProfileRequest(this, mUserid,
				new RequestListener() {
					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading();
						if (isSuccess == 0 && data != null
								&& data instanceof User) {
							setHeaderViewData((User) data);
						}
					}
				});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Fills the title, cover image and header from a User. The cover is only loaded when a
	 * background URL is present, so an empty one leaves the current image in place.
	 */
	private void setUserData(User user) {
		mTvTitle.setText(user.getRealName());

		if (!StringUtils.isEmpty(user.getBgImg())) {
			ImageLoader.getInstance(PersonalCenterActivity.this).display(
					mIvCoverImage, user.getBgImg());
		}

		mHeaderView.setSelectionListener(mSelectionListener);
		mHeaderView.populate(user);
		mEntryAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies the profile and then sets up the role-specific controls. Masters get the settings
	 * button and no footer. Guests get the footer popup shown at the bottom.
	 */
	private void setHeaderViewData(User user) {
		setUserData(user);
		if (mType == TYPE_MASTER) {
			mTvFooterLayout.setVisibility(View.GONE);
			mIvSetting.setVisibility(View.VISIBLE);
			mIvSetting.setOnClickListener(this);
		} else {
			mFootPopupWindow.showAtLocation(mListView,
					Gravity.BOTTOM, 0, 0);
			mIvSetting.setVisibility(View.GONE);
		}
		// When the user is already followed, the message button gets weight 2 and a height of 88
		// px, so it fills the footer in place of the follow button, which is disabled. The same
		// layout is applied after a successful follow in AddFriendRequest.
		if (user.getIsAttention()) {
			mRlMessage.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 88, 2));
			mRlMessage.setGravity(Gravity.CENTER);
			mTvAtt.setVisibility(View.GONE);
			mRlAttention.setEnabled(false);
			mTvAlreadyAtt.setVisibility(View.VISIBLE);
		} else {
			mRlAttention.setOnClickListener(this);
			mTvAtt.setVisibility(View.VISIBLE);
			mTvAlreadyAtt.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the photo viewer on the full accumulated picture list, passing along the tapped item's
	 * rect extra.
	 */
	private void gotoPicReview(Entry mEntry) {
		Intent intent = new Intent(PersonalCenterActivity.this,
				PersonalCenterPhotoViewActvitiy.class);
		intent.putExtra("com.sylalin.app.intent.thread.photos",
				tempOrignPicListEntry);
		intent.putExtra("com.sylalin.app.intent.photos.rect",
				(Parcelable) mEntry.getIntent().getParcelableExtra(
						"com.sylalin.app.intent.photos.rect"));
		// The viewer index is the tapped entry's position in the full list, or -1 if indexOf does
		// not find it.
		tempOrignPicListEntry.setIndex(tempOrignPicListEntry.getEntries()
				.indexOf(mEntry));
		startActivity(intent);
	}

	private void gotoFansAndAttention(String userid, String typeaction) {
		Intent intent = new Intent(PersonalCenterActivity.this,
				FollowAndFansActivity.class);
		intent.setAction(typeaction);
		intent.putExtra(Intent.EXTRA_UID, userid);
		startActivity(intent);
	}

	private void gotoFavorites(String userid) {
		Intent intent = new Intent(PersonalCenterActivity.this,
				FavoritesActivity.class);
		intent.putExtra(Intent.EXTRA_UID, userid);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case mellemex.res.R.id.btn_left:
			finish();
			break;
		case R.id.img_personal_center_setting:
			startActivity(new Intent(PersonalCenterActivity.this,
					UserCenterEditProfileActivity.class));
			break;
		case R.id.rl_footer_attention_group:
			// Following needs a stored user id; without one the login screen opens instead.
			if (!StringUtils.isEmpty(PsPushUserData.getUserId(this))) {
				AddFriendRequest(mUserid);
			} else {
				SylalinApplication.getInstance().gotoLogin(null);
			}
			break;
		case R.id.rl_footer_message_group:
			Intent intent = new Intent();
			intent.setClass(this, MessageListActivity.class);
			// The message screen gets the viewed user's id as an int, or 0 when the id is empty.
			if (TextUtils.isEmpty(mUserid)) {
				intent.putExtra("myid", 0);
			} else {
				intent.putExtra("myid", Integer.parseInt(mUserid));
			}
			startActivity(intent);
			break;
		}
	}

	/**
	 * Sends a follow request for the viewed user. The follow button is disabled while the request
	 * runs so repeated taps send nothing, and it is re-enabled only on failure.
	 */
	private void AddFriendRequest(String userid) {
		showLoading();
		mRlAttention.setEnabled(false);
		PsAuthenServiceL.addFriendRequest(PersonalCenterActivity.this, userid,
				new RequestListener() {
					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading();
						if (isSuccess == 0) {
							// On success, a result of "2" only shows the rank_addfriend_already
							// message. Any other result switches the footer to the followed
							// layout.
							if (!data.toString().equals("2")) {
								mRlMessage
										.setLayoutParams(new LinearLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT, 88, 2));
								mRlMessage.setGravity(Gravity.CENTER);
								mTvAtt.setVisibility(View.GONE);
								mTvAlreadyAtt.setVisibility(View.VISIBLE);
								mRlAttention.setEnabled(false);
								SylalinToast
										.toastShow(
												PersonalCenterActivity.this,
												getResources()
														.getString(
																R.string.rank_addfriend_success));
							} else {
								SylalinToast
										.toastShow(
												PersonalCenterActivity.this,
												getResources()
														.getString(
																R.string.rank_addfriend_already));
							}
						} else {
							mRlAttention.setEnabled(true);
							SylalinToast
									.toastShow(
											PersonalCenterActivity.this,
											getResources()
													.getString(
															R.string.rank_addfriend_no_success));
						}
					}
				});
	}

	/**
	 * Runs when a share target is picked in the share dialog. It builds a title, content and
	 * optional local image from mThreadDetailData, which BangSquareDetail fills before the dialog
	 * opens. Without that data a pick does nothing, and the dialog is not closed either.
	 */
	public SelectionListener<Entry> mShareListener = new SelectionListener<Entry>() {

		public void onSelectionChanged(Entry object, boolean isSelected) {
			if (mThreadDetailData != null) {
				if (object.getIntent() != null
						&& object.getIntent().getAction() != null) {
					String sharePackage = object.getIntent().getAction();
					String imagePath = "";
					String title = "";
					String content = "";
					// The local image path is used only when the thread image is already in the
					// ImageLoader cache; BangSquareDetail starts that download before showing the
					// dialog.
					if (!TextUtils.isEmpty(mThreadDetailData.getImage())
							&& ImageLoader.getInstance(
									PersonalCenterActivity.this).getCachePath(
									mThreadDetailData.getImage()) != null) {
						imagePath = ImageLoader.getInstance(
								PersonalCenterActivity.this).getCachePath(
								mThreadDetailData.getImage()).getPath();
					}

					// Long share texts are cut down. For example, a 40-character text gives a
					// 14-character title and 29-character content.
					if (mThreadDetailData.getShareContent().length() > 15) {
						title = mThreadDetailData.getShareContent().substring(
								0, 14);
					} else {
						title = mThreadDetailData.getShareContent();
					}

					if (mThreadDetailData.getShareContent().length() > 30) {
						content = mThreadDetailData.getShareContent()
								.substring(0, 29);
					} else {
						content = mThreadDetailData.getShareContent();
					}
					// When the share text contains a web label, the title becomes the app name and
					// the content becomes the page title. If that page title is empty, the content
					// falls back to the same cut-down text.
					if (Utility.isHasWebLabel(mThreadDetailData
							.getShareContent())) {

						title = getResources().getString(
								R.string.app_real_name);
						content = content = Utility
								.getWebViewTitle(mThreadDetailData
										.getShareContent());
						if (TextUtils.isEmpty(content)) {
							if (mThreadDetailData.getShareContent().length() > 30) {
								content = mThreadDetailData.getShareContent()
										.substring(0, 29);
							} else {
								content = mThreadDetailData.getShareContent();
							}
						}
					}
					if (sharePackage
							.equals("com.sylalin.app.intent.action.share.qq_weibo")) {

						ShareAction.shareToQQ(PersonalCenterActivity.this,
								content, mThreadDetailData.getUrl(), title);
					} else if (sharePackage
							.equals("com.sylalin.app.intent.action.share.qq_zone")) {
						ShareAction.getdoShareToQzone(
								PersonalCenterActivity.this, title, content,
								mThreadDetailData.getImage(),
								mThreadDetailData.getUrl());
					} else if (sharePackage
							.equals("com.sylalin.app.intent.action.share.weibo")) {
						// For Weibo, the thread URL and the author's real name are appended to the
						// content, but only if the content is not empty.
						if (!TextUtils.isEmpty(content)) {
							content = content + mThreadDetailData.getUrl()
									+ "(分享自-" + mThreadDetailData.getUser().getRealName()
									+ " @示例应用)";
						}
						ShareAction.shareSinaWeibo(PersonalCenterActivity.this,
								mSsoHandler,
								BangContentFragment.getShareParams(title,
										content, imagePath,
										mThreadDetailData.getUrl()));
					} else if (sharePackage
							.equals("com.sylalin.app.intent.action.share.weixin")) {
						ShareAction.shareWx(PersonalCenterActivity.this,
								BangContentFragment.getShareParams(title,
										content, imagePath,
										mThreadDetailData.getUrl()));
					} else if (sharePackage
							.equals("com.sylalin.app.intent.action.share.weixin_friend")) {
						ShareAction.shareWxZone(PersonalCenterActivity.this,
								BangContentFragment.getShareParams(title,
										content, imagePath,
										mThreadDetailData.getUrl()));
					}
				}
				dismissShare();
			}
		}
	};

	/**
	 * Fetches the full thread for the given id, starts downloading its image so mShareListener can
	 * find it in the cache, and then opens the share dialog. A failed request only dismisses the
	 * loading indicator.
	 */
	private void BangSquareDetail(int id) {
		showLoading();
		BangManager.getSquareDetail(PersonalCenterActivity.this, id,
				new RequestListener() {
					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading();
						if (isSuccess == 0 && data != null
								&& data instanceof ThreadDetailData) {
							mThreadDetailData = (ThreadDetailData) data;
							if (!StringUtils
									.isEmpty(mThreadDetailData.getImage())) {
								ImageLoader.DownloadImage(
										PersonalCenterActivity.this,
										mThreadDetailData.getImage(), null);
							}
							showShare();
						}
					}
				});
	}

	private void dismissShare() {
		mShareDialog.dismiss();
	}

	/**
	 * Sharing requires login; logged-out users are sent to the login screen and the dialog is not
	 * shown.
	 */
	private void showShare() {
		if (PsPushUserData.isLogin(this)) {
			mShareDialog.populate(ShareManager.getShareList(this));
			mShareDialog.show();
		} else {
			SylalinApplication.getInstance().gotoLogin(null);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The picked cover image is saved again under its own file name (for example
		// "/sdcard/a/b.jpg" gives "b.jpg"), shown at once, and then uploaded for the logged-in
		// user.
		case PersonalCenterActivity.FROM_CLIP_BG:
			if (data != null) {
				Bundle extraBundle = data.getExtras();
				String photoPath = extraBundle
						.getString("com.sylalin.app.intent.extra.multialbum.imagepath");
				String fileName = photoPath.substring(photoPath
						.lastIndexOf("/") + 1);
				String savedPath = ImageUtils.saveBitmap(
						ImageUtils.getBitmapWithPath(photoPath), fileName);
				String userid = PsPushUserData.getUserId(this);
				mIvCoverImage.setImageBitmap(ImageUtils
						.getBitmapWithPath(savedPath));
				uploadingImage(userid, savedPath);
			}

			break;
		default:
			break;
		}
		// Every RESULT_OK result, whatever its request code, is also passed to the Weibo SSO
		// handler.
		if (mSsoHandler != null && resultCode == Activity.RESULT_OK) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Uploads the saved cover file. On success the returned image id is passed to
	 * setUserBgRequest, which sets it as the user's background. On failure, data is used as the
	 * error message, with a network-error toast when it is empty.
	 */
	private void uploadingImage(String userid, String filePath) {
		SnSManager.getUploadingImage(PersonalCenterActivity.this, userid,
				filePath, new RequestListener() {
					@Override
					public void onResult(int isSuccess, Object data) {
						if (isSuccess == 0) {
							UploadingImageRequest.UploadingImageContents imageRequest = (UploadingImageRequest.UploadingImageContents) data;
							setUserBgRequest(imageRequest.getId());
						} else {
							if (TextUtils.isEmpty((String) data)) {
								SylalinToast
										.toastShow(PersonalCenterActivity.this,
												mellemex.res.R.string.network_error);
							} else {
								SylalinToast.toastShow(
										PersonalCenterActivity.this,
										(String) data);
							}
						}
					}

				});
	}

	/**
	 * Sets the uploaded picture as the user's background. Nothing is sent for an empty id, and a
	 * failure shows data as the toast text.
	 */
	private void setUserBgRequest(String picId) {
		if (!StringUtils.isEmpty(picId)) {
			SnSManager.setUserBgImg(PersonalCenterActivity.this, picId,
					new RequestListener() {
						@Override
						public void onResult(int isSuccess, Object data) {
							if (isSuccess == 0) {
								if (data != null && data instanceof String) {
								}
							} else {
								SylalinToast.toastShow(PersonalCenterActivity.this,
										(String) data);
							}
						}
					});
		}
	}

	/**
	 * Returns 0.5 - diffY / bgHeight, kept within 0 to 0.5. For example, diffY 0 gives 0.5, diffY
	 * 127.5 or more gives 0, and a negative diffY is held at 0.5.
	 */
	public float getAlpha(float diffY, float bgHeight) {
		float alpha = (1 - (diffY / bgHeight + 0.5f));
		if (alpha > 0.5f) {
			alpha = 0.5f;
		} else if (alpha < 0.0f) {
			alpha = 0.0f;
		}

		return alpha;
	}

	/**
	 * Opens the photo picker in background-selection mode; the chosen path comes back to
	 * onActivityResult under FROM_CLIP_BG.
	 */
	private void gotoAblum() {
		Intent intent = new Intent(PersonalCenterActivity.this,
				SelectPhotoActivity.class);
		intent.putExtra(
				"com.sylalin.app.intent.extra.multialbum.selecttype",
				"bg");
		startActivityForResult(intent, FROM_CLIP_BG);
	}
}
