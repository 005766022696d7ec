/*
 * Shows one circle's thread list in a pull-to-refresh list and handles what the user taps in it.
 * BangThreadRequest loads pages of threads into the shared EntryAdapter; page 1 clears the adapter
 * and puts the circle header back first. Row taps reach mSelectionListener, which opens detail or
 * photo screens, likes a thread, or joins or leaves the circle. Sharing first loads the thread
 * detail into mThreadDetailData and then opens the share dialog, whose choice mShareListener turns
 * into a call for the chosen network. The header from each first page is passed to the
 * OnPublishTypeListener.
 */
package com.sylalin.app.ui.tabutan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.bang.BangThreadHeadData;
import com.sylalin.app.data.system.ShareParams;
import com.sylalin.app.model.DataTypeTransformer;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.ui.detailphotoview.DetailPhotoViewActvitiy;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.bang.ItemBangListViewHeader;
import com.sylalin.app.widget.dialog.CustomDialog;
import com.sylalin.app.widget.dialog.DialogShare;
import com.sylalin.app.widget.sns.ItemSquareTop;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import utan.android.melleMex.R;
import utan.android.melleMex.share.ShareAction;

public class BangContentFragment extends BaseFragment {
	
	/**
	 * Read from the host activity's intent in onCreateView; its bang id keys every thread request.
	 */
	private BangData mBangData;
	private PublishTypeData sendData;
	private PullToRefreshListView mPullToRefreshListView;
	private RelativeLayout loading;
	/**
	 * Last header received; kept so a first page that comes back without a header can still show
	 * one.
	 */
	private Entry mHeaderEntry;
	private ListView mListView;
	/**
	 * Page to request next: reset to 1 by a pull from the top, raised by 1 by a pull from the
	 * bottom.
	 */
	private int mPage = 1;
	private EntryAdapter mEntryAdapter;
	private SsoHandler mSsoHandler;
	private CustomDialog mShareDialog;
	private OnPublishTypeListener mPublishTypeListener;
	/**
	 * Thread detail loaded by BangSquareDetail just before the share dialog opens; mShareListener
	 * reads only this object, not the tapped row.
	 */
	private ThreadDetailData mThreadDetailData;
	
	/**
	 * Packs the four share values into the ShareParams object that the ShareAction helpers take.
	 */
	public static ShareParams getShareParams(String title, String content, String picUrl,
			String sUrl) {
		ShareParams shareParams = new ShareParams();
		shareParams.setTitle(title);
		shareParams.setContent(content);
		shareParams.setPic(picUrl);
		shareParams.setUrl(sUrl);
		return shareParams;
	}
	
	/**
	 * Runs when a network is picked in the share dialog. The dialog only opens after
	 * BangSquareDetail has set mThreadDetailData, so that field holds the thread being shared. The
	 * dialog is dismissed on every path.
	 */
	public SelectionListener<Entry> mShareListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry data, boolean selected) {
			String curTitle = "";
			String curContent = "";
			String curUrl = "";
			String sAction = "";
			String sPic = "";
			
			// An entry without an intent or action carries no network choice, so the dialog just
			// closes.
			if (data.getIntent() != null && data.getIntent().getAction() != null) {
				sAction = data.getIntent().getAction();
				// Uses the local file of the image that BangSquareDetail started downloading; if
				// it is not cached yet, the share goes out without a picture.
				if(!TextUtils.isEmpty(mThreadDetailData.getImage()) 
						&& ImageLoader.getInstance(getActivity()).getCachePath(mThreadDetailData.getImage()) != null
						)
				{
					sPic = ImageLoader.getInstance(getActivity()).getCachePath(mThreadDetailData.getImage()).getPath();
				}
				else
				{
					sPic = "";
				}
				
				
				// Cuts the share text for the title, e.g. text of length 20 gives its first 14
				// characters as title and all 20 as content.
				if(mThreadDetailData.getShareContent().length() > 15)
				{
					curTitle = mThreadDetailData.getShareContent().substring(0, 14);
				}
				else
				{
					curTitle = mThreadDetailData.getShareContent();
				}
				
				if(mThreadDetailData.getShareContent().length() > 30)
				{
					curContent = mThreadDetailData.getShareContent().substring(0, 29);
				}
				else
				{
					curContent = mThreadDetailData.getShareContent();
				}
				//目前包含网址
				if(Utility.isHasWebLabel(mThreadDetailData.getShareContent()))
				{
					curTitle = getResources().getString(R.string.app_real_name);
					curContent = Utility.getWebViewTitle(mThreadDetailData.getContent());
					if(TextUtils.isEmpty(curContent))
					{
						if(mThreadDetailData.getShareContent().length() > 30)
						{
							curContent = mThreadDetailData.getShareContent().substring(0, 29);
						}
						else
						{
							curContent = mThreadDetailData.getShareContent();
						}
					}
					
				}
				
				
			} else {
				mShareDialog.dismiss();
				return;
			}
			
			if (sAction.equals("com.sylalin.app.intent.action.share.weixin")) {
				ShareAction.shareWx(getActivity(), getShareParams(curTitle,
						curContent, sPic, mThreadDetailData.getUrl()));
			} else if (sAction.equals("com.sylalin.app.intent.action.share.weixin_friend")) {
				ShareAction.shareWxZone(getActivity(), getShareParams(curTitle,
						curContent, sPic, mThreadDetailData.getUrl()));
			} else if (sAction.equals("com.sylalin.app.intent.action.share.weibo")) {
				// Weibo text gets the thread URL and an attribution with the author's real name,
				// but only when there is some text to add them to.
				if(!TextUtils.isEmpty(curContent)){
					curContent += mThreadDetailData.getUrl() + "(分享自-" + mThreadDetailData.getUser().getRealName() + " @示例账号)";
				}
				ShareAction.shareSinaWeibo(getActivity(), mSsoHandler, getShareParams(
						curTitle, curContent, sPic, mThreadDetailData.getUrl()));
			} else if (sAction.equals("com.sylalin.app.intent.action.share.qq_zone")) {
				// QQ Zone takes the remote image URL, not the cached file path used for the other
				// networks.
				ShareAction.getdoShareToQzone(getActivity(),curTitle
						, curContent ,
						mThreadDetailData.getImage(), mThreadDetailData.getUrl());
			} else if (sAction.equals("com.sylalin.app.intent.action.share.qq_weibo")) {
				curUrl = mThreadDetailData.getUrl();
				// QQ Weibo has no separate URL field, so the URL and the share_form text are
				// appended to the body.
				curContent += (curUrl + getResources().getString(R.string.share_form));
				ShareAction.shareQQWeibo(getActivity(), curContent, mThreadDetailData.getImage());
			}
			mShareDialog.dismiss();
		}
	};
	
	/**
	 * Pull from the top reloads from page 1; pull from the bottom asks for the next page. Both go
	 * through BangThreadRequest, which ends the refresh animation when it answers.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (refreshView.isHeaderShown()) {
				mPage = 1;
			} else {
				mPage++;
			}
			BangThreadRequest();
		}
	};

	/**
	 * Sends each row action to its handler. Thread rows and header rows use different action sets,
	 * and any other entry type is ignored.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry data, boolean selected) {
			if (data.getIntent() != null) {
				String action = data.getIntent().getAction();
				if (data instanceof ThreadDetailData) {//bang圈详情
					final ThreadDetailData detailData = (ThreadDetailData) data;
					if (action.equals("com.sylalin.app.intent.action.bangsquaredetatil")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), InvitationDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("id",
								detailData.getThreadId() + "");
						startActivity(intent);
					}  else if (data.getIntent().getAction()
							.equals("com.sylalin.app.intent.action.bangsquaredetatilmorepic")) {							
						// Several pictures: the thread's own image list goes to the photo viewer.
						Intent intent = new Intent(getActivity(),
								DetailPhotoViewActvitiy.class);
						intent.putExtra("com.sylalin.app.intent.bangimages",
								detailData.getImageList());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if (data.getIntent().getAction()
							.equals("com.sylalin.app.intent.action.bangsquaredetatilpic")) {
						// Single picture: a one-item image list is built from the thread image and
						// also stored back on the thread. The rect extra from the tap is passed on
						// for the viewer.
						Intent intent = new Intent(getActivity(),
								DetailPhotoViewActvitiy.class);
						ListEntry list = new ListEntry();
						ImageData bang = new ImageData();
						bang.setBigPic(detailData.getImage());
						list.add(bang);
						detailData.setImageList(list);
						intent.putExtra("com.sylalin.app.intent.bangimages",
								detailData.getImageList());
						if(data.getIntent() != null)
						{
							intent.putExtra("com.sylalin.app.intent.photos.rect",
								(Parcelable) data.getIntent().getParcelableExtra("com.sylalin.app.intent.photos.rect"));
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if(data.getIntent().getAction()
							.equals("com.sylalin.app.intent.action.gotouserinfo")) {
						SylalinApplication.getInstance().gotoUserHomePage(
								getActivity(), detailData.getUser());
					} else if(action.equals("com.sylalin.app.intent.action.operation.favorite")) {
						//点赞
						if (PsPushUserData.isLogin(getActivity())) {
							// On success the like count goes up by one locally and the list
							// redraws, without reloading. On failure arg is shown as the toast
							// message.
							SnSManager.accessControlRequest(getActivity(),
									detailData.getThreadId() + "",
									9,
									new RequestListener() {

										@Override
										public void onResult(int errorCode,
												Object arg) {
											if (errorCode == 0) {
												SylalinToast.toastShow(getActivity(), getResources().getString(R.string.btn_zang_success));
												detailData
														.setLoveCnt(detailData.getLoveCnt() + 1);
												mEntryAdapter
														.notifyDataSetChanged();
											} else {
												SylalinToast.toastShow(getActivity(), (String) arg);
											}
										}
									});
						} else {
							SylalinApplication.getInstance().gotoLogin(null);
						}
					} else if(action.equals("com.sylalin.app.intent.action.squaredetailshare")) {
						// Sharing needs the full thread detail, so it is loaded first; that load
						// opens the dialog.
						BangSquareDetail(detailData.getThreadId());
					}
				} else if(data instanceof BangThreadHeadData) {//Bang头部信息项
					final BangThreadHeadData bangHeadData = (BangThreadHeadData)data;
					if (action.equals("com.sylalin.app.intent.action.banglistheader")) {
						Intent intent = new Intent(getActivity(),BangMemberRankActivity.class);
						intent.putExtra("com.sylalin.app.intent.extra.bangid", bangHeadData.getBang_id());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if(action.equals("com.sylalin.app.intent.action.bangjoinbang")) {//加入Bang圈
						if(PsPushUserData.isLogin(getActivity())){
							joinBangrequest(bangHeadData);
						} else {
							SylalinApplication.getInstance().gotoLogin(null);
						}
					} else if(action.equals("com.sylalin.app.intent.action.bangleavebang")) {//离开BAng圈
						if(PsPushUserData.isLogin(getActivity())){
							leaveBangrequest(bangHeadData);
						} else {
							SylalinApplication.getInstance().gotoLogin(null);
						}
					}
				}
				
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(
				R.layout.widget_fragment_square, container, false);
		// The view must be set up before the first request, because the callback uses the adapter,
		// loading view and refresh list.
		init(getActivity());
		initView(contextView);
		// The activity's intent must carry the circle under this key; there is no fallback.
		mBangData = (BangData)getActivity().getIntent().getExtras().
				getSerializable(("com.sylalin.app.intent.extra.banglist"));
		BangThreadRequest();
		return contextView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView(View view) {
		initRefreshListView(view);
		mShareDialog = new CustomDialog(getActivity(), new DialogShare(
				getActivity()));
		mShareDialog.setSelectionListener(mShareListener);
		// Sina Weibo login setup used by shareSinaWeibo; onActivityResult passes the login result
		// back to it.
		AuthInfo authInfo = new AuthInfo(getActivity(),
				"YOUR_WEIBO_APP_KEY",
				"http://oauth.example/weibo/successcallback/", null);
		mSsoHandler = new SsoHandler(getActivity(), authInfo);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results reach the Weibo login handler; cancelled or failed ones are
		// dropped here.
		if (mSsoHandler != null && resultCode == Activity.RESULT_OK) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	private void initRefreshListView(View view) {
		loading = (RelativeLayout) view.findViewById(mellemex.res.R.id.loading);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.bangbang_refresh);
		// BOTH lets the list be pulled from the top to reload and from the bottom to load more.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullToRefreshListView.getRefreshableView();
		getActivity().registerForContextMenu(mListView);
		mPullToRefreshListView.setOnRefreshListener(this.mOnRefreshListener);
		mEntryAdapter = new EntryAdapter(getActivity());
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mListView.setAdapter(mEntryAdapter);
	}
	
	/**
	 * Every entry must be a BangBangThread; each one is set to the ItemSquareTop row view,
	 * converted to thread detail data and appended. The list redraws once, after the loop.
	 */
	private void setData(ListEntry listEntry) {
		for (Entry item : listEntry.getEntries()) {
			BangBangThreads.BangBangThread square = (BangBangThreads.BangBangThread) item;
			square.setViewName(ItemSquareTop.class.getName());
			this.mEntryAdapter.add(DataTypeTransformer.transformThreadDetail(square));
		}

		this.mEntryAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds the header row without redrawing; the redraw from the thread-list setData that follows
	 * also shows it.
	 */
	private void setData(Entry item) {
			item.setViewName(ItemBangListViewHeader.class.getName());
			this.mEntryAdapter.add(item);
	}
	/**
	 * 获取bang详情
	 */
	private void BangThreadRequest() {
		// Sends the page number together with the last thread shown (none on a reload) as the
		// cursor.
		Entry last = null;
		// Only the next-page request sends a cursor, and only when the last row is a thread. On
		// page 1 it stays null, e.g. with 21 rows ending in a thread, page 2 sends row 20.
		if (mPage > 1 && mEntryAdapter.getCount() > 0
				&& mEntryAdapter.getItem(mEntryAdapter.getCount() - 1) instanceof ThreadDetailData) {
			last = mEntryAdapter.getItem(mEntryAdapter.getCount() - 1);
		}
		BangManager.getBangThreadRequest(mPage, getActivity(),
								mBangData.getBangId(),
					last,
					new RequestListener() {
						@Override
						public void onResult(int errorCode, Object arg) {
							dismissLoading();
							if (errorCode == 0 && arg != null
									&& arg instanceof BangBangThreads) {
								BangBangThreads bangThreads = (BangBangThreads) arg;
								if (mPage == 1) {
									// A first page replaces everything, so the header must go back
									// in before the threads to stay on top.
									mEntryAdapter.clear();
							
									if (bangThreads.getThreadHeadEntry() != null) {
										mHeaderEntry = bangThreads.getThreadHeadEntry();
										// Called without a null check, so setPublishTypeListener
										// must run before the first page comes back.
										mPublishTypeListener
												.onPublishType(mHeaderEntry);
										setData(mHeaderEntry);
									}
									if (mHeaderEntry != null
											&& bangThreads.getThreadHeadEntry() == null) {
										setData(mHeaderEntry);
									}
								}
								setData(bangThreads.getThreadListEntry());
							}

							// Loading and refresh state end on every reply, including errors, so
							// the list never stays stuck refreshing.
							if (loading.getVisibility() == View.VISIBLE) {
								loading.setVisibility(View.GONE);
							}
							mPullToRefreshListView.onRefreshComplete();
						}
					});
	}
	
	/**
	 * 加入Bang圈
	 */
	private void joinBangrequest(final BangThreadHeadData data) {
		// On success the header is marked as joined locally (1) and redrawn. The reply text in arg
		// is shown either way.
		BangManager.bangJoinBang(getActivity(),
							data.getBang_id(), new RequestListener() {
								@Override
								public void onResult(int errorCode, Object arg) {
									if (errorCode == 0) {
											data.setIsJoin(1);
										mEntryAdapter.notifyDataSetChanged();
									}
									SylalinToast.toastShow(getActivity(), (String)arg);
								}
							});
	}
	/**
	 * 离开Bang圈
	 */
	private void leaveBangrequest(final BangThreadHeadData data) {
				// Mirror of joinBangrequest: success marks the header as not joined (0).
				BangManager.bangLeaveBang(getActivity(),
							data.getBang_id(), new RequestListener() {
								@Override
								public void onResult(int errorCode, Object arg) {
									if (errorCode == 0) {
											data.setIsJoin(0);
										mEntryAdapter.notifyDataSetChanged();
									}
									SylalinToast.toastShow(getActivity(), (String)arg);
								}
							});
	}
	/**
	 * 获取bang列表详情
	 */
	private void BangSquareDetail(int id) {
		// Loads one thread's detail for sharing. The image download fills the cache that
		// mShareListener reads, and the dialog opens only on a successful reply.
		showLoading();
		BangManager.getSquareDetail(getActivity(),
									id, new RequestListener() {

										@Override
										public void onResult(int errorCode,
												Object arg) {
											dismissLoading();
												if (errorCode == 0
														&& arg != null
														&& arg instanceof ThreadDetailData) {
													mThreadDetailData = (ThreadDetailData) arg;
													if(!StringUtils.isEmpty(mThreadDetailData.getImage())){
														ImageLoader.DownloadImage(getActivity(), mThreadDetailData.getImage(), null);
													}
													showShareDialog();
												}
										}
									});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the shared adapter when the fragment goes away.
		this.mEntryAdapter.clear();
	}

	/**
	 * The dialog is filled with the current user's id and the author's id, which parseInt needs as
	 * a numeric string. Users who are not logged in go to login instead.
	 */
	private void showShareDialog() {
		if(PsPushUserData.isLogin(getActivity())){
			User user = new User();
			user.setUserId(PsPushUserData.getUserId(getActivity()));
			user.setEntryId(Integer.parseInt(mThreadDetailData.getUser().getUserId()));
			mShareDialog.populate(user);
			mShareDialog.show();
		} else {
			SylalinApplication.getInstance().gotoLogin(null);
		}
	}
	
	public PublishTypeData getSendTypeData() {
		return sendData;
	}
	
	public void setPublishTypeListener(OnPublishTypeListener listener) {
		mPublishTypeListener = listener;
	}
	
	/**
	 * Gets the circle header from each first page that contains one.
	 */
	public interface OnPublishTypeListener {
		public void onPublishType(Entry data);
	}
	
}
