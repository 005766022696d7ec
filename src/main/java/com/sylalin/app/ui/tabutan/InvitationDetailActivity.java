/*
 * Shows one discussion thread and its comments in a list, and lets the user page, filter, sort,
 * reply to, share and moderate them. onCreate reads the thread id from the intent and builds the
 * views. BangSquareDetail then fetches the thread, and setData fills the adapter in this order:
 * the thread row, the comments for the current filter, then recommendation and product rows. Two
 * selection listeners drive everything else: mListener handles taps on list rows and the filter
 * popup, and mShareListener handles the share, control and long-press dialogs. Most methods share
 * the paging cursor commentNext, the filter commentOption, the order strings and the draft comment
 * mCommentData.
 */
package com.sylalin.app.ui.tabutan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sylalin.ams.account.UploadingImageRequest;
import com.sylalin.ams.sns.AccessControlRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.ShareManager;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.data.mall.MallCategoryEntry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.recommend.BangKnowledgeRecommend;
import com.sylalin.app.data.recommend.BangTopicRecommend;
import com.sylalin.app.data.recommend.RecommendEntry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.album.SelectPhotoActivity;
import com.sylalin.app.ui.detailphotoview.DetailPhotoViewActvitiy;
import com.sylalin.app.ui.mall.MallBrandActivity;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.dialog.CustomDialog;
import com.sylalin.app.widget.dialog.DialogControlPop;
import com.sylalin.app.widget.dialog.DialogDetailLongPress;
import com.sylalin.app.widget.dialog.DialogShare;
import com.sylalin.app.widget.dialog.ItemCommentScreening;
import com.sylalin.app.widget.sns.ItemSquareDetail;
import com.sylalin.app.widget.sns.ItemSquareDetailBeforeComment;
import com.sylalin.app.widget.sns.ItemSquareDetailComment;
import com.sylalin.app.widget.sns.ItemSquareDetailKnowledge;
import com.sylalin.app.widget.sns.ItemSquareDetailProduct;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import utan.android.melleMex.R;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.movie.photosActivity;
import utan.android.melleMex.share.ShareAction;
import utan.android.melleMex.widgets.UduanAnimationView;

public class InvitationDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	/**
	 * Request code for the photo picker started by gotoAblum; onActivityResult matches on this
	 * same value to pick up the chosen image.
	 */
	private static final int FROM_EDIT = PICK_FROM_FILE;
	private View loadingView;
	private ProgressBar prgloading;
	private TextView tvloading;
	private ListView mListView;
	private LinearLayout mLlAddPic;
	private EditText mEtDetailsButtomNarrow;
	private Button mBtnBack;
	private Button mBtnDetailsButtomAdd;
	private TextView mTvTitle;
	private TextView mTvDetailsButtomSend;
	private ImageView mIvOptions;
	private ImageView mIvSquareButtomPic;
	private ImageView mIvSquareButtomClose;
	private LinearLayout mLlDetailsButtomAdd;

	// 评论筛选
	private ItemCommentScreening mItemCommentScreening;
	private PopupWindow popupWindow;

	// 分享及操作弹窗监听
	public SelectionListener<Entry> mShareListener = new SelectionListener<Entry>() {
		// Builds share text from the thread, then acts on the dialog's intent action. Nothing
		// runs, and no dialog is dismissed, until mData has been loaded by BangSquareDetail.
		public void onSelectionChanged(Entry item, boolean selected) {
			if (mData != null) {
				if (item.getIntent() != null
						&& item.getIntent().getAction() != null) {
					String action = item.getIntent().getAction();
					// Local cache path of the thread image. It stays empty when the image is not
					// cached, so the share parameters then carry no picture.
					String picPath = "";
					if (!TextUtils.isEmpty(mData.getImage())
							&& ImageLoader.getInstance(
									InvitationDetailActivity.this)
									.getCachePath(mData.getImage()) != null) {
						picPath = ImageLoader.getInstance(
								InvitationDetailActivity.this).getCachePath(
								mData.getImage()).getPath();
					}

					String title;
					// Titles over 15 characters are cut to their first 14; a 20-character text
					// gives a 14-character title. Content over 30 characters is cut to its first
					// 29.
					if (mData.getShareContent().length() > 15) {
						title = mData.getShareContent().substring(0, 14);
					} else {
						title = mData.getShareContent();
					}
					String content = mData.getShareContent();
					if (mData.getShareContent().length() > 30) {
						content = mData.getShareContent().substring(0, 29);
					}
					// For content that carries a web label, the title becomes the app name and the
					// content becomes the page title. If no page title is found, it falls back to
					// the same 29-character cut.
					if (Utility.isHasWebLabel(mData.getShareContent())) {
						title = getResources()
								.getString(R.string.app_real_name);
						content = Utility.getWebViewTitle(mData
								.getShareContent());
						if (TextUtils.isEmpty(content)) {
							if (mData.getShareContent().length() > 30) {
								content = mData.getShareContent().substring(0,
										29);
							} else {
								content = mData.getShareContent();
							}
						}
					}

					if (action.equals("com.sylalin.app.intent.action.operation.cancel")) {
						dismissDialog();
						dismissLongClickDialog();
					} else if (action.equals("com.sylalin.app.intent.action.share.qq")) {
						ShareAction.shareToQQ(InvitationDetailActivity.this,
								content, mData.getUrl(), title);
					} else if (action.equals("com.sylalin.app.intent.action.share.qq_zone")) {
						ShareAction.getdoShareToQzone(
								InvitationDetailActivity.this, title, content,
								mData.getImage(), mData.getUrl());
					} else if (action.equals("com.sylalin.app.intent.action.share.weibo")) {
						if (!TextUtils.isEmpty(content)) {
							// Only Weibo gets the thread URL and the author's real name appended,
							// and only when the content is non-empty.
							content = content
									+ mData.getUrl()
									+ "(分享自-"
									+ mData.getUser().getRealName()
									+ " @优谈宝宝)";
						}
						ShareAction.shareSinaWeibo(
								InvitationDetailActivity.this, mSsoHandler,
								BangContentFragment.getShareParams(title,
										content, picPath, mData.getUrl()));
					} else if (action.equals("com.sylalin.app.intent.action.share.weixin")) {
						ShareAction.shareWx(
								InvitationDetailActivity.this,
								BangContentFragment.getShareParams(title,
										content, picPath, mData.getUrl()));
					} else if (action.equals("com.sylalin.app.intent.action.share.weixin_friend")) {
						ShareAction.shareWxZone(
								InvitationDetailActivity.this,
								BangContentFragment.getShareParams(title,
										content, picPath, mData.getUrl()));
					} else if (action.equals("com.sylalin.app.intent.action.operation.delete")) {
						accessControlRequest(AccessControlRequest.ACCESS_TYPE_DELETE_THREAD, mData);
					} else if (action.equals("com.sylalin.app.intent.action.operation.delete.all")) {

					} else if (action.equals("com.sylalin.app.intent.action.operation.favorite")) {
						accessControlRequest(AccessControlRequest.ACCESS_TYPE_LOVE_THREAD, mData);
					} else if (action.equals("com.sylalin.app.intent.action.operation.frozen")) {
						accessControlRequest(AccessControlRequest.ACCESS_TYPE_FORBIDE_THREAD, mData);
					} else if (action.equals("com.sylalin.app.intent.action.operation.lock")) {
						accessControlRequest(AccessControlRequest.ACCESS_TYPE_LOCKING_THREAD, mData);
					} else if (action.equals("com.sylalin.app.intent.action.operation.private")) {

					} else if (action.equals("com.sylalin.app.intent.action.operation.report")) {
						accessControlRequest(AccessControlRequest.ACCESS_TYPE_REPORT_THREAD, mData);
					} else if (action.equals("com.sylalin.app.intent.action.operation.repostpost")) {
						// These comment actions cast the item to a comment. The long-press dialog
						// that sends them is populated with a ThreadDetailCommentData in
						// showLongClickDialog.
						ThreadDetailCommentData data = (ThreadDetailCommentData) item;
						accessControlRequest(AccessControlRequest.ACCESS_TYPE_REPORT_POST, data);
						dismissLongClickDialog();
					} else if (action.equals("com.sylalin.app.intent.action.operation.deletepost")) {
						ThreadDetailCommentData data = (ThreadDetailCommentData) item;
						accessControlRequest(AccessControlRequest.ACCESS_TYPE_DELETE_POST, data);
						dismissLongClickDialog();
					} else if (action.equals("com.sylalin.app.intent.action.operation.copy")) {
						ThreadDetailCommentData data = (ThreadDetailCommentData) item;
						Utility.copy(data.getContent(),
								InvitationDetailActivity.this);
						dismissLongClickDialog();
					} else if (action.equals("com.sylalin.app.intent.action.operation.replay")) {
						ThreadDetailCommentData data = (ThreadDetailCommentData) item;
						// Cuts the author name at its first underscore, so "anna_12" becomes
						// "anna". The formatted prefix is kept in mComment so that onClick can
						// refuse to send the prefix unchanged.
						String name = data.getName();
						if (name.indexOf("_") != -1) {
							name = name.substring(0,
									data.getName().indexOf("_"));
						}
						mComment = String.format(
								getString(R.string.detail_comment), name);
						mEtDetailsButtomNarrow.setText("");
						mEtDetailsButtomNarrow.setText(mComment);
						mEtDetailsButtomNarrow.setSelection(mComment.length());
						showInputSoft(mEtDetailsButtomNarrow);
						// Replying targets this comment's post id and author. publishComment sends
						// both, and they are cleared after a successful post.
						mParent = data.getPostId() + "";
						mPostUserId = data.getUser().getUserId();
						dismissLongClickDialog();
					} else if (action.equals("com.sylalin.app.intent.action.sort.reply")) {
						// The adapter is emptied before every case. Case 0 rebuilds the thread and
						// recommendation rows locally and reloads 10 comments from cursor "0_0".
						// The host and picture filters instead refetch the whole thread with the
						// new order.
						mEntryAdapter.clear();
						switch (commentOption) {
						case 0:
							// Each tap toggles the order for the active filter between the default
							// (empty) and "desc".
							if (TextUtils.isEmpty(mOrderType)) {
								mOrderType = "desc";
							} else {
								mOrderType = "";
							}
							commentNext = "0_0";
							sortCommentList(mData);
							showLoading(loading);
							getMoreComment(10, false);
							break;
						case 1:
							if (TextUtils.isEmpty(mOrderTypeHost)) {
								mOrderTypeHost = "desc";
							} else {
								mOrderTypeHost = "";
							}
							BangSquareDetail(Integer.parseInt(id), true);
							break;
						case 2:
							if (TextUtils.isEmpty(mOrderTypePic)) {
								mOrderTypePic = "desc";
							} else {
								mOrderTypePic = "";
							}
							BangSquareDetail(Integer.parseInt(id), true);
							break;
						}
					}
				}
				dismissDialog();
				dismissLongClickDialog();
			}
		}
	};

	// 入口监听
	public SelectionListener<Entry> mListener = new SelectionListener<Entry>() {
		// Routes taps on list rows by the entry's type and its intent action. Entries with no
		// intent or an empty action are ignored.
		public void onSelectionChanged(Entry item, boolean selected) {
			if (item.getIntent() != null) {
				String mAction = item.getIntent().getAction();
				if (!TextUtils.isEmpty(mAction)) {
					if (item instanceof ImageData) {
						gotoDetailPic((ImageData) item);
					} else if (item instanceof ThreadDetailData) {
						final ThreadDetailData detailData = (ThreadDetailData) item;
						if (mAction
								.equals("com.sylalin.app.intent.action.bangsquaredetatilmorepic")) {
							Intent intent = new Intent();
							intent.setClass(InvitationDetailActivity.this,
									DetailPhotoViewActvitiy.class);
							intent.putExtra("com.sylalin.app.intent.bangimages",
									detailData.getImageList());
							InvitationDetailActivity.this.startActivity(intent);
						} else if (mAction
								.equals("com.sylalin.app.intent.action.gotouserinfo")) {
							SylalinApplication.getInstance().gotoUserHomePage(
									InvitationDetailActivity.this,
									detailData.getUser());
						} else if (mAction
								.equals("com.sylalin.app.intent.action.bangsquaredetatilmovie")) {
							// Opening the movie screen requires the online status; otherwise
							// gotoLogin shows the login toast and opens login.
							if (PsPushUserData.getStatus(InvitationDetailActivity.this) == PsPushUserData.YURONGUSER_ONLINE) {
								startActivity(new Intent(
										InvitationDetailActivity.this,
										photosActivity.class));
							} else {
								gotoLogin();
							}
						} else if (mAction
								.equals("com.sylalin.app.intent.action.gotomovie")) {
							SylalinApplication.getInstance().gotoMovie(item);
						} else if (mAction
								.equals("com.sylalin.app.intent.action.squaredetailshare")) {
							showControlDialog();
						} else if (mAction
								.equals("com.sylalin.app.intent.action.operation.favorite")) {
							if (PsPushUserData.isLogin(InvitationDetailActivity.this)) {
								SnSManager.accessControlRequest(
										InvitationDetailActivity.this, id, AccessControlRequest.ACCESS_TYPE_ZANG_THREAD,
										new RequestListener() {

											@Override
											public void onResult(
													int isSuccess, Object data) {
												// On success the like count is bumped locally and
												// the row's animation flag is set, so no refetch is
												// needed to show the new count.
												if (isSuccess == 0) {
													detailData.setLoveCnt(detailData
															.getLoveCnt() + 1);
													detailData.setIsAnimation(true);
													mEntryAdapter
															.notifyDataSetChanged();
												} else {
													SylalinToast.toastShow(
															InvitationDetailActivity.this,
															(String) data);
												}
											}
										});
							} else {
								SylalinApplication.getInstance().gotoLogin(null);
							}
						}
					} else if (item instanceof ThreadDetailCommentData) {
						ThreadDetailCommentData data = (ThreadDetailCommentData) item;
						if (mAction.equals("com.sylalin.app.intent.action.commentlongclick")) {
							showLongClickDialog(data);
						} else if (mAction
								.equals("com.sylalin.app.intent.action.gotouserinfo")) {
							SylalinApplication.getInstance().gotoUserHomePage(
									InvitationDetailActivity.this,
									data.getUser());
						} else if (mAction
								.equals("com.sylalin.app.intent.action.bangsquaredetatilpic")) {
							gotoDetailPic(data);
						} else if (mAction
								.equals("com.sylalin.app.intent.action.detail.expand.open.reply")) {
							data.setShowComment(true);
							getReplyCommentRequest(data);
						} else if (mAction
								.equals("com.sylalin.app.intent.action.detail.expand.close.reply")) {
							data.setShowComment(false);
						}
					} else if (mAction.equals("com.sylalin.app.intent.action.gotoknowledge")) {
						BangKnowledgeRecommend data = (BangKnowledgeRecommend) item;
						SharedPreference.recommendLog(data);
						SylalinApplication.getInstance().gotoKnowledge(
								data.getSkillId() + "");
					} else if (mAction.equals("com.sylalin.app.intent.action.gototopic")) {
						BangTopicRecommend data = (BangTopicRecommend) item;
						SharedPreference.recommendLog(data);
						SylalinApplication.getInstance().gotoSnsDetail(
								data.getThreadId() + "");
					} else if (mAction.equals("com.sylalin.app.intent.action.gotoproduct")) {
						MallProductEntry data = (MallProductEntry) item;
						SharedPreference.recommendLog(data);
						SylalinApplication.getInstance()
								.gotoTaobaoProductDetail(
										InvitationDetailActivity.this, data);
					} else if (mAction.equals("com.sylalin.app.intent.action.gotocategory")) {
						MallCategoryEntry data = (MallCategoryEntry) item;
						SharedPreference.recommendLog(data);
						Intent intent = new Intent(
								InvitationDetailActivity.this,
								MallBrandActivity.class);
						intent.putExtra("com.sylalin.app.intent.extra.category_detail", data);
						InvitationDetailActivity.this.startActivity(intent);
					} else if (mAction
							.equals("com.sylalin.app.intent.action.beforecomment")) {
						// commentTemporaryPosition counts the earlier comments not yet shown above
						// the ones already loaded. When it is above 10, the cursor steps back 9
						// and loads 10 (for example 152 → 143, cursor "143_0"). When it is 0, the
						// "load earlier" row at index 1 is removed. Otherwise the remaining count
						// plus one is loaded from the start and the counter drops to 0; for
						// example 7 loads 8 from "0_0".
						if (commentTemporaryPosition > 10) {
							commentTemporaryPosition = commentTemporaryPosition - 9;
							commentNext = commentTemporaryPosition + "_0";
							getMoreComment(10, true);
						} else if (commentTemporaryPosition == 0) {
							mEntryAdapter.remove(mEntryAdapter.getItem(1));
							mEntryAdapter.notifyDataSetChanged();
						} else {
							commentNext = "0_0";
							getMoreComment(commentTemporaryPosition + 1, true);
							commentTemporaryPosition = 0;
						}

					} else if (mAction
							.equals("com.sylalin.app.intent.action.detail.comment.all")) {
						// A filter choice from the popup sets the title and commentOption, and
						// toggles the popup closed. It then resets that filter's order and
						// refetches the thread, and setData loads the comments for the new filter.
						mTvTitle.setText(getResources().getString(
								R.string.detail_title_all));
						commentOption = 0;
						getPopupWindow();
						mOrderType = "";
						BangSquareDetail(Integer.parseInt(id), true);
					} else if (mAction
							.equals("com.sylalin.app.intent.action.detail.comment.host")) {
						mTvTitle.setText(getResources().getString(
								R.string.detail_title_host));
						commentOption = 1;
						getPopupWindow();
						mOrderTypeHost = "";
						BangSquareDetail(Integer.parseInt(id), true);
					} else if (mAction
							.equals("com.sylalin.app.intent.action.detail.comment.picture")) {
						mTvTitle.setText(getResources().getString(
								R.string.detail_title_picture));
						commentOption = 2;
						getPopupWindow();
						mOrderTypePic = "";
						BangSquareDetail(Integer.parseInt(id), true);
					}
				}
			}

		}
	};
	private InputMethodManager mInputMethodManager;
	private ProgressBar mPbDetailComment;
	private UduanAnimationView mUduanAnimationView;
	private SsoHandler mSsoHandler;
	private ThreadDetailData mData;
	private ThreadDetailCommentData mCommentData;
	/**
	 * Set once the list holds the last comment page, or in positioned mode. publishComment only
	 * inserts a newly posted comment into the list while this is true.
	 */
	private boolean flag = false;
	private EntryAdapter mEntryAdapter;
	// 本地新发表的评论
	private ListEntry mTempComments = new ListEntry();
	/**
	 * Starts at 1 and goes up by one for each comment handled. publishComment uses it as the floor
	 * number when the server returns floor 0.
	 */
	private int mCommentListNum = 1;
	private String id;
	private int dm_width;
	private String mParent;
	private String mPostUserId;
	private String mComment;
	private String mOrderType = "";
	private String mOrderTypeHost = "";
	private String mOrderTypePic = "";
	private String mFromName;
	private RelativeLayout mBarTop;
	private Handler mHandler = new Handler();
	private int commentPosition;
	/**
	 * Number of earlier comments above the loaded window in positioned mode; it is consumed in
	 * steps by the "load earlier" row handler in mListener.
	 */
	private int commentTemporaryPosition;
	/**
	 * Paging cursor sent to the server. It is replaced with the server's next value after each
	 * page, and reset to "0_0" or "0" to restart.
	 */
	private String commentNext;

	/**
	 * 加载框
	 */
	private RelativeLayout loading;

	private CustomDialog mShareDialog;
	private CustomDialog mControlDialog;
	private CustomDialog mLongClickDialog;

	// 加载完成后是否定位到最底部
	private Boolean isLast = false;
	// 防止滑动重复请求数据
	private Boolean isNotification = false;

	// 当前评论分类 0全部 1楼主 2图片
	private int commentOption = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_detail);
		id = this.getIntent().getExtras().getString("id");
		mFromName = this.getIntent().getExtras()
				.getString("com.sylalin.app.intent.extra.classname");
		commentPosition = this.getIntent().getExtras()
				.getInt("com.sylalin.app.intent.extra.position");

		initLoadMoreView();
		initView();
		BangSquareDetail(Integer.parseInt(id), true);

		// 统计消息推送点击
		SylalinApplication.getInstance().recordForNotification(getIntent());
	}

	/**
	 * Pull-to-refresh listener that only stamps the refresh header's last-updated label with the
	 * current date and time.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		}
	};

	/**
	 * Wires every view and listener. The loading footer is added before setAdapter, which older
	 * Android list views require. The share dialog starts with the share-only list, and setData
	 * may replace it later.
	 */
	private void initView() {
		loadingView = LayoutInflater.from(this.getApplicationContext())
				.inflate(R.layout.loading_comment_footer, null);
		prgloading = (ProgressBar) loadingView.findViewById(R.id.pb_loading);
		tvloading = (TextView) loadingView.findViewById(R.id.tv_loading);

		mShareDialog = new CustomDialog(this, new DialogShare(this));
		mShareDialog.setSelectionListener(mShareListener);
		mShareDialog.populate(ShareManager.getShareList(
				getApplicationContext(), "ALL_ONLY_SHARE"));

		mControlDialog = new CustomDialog(this, new DialogControlPop(this));
		mControlDialog.setSelectionListener(mShareListener);

		mListView = (ListView) findViewById(R.id.lv_detail_refresh);
		mListView.addFooterView(loadingView);
		this.registerForContextMenu(mListView);

		mBtnBack = (Button) findViewById(mellemex.res.R.id.btn_left);

		mTvTitle = (TextView) findViewById(mellemex.res.R.id.tv_title);
		mTvTitle.setText(getResources().getString(R.string.detail_title_all));
		mTvTitle.setOnClickListener(this);

		mIvOptions = (ImageView) findViewById(R.id.iv_options);
		mIvOptions.setOnClickListener(this);

		mBtnDetailsButtomAdd = (Button) findViewById(R.id.btn_details_buttom_add);

		mIvSquareButtomClose = (ImageView) findViewById(R.id.iv_square_buttom_close);
		mIvSquareButtomPic = (ImageView) findViewById(R.id.iv_square_buttom_pic);
		mIvSquareButtomPic.setOnClickListener(this);
		mIvSquareButtomClose.setOnClickListener(this);

		mBtnDetailsButtomAdd.setOnClickListener(this);
		mLlDetailsButtomAdd = (LinearLayout) findViewById(R.id.ll_details_buttom_add);

		mLlAddPic = (LinearLayout) findViewById(R.id.ll_add_pic);
		mLlAddPic.setOnClickListener(this);

		loading = (RelativeLayout) findViewById(mellemex.res.R.id.loading);

		mTvDetailsButtomSend = (TextView) findViewById(R.id.tv_details_buttom_send);
		mTvDetailsButtomSend.setOnClickListener(this);

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mEtDetailsButtomNarrow = (EditText) findViewById(R.id.et_details_buttom_narrow);
		mEtDetailsButtomNarrow.setOnClickListener(this);
		mPbDetailComment = (ProgressBar) findViewById(R.id.pb_detail_comment);

		findViewById(R.id.btn_details_buttom_mike).setOnClickListener(this);

		mEntryAdapter = new EntryAdapter(this);

		mEntryAdapter.setSelectionListener(mListener);
		mListView.setAdapter(mEntryAdapter);

		initDetailCommentData();

		// Scroll paging: when scrolling stops with the last position visible, the next page is
		// requested for the active filter.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滑动到最后一项时加载下一页
					if ((view.getLastVisiblePosition()) == (mListView
							.getCount() - 1)) {
						// isNotification blocks repeat requests while a page is in flight. It is
						// reset when the page arrives or the request fails.
						if (!isNotification) {
							// Set before the request so that another idle event cannot send the
							// same page twice.
							isNotification = true;
							switch (commentOption) {
							case 0:
								getMoreComment(10, false);
								break;
							case 1:
								getMoreCommentHost(commentNext, 0);
								break;
							case 2:
								getMoreCommentPicture(commentNext, 0);
								break;
							}
						}
					}
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Weibo single-sign-on handler used for Weibo sharing. onActivityResult forwards results
		// to it.
		mSsoHandler = new SsoHandler(
				InvitationDetailActivity.this,
				new AuthInfo(InvitationDetailActivity.this,
						"YOUR_WEIBO_APP_KEY",
						"http://www.app.example/oauth/weibo/successcallback/",
						null));

		mBtnBack.setOnClickListener(this);
		findViewById(utan.android.melleMex.R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_home).setOnClickListener(this);

		initBaseIflytek(this, mEtDetailsButtomNarrow);
		initAnimation();
		mEtDetailsButtomNarrow.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Colours the send label as active only while the text is non-blank.
				if (mEtDetailsButtomNarrow.getText().toString().trim().length() > 0
						&& !TextUtils.isEmpty(mEtDetailsButtomNarrow.getText()
								.toString().trim())) {
					mTvDetailsButtomSend.setTextColor(getResources().getColor(
							mellemex.res.R.color.utan_baby_main));
				} else {
					mTvDetailsButtomSend
							.setTextColor(getResources()
									.getColor(
											R.color.personal_center_movie_detail));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBarTop = (RelativeLayout) findViewById(R.id.bar_top);
		initPopupWindow();
	}

	private void initLoadMoreView() {
	}

	/**
	 * 初始化评论数据
	 */
	private void initDetailCommentData() {
		// Starts a fresh draft comment for this thread. The author is attached only when logged
		// in, and the thread id only when id is non-empty.
		mCommentData = new ThreadDetailCommentData();
		if (PsPushUserData.isLogin(InvitationDetailActivity.this)) {
			User user = PsPushUserData.getUser(InvitationDetailActivity.this);
			mCommentData.setUser(user);
		}
		if (!StringUtils.isEmpty(id)) {
			mCommentData.setThreadId(Integer.parseInt(id));
		}
	}

	/**
	 * 初始化飞行动画
	 */
	private void initAnimation() {
		// Overlay view for the reward animation played after a successful post. It is added over
		// the content with a 50dp bottom margin.
		mUduanAnimationView = (UduanAnimationView) getLayoutInflater()
				.inflate(utan.android.melleMex.R.layout.ydou_animation, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;
		params.setMargins(0, 0, 0, Tools.dip2px(getApplicationContext(), 50.0F));
		this.addContentView(mUduanAnimationView, params);
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean conn;
		// Back is routed to onBackPressed and reported as handled; other keys keep default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			conn = true;
		} else {
			conn = super.onKeyDown(keyCode, event);
		}

		return conn;
	}

	/**
	 * 获取话题详情
	 * 
	 * @param id
	 */
	private void BangSquareDetail(int id, Boolean isShowing) {
		// A visible reload shows the loading overlay and drops the paging footer until the thread
		// arrives.
		if (isShowing) {
			showLoading(loading);
			mListView.removeFooterView(loadingView);
		}
		BangManager.getSquareDetail(InvitationDetailActivity.this, id,
				new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						// In positioned mode, the detailtype extra is set and the overlay is left
						// up; getMoreComment dismisses it when the positioned page arrives.
						if (StringUtils
								.isEmpty(InvitationDetailActivity.this
										.getIntent()
										.getExtras()
										.getString(
												"com.sylalin.app.intent.extra.detailtype"))) {
							dismissLoading(loading);
						}
						// On success the footer comes back, the adapter is rebuilt from scratch
						// and the cursor is taken from the response. On failure the list is left
						// as it was.
						if (isSuccess == 0) {
							mData = (ThreadDetailData) data;
							mListView.addFooterView(loadingView);
							mEntryAdapter.clear();
							commentNext = mData.getCommentListNext();
							setData(mData);
							mEntryAdapter.notifyDataSetChanged();
						}
					}

				});
	}

	/**
	 * Fills the adapter from a fetched thread: the thread row at index 0, then the comments, then
	 * knowledge, question-answer and category or product rows.
	 */
	private void setData(ThreadDetailData data) {
		// 设置控制List
		User user = new User();
		// The control dialog gets a User holding the viewer's id as user id and the thread
		// author's id as entry id. The author id must parse as an int.
		user.setUserId(PsPushUserData.getUserId(this));
		user.setEntryId(Integer.parseInt(data.getUser().getUserId()));
		mControlDialog.populate(user);

		// The fuller "ALL" share list replaces the share-only list only when the thread has
		// comments.
		if (data.getCommentCnt() != 0) {
			mShareDialog.populate(ShareManager.getShareList(
					getApplicationContext(), "ALL"));
		}
		
		// 设置详情入口
		data.setViewName(ItemSquareDetail.class.getName());
		mEntryAdapter.add(data);

		// 综合
		if (StringUtils.isEmpty(getIntent().getExtras().getString(
				"com.sylalin.app.intent.extra.detailtype"))) {
			switch (commentOption) {
			case 0:
				setCommentData(data.getCommentList());
				break;
			case 1:
				getMoreCommentHost("0", 1);
				break;
			case 2:
				getMoreCommentPicture("0", 1);
				break;
			}
			// 定位
		} else {
			// Positioned mode opens near a given comment. Scroll paging is blocked, and the list
			// jumps to its last row once the page loads.
			mListView.removeFooterView(loadingView);
			isNotification = true;
			isLast = true;
			int limit;
			// Below 100 the first 100 comments are loaded. Otherwise a "load earlier" row goes at
			// index 1 and 100 comments load from position − 97. For 250 the cursor is "153_0", and
			// 152 earlier comments remain for that row.
			if (commentPosition < 100) {
				commentNext = "0_0";
				limit = 100;
			} else {
				Entry entry = new Entry();
				entry.setViewName(ItemSquareDetailBeforeComment.class.getName());
				mEntryAdapter.add(entry);

				commentTemporaryPosition = commentPosition - 97;
				commentNext = commentTemporaryPosition + "_0";
				limit = 100;
				commentTemporaryPosition--;
			}
			flag = true;
			getMoreComment(limit, false);
		}

		setData(data.getKnowledge());
		setData(data.getQuestionAnswer());
		if (data.getEntry() != null) {
			setCategoryData(data.getEntry());
		} else if (data.getMall() != null) {
			setProductData(data.getMall());
		}
	}

	/**
	 * Adds the first page of comments. Fewer than 10 entries means no further page, so the footer
	 * is removed and flag is set. Entries already in the adapter are skipped, but each one still
	 * advances mCommentListNum.
	 */
	private void setCommentData(ListEntry data) {
		if (data.getEntries().size() < 10) {
			mListView.removeFooterView(loadingView);
		}
		// 加入评论
		if (data != null && data.getEntries().size() > 0) {
			for (int i = 0; i < data.getEntries().size(); i++) {
				Entry entry = data.getEntries().get(i);
				entry.setViewName(ItemSquareDetailComment.class.getName());
				mCommentListNum++;
				if (!mEntryAdapter.getListEntry().getEntries().contains(entry)) {
					mEntryAdapter.add(entry);
				}
			}
		}

		if (data != null && data.getEntries().size() < 10) {
			flag = true;
		}
	}

	/**
	 * 获取所有推荐入口个数
	 * 
	 * @return
	 */
	private int getRecommendCount() {
		int j = 0;
		for (int i = 0; i < mEntryAdapter.getCount(); i++) {
			if (mEntryAdapter.getItem(i) instanceof RecommendEntry) {
				j++;
			}
		}
		return j;
	}

	/**
	 * Inserts a locally posted comment and records it in mTempComments, so setCommentMoreData can
	 * drop it when a server page arrives.
	 */
	private void setCommentData(ThreadDetailCommentData data) {
		// 加入评论
		if (data != null) {
			data.setViewName(ItemSquareDetailComment.class.getName());
			mEntryAdapter.insert(data, mEntryAdapter.getCount()
					- getRecommendCount());
			mTempComments.add(data);
			mCommentListNum++;
			mListView.setSelection(mListView.getCount() - 1);
		}
	}

	/**
	 * Appends a server page of comments. Local comments from mTempComments are removed first,
	 * because a later page can contain the same posts. Entries go in before the trailing
	 * recommendation rows.
	 */
	private void setCommentMoreData(ListEntry data) {
		if (data.getEntries().size() < 10) {
			mListView.removeFooterView(loadingView);
		}
		// 加入评论
		if (data != null && data.getEntries().size() > 0) {

			if (mTempComments.getEntries().size() > 0) {
				for (Entry entry : mTempComments.getEntries()) {
					if (mEntryAdapter.getListEntry().getEntries()
							.contains(entry)) {
						mEntryAdapter.remove(entry);
					}
				}
				mTempComments.clear();
			}

			for (Entry entry : data.getEntries()) {
				entry.setViewName(ItemSquareDetailComment.class.getName());
				mEntryAdapter.insert(entry, mEntryAdapter.getCount()
						- getRecommendCount());
				mCommentListNum++;
				if (loadingView == null) {
					mListView.addFooterView(loadingView);
				}
				tvloading.setText("努力加载中...");
			}

		}

		// Re-enables scroll paging once the page has arrived, even when it is empty.
		isNotification = false;

		if (data != null && data.getEntries().size() < 10) {
			flag = true;
		}
	}

	/**
	 * Inserts an earlier page just below the "load earlier" row. Walking the page backwards while
	 * always inserting at index 2 keeps page order. The loop stops above index 0, so the page's
	 * first entry is not inserted.
	 */
	private void setBeforeCommentData(ListEntry data) {
		// 加入评论
		if (data != null && data.getEntries().size() > 0) {
			for (int i = data.getEntries().size() - 1; i > 0; i--) {
				Entry entry = data.getEntries().get(i);
				entry.setViewName(ItemSquareDetailComment.class.getName());
				mCommentListNum++;
				mEntryAdapter.insert(entry, 2);
			}
			mEntryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only products with a title get a row. Categories below use the same row view and need a
	 * name.
	 */
	private void setProductData(MallProductEntry data) {
		if (data != null) {
			if (!StringUtils.isEmpty(data.getTitle())) {
				data.setViewName(ItemSquareDetailProduct.class.getName());
				mEntryAdapter.add(data);
			}
		}
	}

	private void setCategoryData(MallCategoryEntry entry) {
		if (entry != null) {
			if (!StringUtils.isEmpty(entry.getName())) {
				entry.setViewName(ItemSquareDetailProduct.class.getName());
				mEntryAdapter.add(entry);
			}
		}

	}

	/**
	 * Knowledge entries need an intro and topic entries need a question, or they are skipped. Any
	 * other non-null entry is added with the knowledge row view.
	 */
	private void setData(Entry data) {
		if (data != null) {
			if (data instanceof BangKnowledgeRecommend) {
				BangKnowledgeRecommend bkr = (BangKnowledgeRecommend) data;
				if (StringUtils.isEmpty(bkr.getIntro()))
					return;
			} else if (data instanceof BangTopicRecommend) {
				BangTopicRecommend btr = (BangTopicRecommend) data;
				if (StringUtils.isEmpty(btr.getQuestion()))
					return;
			}

			data.setViewName(ItemSquareDetailKnowledge.class.getName());
			mEntryAdapter.add(data);
		}
	}

	/**
	 * 加载更多评论
	 */
	private void getMoreComment(int limit, final boolean isBefore) {
		SnSManager.getDetailMoreComment(this, Integer.parseInt(id),
				commentNext, limit, mOrderType, new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading(loading);
						if (isSuccess == 0) {
							if (data != null
									&& data instanceof ThreadDetailData
									&& !TextUtils.isEmpty(commentNext)) {
								ThreadDetailData threadDetailData = (ThreadDetailData) data;
								commentNext = threadDetailData
										.getCommentListNext();
								if (isBefore) {
									setBeforeCommentData(threadDetailData
											.getCommentList());
								} else {
									setCommentMoreData(threadDetailData
											.getCommentList());
								}

								if (isLast) {
									isLast = false;
									mListView.setSelection(mEntryAdapter
											.getCount() - 1);
								}
							} else {
								if (isBefore) {
									// An empty or invalid earlier page removes the "load earlier"
									// row at index 1.
									mEntryAdapter.remove(mEntryAdapter
											.getItem(1));
									mEntryAdapter.notifyDataSetChanged();
								}
								mListView.removeFooterView(loadingView);
							}
						} else {
							// On failure the server message is shown as a String, the footer text
							// switches to the failure text and its spinner hides. The gate is
							// reopened so that the next idle scroll retries.
							SylalinToast.toastShow(
									InvitationDetailActivity.this,
									(String) data);
							tvloading.setText("加载失败");
							prgloading.setVisibility(View.GONE);
							isNotification = false;
						}
					}
				});
	}

	/**
	 * 获取楼主评论
	 */
	private void getMoreCommentHost(String next, final int entryId) {
		commentNext = next;
		SnSManager.getDetailCommentHost(this, Integer.parseInt(id), entryId,
				next, mOrderTypeHost, new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading(loading);
						if (isSuccess == 0) {
							if (data != null
									&& data instanceof ThreadDetailData
									&& !TextUtils.isEmpty(commentNext)) {
								ThreadDetailData threadDetailData = (ThreadDetailData) data;
								commentNext = threadDetailData
										.getCommentListNext();
								if (threadDetailData.getCommentList()
										.getEntries().size() == 0
										&& entryId == 1) {
									SylalinToast
											.toastShow(
													InvitationDetailActivity.this,
													getResources()
															.getString(
																	R.string.host_null));
								}
								setCommentMoreData(threadDetailData
										.getCommentList());

								if (isLast) {
									isLast = false;
									mListView.setSelection(mEntryAdapter
											.getCount() - 1);
								}
							} else {
								mListView.removeFooterView(loadingView);
							}
						} else {
							SylalinToast.toastShow(
									InvitationDetailActivity.this,
									(String) data);
							tvloading.setText("加载失败");
							prgloading.setVisibility(View.GONE);
							isNotification = false;
						}
					}
				});
	}

	/**
	 * 获取图片评论
	 */
	private void getMoreCommentPicture(String next, final int entryId) {
		commentNext = next;
		SnSManager.getDetailCommentPicture(this, Integer.parseInt(id),
				entryId, next, mOrderTypePic, new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading(loading);
						if (isSuccess == 0) {
							if (data != null
									&& data instanceof ThreadDetailData
									&& !TextUtils.isEmpty(commentNext)) {
								ThreadDetailData threadDetailData = (ThreadDetailData) data;
								commentNext = threadDetailData
										.getCommentListNext();
								if (threadDetailData.getCommentList()
										.getEntries().size() == 0
										&& entryId == 1) {
									SylalinToast
											.toastShow(
													InvitationDetailActivity.this,
													getResources()
															.getString(
																	R.string.pic_null));
								}
								setCommentMoreData(threadDetailData
										.getCommentList());

								if (isLast) {
									isLast = false;
									mListView.setSelection(mEntryAdapter
											.getCount() - 1);
								}
							} else {
								mListView.removeFooterView(loadingView);
							}
						} else {
							SylalinToast.toastShow(
									InvitationDetailActivity.this,
									(String) data);
							tvloading.setText("加载失败");
							prgloading.setVisibility(View.GONE);
							isNotification = false;
						}
					}
				});
	}

	/**
	 * 评论发表
	 */
	private void publishComment() {
		// Send is disabled until the server answers and is re-enabled on every outcome. mParent
		// and mPostUserId are null for a top-level comment and set by the reply action.
		hideSoftKeyboard();
		mTvDetailsButtomSend.setEnabled(false);
		SnSManager.publishComment(this, mCommentData, mParent, 0, 0, mParent,
				mPostUserId, new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						if (data != null) {
							if (isSuccess == 0) {
								BangBangThreads.BangBangPost post = (BangBangThreads.BangBangPost) data;
								mEtDetailsButtomNarrow.setText("");
								mEtDetailsButtomNarrow.setVisibility(View.VISIBLE);
								SylalinToast
										.toastShow(
												InvitationDetailActivity.this,
												getString(R.string.detail_comment_success));
								mIvSquareButtomPic.setVisibility(View.GONE);
								mBtnDetailsButtomAdd.setVisibility(View.VISIBLE);
								mIvSquareButtomClose.setVisibility(View.GONE);
								dismissInputSoft();
								// The reward animation plays only when the post earned a non-zero
								// amount.
								if (post.getuDou() != 0) {
									mUduanAnimationView.startPlay(String.format(
											getResources().getString(
													R.string.publish_done_udou),
											post.getuDou().toString()));
								}

								// Only when the list already holds the last comment page is the
								// new comment inserted locally, with the server floor or the local
								// count as fallback. The result intent for the caller is set in
								// the same case.
								if (flag) {
									mCommentData
											.setPublishTime(getString(R.string.detail_comment_time));
									if (post.getFloor() == 0) {
										mCommentData.setFloor(mCommentListNum);
									} else {
										mCommentData.setFloor(post.getFloor());
									}
									mCommentData.setPostId(post.getId());
									setCommentData(mCommentData);
									mListView.setSelection(mEntryAdapter
											.getCount());
									setActivityResult(mCommentData);
								}
								// A fresh draft replaces the sent one, and the reply target is
								// cleared so the next comment is top-level.
								mCommentData = null;
								initDetailCommentData();
								mParent = null;
								mPostUserId = null;

							} else {
								SylalinToast.toastShow(
										InvitationDetailActivity.this,
										(String) data);
							}
						}
						mTvDetailsButtomSend.setEnabled(true);
					}
				});
	}

	/**
	 * 更新话题详情页数据
	 * 
	 * @param commentData
	 */
	private void setActivityResult(ThreadDetailCommentData commentData) {
		// The result action depends on which screen opened this one, taken from the class-name
		// extra; the new comment travels as an extra.
		Intent resultIntent = new Intent();
		// 从BangDetailActivity 过来
		if (!TextUtils.isEmpty(mFromName)
				&& mFromName.equals(BangDetailActivity.class.getName())) {
			resultIntent.setAction("com.sylalin.app.intent.ation.bangdetail.receiver");
		} else {
			resultIntent.setAction("com.sylalin.app.intent.action.squarerefresh");
		}
		resultIntent.putExtra("com.sylalin.app.intent.extra.square.refreshtype",
				"recommend_broadcase_to_squarefragment");
		resultIntent.putExtra("com.sylalin.app.intent.extras.recommend_update",
				commentData);
		setResult(RESULT_OK, resultIntent);
	}

	/**
	 * Shows the picked image as a preview and hides the add panel before the upload starts.
	 */
	private void imageResult(String path) {
		mTvDetailsButtomSend.setTextColor(getResources().getColor(mellemex.res.R.color.utan_baby_main));
		mEtDetailsButtomNarrow.setVisibility(View.VISIBLE);
		mLlDetailsButtomAdd.setVisibility(View.GONE);
		mIvSquareButtomPic.setImageDrawable(new BitmapDrawable(ImageUtils
				.getBitmapWithPath(path)));
		mIvSquareButtomPic.setVisibility(View.VISIBLE);
	}

	/**
	 * 图片上传
	 * 
	 * @param userid
	 * @param filePath
	 */
	private void uploadingImage(String userid, String filePath) {
		// Re-saves the image under its file name after the last '/', so "/sdcard/DCIM/a.jpg" is
		// saved as "a.jpg", and uploads that copy. The spinner shown here is what onClick checks
		// to refuse sending mid-upload.
		showProgressBar();
		String savedPath = ImageUtils.saveBitmap(
				ImageUtils.getBitmapWithPath(filePath),
				filePath.substring(filePath.lastIndexOf("/") + 1));
		SnSManager.getUploadingImage(this, userid, savedPath, new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				// The spinner is hidden through the Handler, which was created with the activity,
				// so the view change runs on that thread. dismissProgressBar also reveals the
				// close button.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressBar();
					}
				});

				// The upload result gives the draft its big image (the show value) and its small
				// image (the id). A send is refused while an attached image has no big image.
				if (isSuccess == 0) {
					mCommentData
							.setBigImage(((UploadingImageRequest.UploadingImageContents) data)
									.getShow());
					mCommentData
							.setSmallImage(((UploadingImageRequest.UploadingImageContents) data)
									.getId());
					SylalinToast
							.toastShow(
									InvitationDetailActivity.this,
									getString(R.string.detail_comment_pic_upload));
				} else {
					// A failure with an empty message falls back to the generic network error
					// text.
					if (TextUtils.isEmpty((String) data)) {
						SylalinToast.toastShow(
								InvitationDetailActivity.this,
								mellemex.res.R.string.network_error);
					} else {
						SylalinToast.toastShow(
								InvitationDetailActivity.this,
								(String) data);
					}
				}
			}
		});
	}

	/**
	 * 获取评论的评论
	 * 
	 * @param commentData
	 */
	private void getReplyCommentRequest(
			final ThreadDetailCommentData commentData) {
		// Fetches the comment this one replies to, by its reply post id, and attaches it so the
		// expanded row can draw it.
		SnSManager.GetCommentOfSingleRequest(this,
				commentData.getReplyPostId(), new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						if (isSuccess == 0) {
							if (data != null
									&& data instanceof ThreadDetailCommentData) {
								commentData
										.setReplyCommentData((ThreadDetailCommentData) data);
								mEntryAdapter.notifyDataSetChanged();
							}
						} else {
							SylalinToast.toastShow(
									InvitationDetailActivity.this,
									(String) data);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker result loads the chosen MultialbumData path, previews it and uploads it for the
		// logged-in user.
		switch (requestCode) {
		case FROM_EDIT:
			if (data != null) {
				MultialbumData image = (MultialbumData) data
						.getExtras().getSerializable(
								"com.sylalin.app.intent.action.album.photo");
				final String path = image.getImagePath();
				String userid = PsPushUserData.getUserId
						(InvitationDetailActivity.this);
				imageResult(path);
				uploadingImage(userid, path);
			}
			break;
		default:
			break;
		}

		// Every OK result is also passed to the Weibo handler to finish a pending authorization.
		if (mSsoHandler != null) {
			if (resultCode == RESULT_OK) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	private void gotoAblum() {
		Intent intent = new Intent(this, SelectPhotoActivity.class);
		intent.putExtra("com.sylalin.app.intent.extra.multialbum.selecttype",
				"edit");
		startActivityForResult(intent, FROM_EDIT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换讨论
		case mellemex.res.R.id.tv_title:
			getPopupWindow();
			break;
		// 返回
		case mellemex.res.R.id.btn_left:
			onBackPressed();
			break;
		// 分享按钮
		case utan.android.melleMex.R.id.btn_share:
			showShareDialog();
			break;
		// 首页按钮
		case R.id.btn_home:
			SylalinApplication.getInstance().HomeToLoft();
			break;

		// 切换讨论
		case R.id.iv_options:
			getPopupWindow();
			break;

		case R.id.btn_details_buttom_add:
			dismissInputSoft();
			if (PsPushUserData.getStatus(InvitationDetailActivity.this) == PsPushUserData.YURONGUSER_ONLINE) {
				gotoAblum();
			} else {
				gotoLogin();
			}
			break;

		case R.id.iv_square_buttom_pic:
			gotoAblum();
			break;
		case R.id.iv_square_buttom_close:
			mCommentData.setBigImage(null);
			mTvDetailsButtomSend.setTextColor(getResources().getColor(mellemex.res.R.color.utan_baby_line_gray));
			mEtDetailsButtomNarrow.setVisibility(View.VISIBLE);
			mBtnDetailsButtomAdd.setVisibility(View.VISIBLE);
			mIvSquareButtomPic.setVisibility(View.GONE);
			mIvSquareButtomClose.setVisibility(View.GONE);
			mEtDetailsButtomNarrow.setFocusable(true);
			mEtDetailsButtomNarrow.setFocusableInTouchMode(true);
			mEtDetailsButtomNarrow.requestFocus();
			showInputSoft(mEtDetailsButtomNarrow);
			break;
		case R.id.et_details_buttom_narrow:
			mLlDetailsButtomAdd.setVisibility(View.GONE);
			break;
		case R.id.btn_details_buttom_mike:
			startSpeak();
			break;
		case R.id.tv_details_buttom_send:
			if (PsPushUserData.getStatus(InvitationDetailActivity.this) == PsPushUserData.YURONGUSER_OFFLINE) {
				gotoLogin();
			} else {
				String content = mEtDetailsButtomNarrow.getText().toString();

				// The checks run in order. An attached or uploading image with no big image yet
				// blocks first; then blank text; then a reply prefix left unchanged.
				if ((mIvSquareButtomClose.getVisibility() == View.VISIBLE || mPbDetailComment
						.getVisibility() == View.VISIBLE)
						&& TextUtils.isEmpty(mCommentData.getBigImage())) {
					SylalinToast.toastShow(InvitationDetailActivity.this,
							getString(R.string.detail_comment_pic_no_upload));
				} else if (TextUtils.isEmpty(content.trim())) {
					SylalinToast.toastShow(InvitationDetailActivity.this,
							getString(R.string.detail_comment_isnull));
				} else if (content.equals(mComment)) {
					SylalinToast.toastShow(InvitationDetailActivity.this,
							getString(R.string.detail_replay_isnull));
				} else {
					SylalinToast.toastShow(InvitationDetailActivity.this,
							getString(R.string.detail_publish));
					mCommentData.setContent(content);
					publishComment();
				}
			}
			break;
		case R.id.ll_add_pic:
			if (PsPushUserData.getStatus(InvitationDetailActivity.this) != PsPushUserData.YURONGUSER_ONLINE) {
				gotoLogin();
			}
			break;

		}
	}

	/**
	 * 收起输入法
	 */
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mTvDetailsButtomSend.getWindowToken(), 0);
	}

	/**
	 * 进入详情排序
	 * 
	 * @param data
	 */
	private void sortCommentList(ThreadDetailData data) {
		// Re-adds the thread row and the trailing knowledge, question-answer and category or
		// product rows, without comments, after the sort action clears the adapter.
		data.setViewName(ItemSquareDetail.class.getName());
		mEntryAdapter.add(data);
		setData(data.getKnowledge());
		setData(data.getQuestionAnswer());
		if (data.getEntry() != null) {
			setCategoryData(data.getEntry());
		} else if (data.getMall() != null) {
			setProductData(data.getMall());
		}
	}

	/**
	 * Sends a moderation or like action. Threads are keyed by thread id and comments by post id;
	 * any other entry sends an empty id. Types with no success text in the switch toast an empty
	 * string.
	 */
	private void accessControlRequest(final int type, final Entry entry) {
		String id = "";
		if (entry instanceof ThreadDetailData) {
			ThreadDetailData data = (ThreadDetailData) entry;
			id = String.valueOf(data.getThreadId());
		} else if (entry instanceof ThreadDetailCommentData) {
			ThreadDetailCommentData data = (ThreadDetailCommentData) entry;
			id = String.valueOf(data.getPostId());
		}
		SnSManager.accessControlRequest(this, id, type,
				new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						if (isSuccess == 0) {
							String show = "";
							switch (type) {
							case AccessControlRequest.ACCESS_TYPE_REPORT_THREAD:
								show = getResources().getString(
										R.string.btn_report_success);
								break;
							case AccessControlRequest.ACCESS_TYPE_REPORT_POST:
								show = getResources().getString(
										R.string.btn_report_post_success);
								break;
							case AccessControlRequest.ACCESS_TYPE_DELETE_THREAD:
								show = getResources().getString(
										R.string.btn_delete_success);
								break;
							case AccessControlRequest.ACCESS_TYPE_FORBIDE_THREAD:
								show = getResources().getString(
										R.string.btn_frozen_success);
								break;
							case AccessControlRequest.ACCESS_TYPE_LOCKING_THREAD:
								show = getResources().getString(
										R.string.btn_lock_success);
								break;
							case AccessControlRequest.ACCESS_TYPE_DELETE_POST:
								show = getResources().getString(
										R.string.btn_delete_success);
								break;
							case AccessControlRequest.ACCESS_TYPE_LOVE_THREAD:
								show = getResources().getString(
										R.string.btn_favorite_success);
								break;
							}
							SylalinToast.toastShow(InvitationDetailActivity.this,
									show);
							// Deleting the thread broadcasts a square refresh and closes the
							// screen. Deleting a comment only removes its row.
							if (type == AccessControlRequest.ACCESS_TYPE_DELETE_THREAD) {
								com.sylalin.app.model.Intent intent = new com.sylalin.app.model.Intent();
								intent.setAction("com.sylalin.app.intent.action.squarerefresh");
								intent.putExtra(
										"com.sylalin.app.intent.extra.square.refreshtype",
										"square_refresh_dele_thread");
								sendBroadcast(intent);
								finish();
							} else if (type == AccessControlRequest.ACCESS_TYPE_DELETE_POST) {
								mEntryAdapter.remove(entry);
								mEntryAdapter.notifyDataSetChanged();
							}
						} else {
							SylalinToast.toastShow(InvitationDetailActivity.this,
									(String) data);
						}
					}
				});
	}

	private void showProgressBar() {
		mPbDetailComment.setVisibility(View.VISIBLE);
	}

	/**
	 * Called when an upload finishes, whether it succeeded or failed, so the close button shows in
	 * both cases.
	 */
	private void dismissProgressBar() {
		mIvSquareButtomClose.setVisibility(View.VISIBLE);
		mPbDetailComment.setVisibility(View.GONE);
	}

	private void gotoLogin() {
		SylalinToast.toastShow(InvitationDetailActivity.this, getResources()
				.getString(R.string.bang_no_login));
		SylalinApplication.getInstance().gotoLogin(null);
	}

	/**
	 * Opens the photo viewer with a one-item list. The thumbnail's rect is passed on when the
	 * entry's intent carries one.
	 */
	private void gotoDetailPic(ImageData data) {
		Intent intent = new Intent();
		intent.setClass(InvitationDetailActivity.this,
				DetailPhotoViewActvitiy.class);
		ListEntry list = new ListEntry();
		list.add(data);
		if (data.getIntent() != null) {
			intent.putExtra("com.sylalin.app.intent.photos.rect", (Parcelable) data.getIntent()
					.getParcelableExtra("com.sylalin.app.intent.photos.rect"));
		}
		intent.putExtra("com.sylalin.app.intent.bangimages", list);
		InvitationDetailActivity.this.startActivity(intent);
	}

	private void gotoDetailPic(ThreadDetailCommentData data) {
		Intent intent = new Intent();
		intent.setClass(InvitationDetailActivity.this,
				DetailPhotoViewActvitiy.class);
		ListEntry list = new ListEntry();
		list.add(data);
		if (data.getIntent() != null) {
			intent.putExtra("com.sylalin.app.intent.photos.rect", (Parcelable) data.getIntent()
					.getParcelableExtra("com.sylalin.app.intent.photos.rect"));
		}
		intent.putExtra("com.sylalin.app.intent.bangimages", list);
		InvitationDetailActivity.this.startActivity(intent);
	}

	/**
	 * A new long-press dialog is built for each comment. It is shown only when logged in;
	 * otherwise login opens.
	 */
	private void showLongClickDialog(ThreadDetailCommentData data) {
		mLongClickDialog = new CustomDialog(this,
				new DialogDetailLongPress(this), R.anim.longclick_dialog_enter_anim,
				R.anim.longclick_dialog_out_anim, R.id.llt_move_animation);
		mLongClickDialog.populate(data);
		mLongClickDialog.setSelectionListener(mShareListener);
		if (PsPushUserData.isLogin(InvitationDetailActivity.this)) {
			mLongClickDialog.show();
		} else {
			SylalinApplication.getInstance().gotoLogin(null);
		}
	}

	private void showShareDialog() {
		if (PsPushUserData.isLogin(InvitationDetailActivity.this)) {
			mShareDialog.show();
		} else {
			SylalinApplication.getInstance().gotoLogin(null);
		}
	}

	private void showControlDialog() {
		if (PsPushUserData.isLogin(InvitationDetailActivity.this)) {
			mControlDialog.show();
		} else {
			SylalinApplication.getInstance().gotoLogin(null);
		}
	}

	private void dismissLongClickDialog() {
		if (mLongClickDialog != null && mLongClickDialog.isShowing()) {
			mLongClickDialog.dismiss();
		}
	}

	/**
	 * Closes the share and control dialogs when showing; mShareListener calls this after handling
	 * any action.
	 */
	private void dismissDialog() {
		if (mShareDialog != null && mShareDialog.isShowing()) {
			mShareDialog.dismiss();
		}
		if (mControlDialog != null && mControlDialog.isShowing()) {
			mControlDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEntryAdapter.clear();
	}

	private void showInputSoft(View view) {
		mInputMethodManager.showSoftInput(view, 0);
	}

	private void dismissInputSoft() {
		// The input's window token: with no focused view (nothing tapped yet) there is no current
		// focus to ask.
		mInputMethodManager.hideSoftInputFromWindow(mEtDetailsButtomNarrow
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The filter popup is two fifths of the screen width; 1080px gives 432px. It is created
	 * focusable, and its rows report to mListener. Touching the list inside it closes it and
	 * resets the options icon.
	 */
	private void initPopupWindow() {
		// 计算偏移量
		dm_width = SylalinApplication.getInstance()
				.getDisplayMetrics().widthPixels;

		mItemCommentScreening = new ItemCommentScreening(this);

		mItemCommentScreening.setSelectionListener(mListener);

		mItemCommentScreening
				.setOnTouchListener(new android.view.View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupWindow != null && popupWindow.isShowing()) {
							mIvOptions
									.setBackgroundResource(R.drawable.pop_options_dimiss);
							popupWindow.dismiss();
						}
						return false;
					}
				});

		popupWindow = new PopupWindow(mItemCommentScreening, dm_width * 2 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

	}

	/**
	 * Toggles the filter popup. On opening it marks the current filter and drops under the top
	 * bar, offset by three tenths of the width; 1080px gives 324px.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				mIvOptions.setBackgroundResource(R.drawable.pop_options_dimiss);
				popupWindow.dismiss();
			} else {
				mIvOptions.setBackgroundResource(R.drawable.pop_options_show);
				mItemCommentScreening.populate(commentOption);
				popupWindow.showAsDropDown(mBarTop, dm_width * 3 / 10, 0);
			}
		}
	}

}
