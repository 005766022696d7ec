/*
 * Shows the group tab. It has a header with avatar, title and an add button, a banner ad, and a
 * pull-to-refresh list. The list holds top groups followed by the user's own and recommended
 * groups. onCreateView builds the views and then starts the list and ad requests. BangListRequest
 * clears the shared adapter and sends two requests: setBangTopData inserts the top rows at the
 * front, and setData appends the others. A broadcast receiver is registered when the views are
 * built and unregistered in onDestroyView. It keeps the red-dot tip beside the avatar up to date,
 * and onResume recomputes the same tip.
 */
package com.sylalin.app.ui.mellemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.AdManager;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangBangList;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.ui.tabutan.AllBangActivity;
import com.sylalin.app.ui.tabutan.BangDetailActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.ad.MamaBangGalleryFragment;
import com.sylalin.app.widget.bang.ItemBang;
import com.sylalin.app.widget.bang.ItemBangTop;

import utan.android.melleMex.R;

//妈妈帮页面
public class Tab02_Mamabang extends BaseFragment {
	public final static int ICON_ID = R.drawable.main_bottom_bar_btn02;
	public final static int TAG_NAME = R.string.tab_host_tag_02;
	private Button mBtnTopPublish;
	private Button mBtnTopSearch;
	private ListView mListView;
	private View mListViewFooter;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private EntryAdapter mEntryAdapter;
	private FrameLayout mFlBanner;
	private MyBroadCastReceiver broadCastReciver;
	private SimpleDraweeView mIvUserPic;
	private TextView mTvTitle;
	private TextView mTipView;
	private RelativeLayout loading;
	private FrameLayout frameLayout;

	/**
	 * Routes row clicks by the action of the row's intent. Rows with no intent are ignored. The
	 * list and detail actions both open BangDetailActivity with the row as the same extra. The
	 * join action first checks login status.
	 */
	private SelectionListener<Entry> mListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean selected) {

			if (item.getIntent() != null) {
				if (item.getIntent().getAction()
						.equals("com.sylalin.app.intent.action.banglist")) {

					// The cast assumes that every row carrying these actions is a BangData.
					BangData detailData = (BangData) item;
					Intent intent = new Intent(getActivity(),
							BangDetailActivity.class);
					intent.putExtra("com.sylalin.app.intent.extra.banglist",
							detailData);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else if (item.getIntent().getAction()
						.equals("com.sylalin.app.intent.action.bang.detail")) {
					// 详情
					BangData detailData = (BangData) item;
					Intent intent = new Intent(getActivity(),
							BangDetailActivity.class);
					intent.putExtra("com.sylalin.app.intent.extra.banglist",
							detailData);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				} else if (item.getIntent().getAction()
						.equals("com.sylalin.app.intent.action.banglistjoinbang")) {
					// 加入帮
					if (PsPushUserData.getStatus(getActivity()) == PsPushUserData.YURONGUSER_ONLINE) {
						// The join request is sent only when the push status equals the online
						// constant. Any other status shows the not-logged-in toast and opens login
						// instead.
						BangData bangData = (BangData) item;
						joinBangrequest(bangData.getBangId());

					} else {
						SylalinToast.toastShow(getActivity(), getResources()
								.getString(R.string.bang_no_login));
						SylalinApplication.getInstance().gotoLogin(null);
					}

				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_tab02_mamabang,
				container, false);
		initView(view);
		// Called after initView, because the request uses the adapter and loading view created
		// there. Passing true shows the loading overlay on first load.
		BangListRequest(true);
		getAdData();
		// Must follow initView, which is where mFlBanner is looked up.
		mFlBanner.setFocusable(true);
		mFlBanner.setFocusableInTouchMode(true);
		mFlBanner.requestFocus();
		return view;
	}

	/**
	 * 设置顶部头像、按钮和title
	 */
	private void initTopView(View view) {
		mIvUserPic = (SimpleDraweeView) view.findViewById(R.id.iv_left);
		mIvUserPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PsPushUserData.isLogin(getActivity())) {
					SylalinApplication.getInstance().gotoUserCenter();
				} else {
					SylalinApplication.getInstance().gotoLogin(null);
				}
			}
		});

		mBtnTopPublish = (Button) view.findViewById(R.id.btn_top_publish);
		mBtnTopSearch = (Button) view.findViewById(R.id.btn_top_search);
		mTvTitle = (TextView) view.findViewById(mellemex.res.R.id.tv_center);
		mTvTitle.setText(getResources().getString(
				R.string.tab_host_tag_02));
		mTipView = (TextView) view.findViewById(R.id.iv_message_num);
		mBtnTopPublish.setBackgroundResource(R.drawable.icon_bang_add_white);
		mBtnTopPublish.setVisibility(View.VISIBLE);
		// Search stays hidden, and the publish button shows the add icon. Tapping it opens the
		// full group list, just as the list footer does.
		mBtnTopSearch.setVisibility(View.GONE);
		mIvUserPic.setVisibility(View.VISIBLE);
		mBtnTopPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AllBangActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		});
	}

	private void initView(View view) {
		initTopView(view);
		mPullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.sv_bang);
		mListView = (ListView) view.findViewById(R.id.lv_bang);
		registerForContextMenu(mListView);
		mPullToRefreshScrollView
				.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScrollView.setOnRefreshListener(mOnRefreshListener);
		mEntryAdapter = new EntryAdapter(getActivity());
		mEntryAdapter.setSelectionListener(mListener);
		mListView.setAdapter(mEntryAdapter);
		mListViewFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.widget_bang_all_bang, null);
		mListView.addFooterView(mListViewFooter);
		mFlBanner = (FrameLayout) view.findViewById(R.id.fl_banner);
		// 重新布局广告条的高度
		android.widget.LinearLayout.LayoutParams ll = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Setting.getInstance()
						.getScreenWidth() * 2 / 5);
		mFlBanner.setLayoutParams(ll);
		loading = (RelativeLayout) view.findViewById(mellemex.res.R.id.loading);
		setOnclickListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the stored avatar URL when it is non-empty. Otherwise it falls back to a resource
		// URI for the bundled default avatar.
		if (!StringUtils.isEmpty(PsPushUserData.getAvatar(getActivity()))) {
			mIvUserPic.setImageURI(Uri.parse(PsPushUserData
					.getAvatar(getActivity())));
		} else {
			mIvUserPic.setImageURI(Utility.getResourceUri(
					R.drawable.icon_avatar_default, getActivity()
							.getPackageName()));
		}

		// 展示小红点
		int messageNum = PsPushUserData.getMyMessage(getActivity());
		if (messageNum != 0) {
			// A single space as text makes the tip render as a plain dot rather than a count.
			mTipView.setText(" ");
			mTipView.setVisibility(View.VISIBLE);
		} else {
			mTipView.setVisibility(View.GONE);
		}
		// With no user id, the dot is shown whatever the message count.
		if (StringUtils.isEmpty(PsPushUserData.getUserId(getActivity()))) {
			mTipView.setVisibility(View.VISIBLE);
		}

	}

	private void setOnclickListener() {
		// 底部按钮点击事件
		mListViewFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AllBangActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});
		// 注册广播接收器，更新小红点的状态
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sylalin.app.intent.action.message.notification");
		broadCastReciver = new MyBroadCastReceiver();
		// Registered on every initView call and unregistered in onDestroyView. The two calls must
		// stay paired.
		getActivity().registerReceiver(broadCastReciver, intentFilter);

	}

	/**
	 * Used both for first load (with overlay) and for reloads after refresh or join (without
	 * overlay). Both responses write into the same adapter.
	 */
	private void BangListRequest(Boolean isShowing) {
		if (isShowing) {
			showLoading();
		}
		// Cleared before both requests go out, so neither answer wipes the other's rows.
		mEntryAdapter.clear();
		BangManager.getBangTop(getActivity(), new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				// Each callback hides the overlay, so it disappears on whichever answer arrives
				// first.
				dismissLoading();
				if (isSuccess == 0) {
					// The my-bang and recommended results from the second request are appended
					// with add(); the top rows are inserted ahead of them.
					if (data instanceof ListEntry) {
						setBangTopData((ListEntry) data);
					}
				} else {
					// On failure, the payload is treated as the error message string.
					SylalinToast.toastShow(getActivity(), (String) data);
				}

			}
		});
		BangManager.getMyBangList(getActivity(), new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				dismissLoading();
				if (isSuccess == 0) {
					setData((BangBangList) data);
				} else {
					SylalinToast.toastShow(getActivity(), (String) data);
				}
				// Only this request ends the pull-to-refresh indicator. A refresh therefore
				// finishes when the group lists arrive, even if the top request is still pending.
				mPullToRefreshScrollView.onRefreshComplete();
			}
		});

	}

	private void setBangTopData(ListEntry listEntry) {
		// Walking backwards and inserting each row at index 0 keeps the server order ahead of any
		// existing rows. For example, A, B, C gives [C], then [B, C], then [A, B, C].
		for (int i = listEntry.getEntries().size() - 1; i >= 0; i--) {
			Entry entry = listEntry.getEntries().get(i);
			BangData detailData = (BangData) entry;
			// Tags each top row with ItemBangTop's class name as its view name. Rows from setData
			// get ItemBang's name instead.
			detailData.setViewName(ItemBangTop.class.getName());
			mEntryAdapter.insert(detailData, 0);
		}
	}

	/**
	 * 加入帮
	 * 
	 * @param id
	 */
	private void joinBangrequest(int id) {
		BangManager.bangJoinBang(getActivity(), id, new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				// The returned payload is shown as a toast whatever the result code. A reload
				// follows in either case.
				SylalinToast.toastShow(getActivity(), (String) data);
				// Reloads the lists once the join result arrives, without showing the loading view.
				BangListRequest(false);
			}
		});
	}

	/**
	 * 刷新listView数据源
	 * 
	 * @param data
	 */
	private void setData(BangBangList data) {

		// Each section is skipped when null, and an empty section adds nothing. Both sections are
		// appended after any top rows already inserted.
		if (data.getMyBangListEntry() != null) {
			ListEntry listEntry = data.getMyBangListEntry();
			for (int i = 0; i < listEntry.getEntries().size(); i++) {
				Entry entry = listEntry.getEntries().get(i);
				BangData bangData = (BangData) entry;
				bangData.setViewName(ItemBang.class.getName());
				bangData.setShow(0);
				// Only the final row of each section is marked last. With three entries, indexes 0
				// and 1 get false and index 2 gets true, once per section.
				if (i == listEntry.getEntries().size() - 1) {
					bangData.setIsLast(true);
				} else {
					bangData.setIsLast(false);
				}
				mEntryAdapter.add(bangData);
			}
		}

		if (data.getRecommendBangListEntry() != null) {
			ListEntry listEntry = data.getRecommendBangListEntry();
			for (int i = 0; i < listEntry.getEntries().size(); i++) {
				Entry entry = listEntry.getEntries().get(i);
				BangData bangData = (BangData) entry;
				bangData.setViewName(ItemBang.class.getName());
				bangData.setShow(0);
				if (i == listEntry.getEntries().size() - 1) {
					bangData.setIsLast(true);
				} else {
					bangData.setIsLast(false);
				}
				mEntryAdapter.add(bangData);
			}
		}
		// The adapter is notified once, after both sections are added.
		mEntryAdapter.notifyDataSetChanged();
	}

	@Override
	protected void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void dismissLoading() {
		loading.setVisibility(View.GONE);
	}

	private PullToRefreshBase.OnRefreshListener<ScrollView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Builds an abbreviated date-and-time label for the moment the pull happened.
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Reloads without the overlay, since the pull indicator already shows progress.
			BangListRequest(false);
		}
	};

	private void drawAdView(ListEntry listEntry) {
		// Shows the banner frame, which a click in the gallery may have hidden.
		mFlBanner.setVisibility(View.VISIBLE);
		FragmentManager fm = getChildFragmentManager();
		if (fm != null) {
			// A fresh gallery fragment replaces whatever the banner frame holds, so repeated ad
			// loads never stack fragments.
			MamaBangGalleryFragment gallery = MamaBangGalleryFragment.newInstanse(listEntry);
			// Closing the banner, or having no ads, hides it.
			gallery.setSelectionListener(new SelectionListener<Entry>() {
				@Override
				public void onSelectionChanged(Entry item, boolean selected) {
					mFlBanner.setVisibility(View.GONE);
				}
			});
			// commitAllowingStateLoss lets this commit run even when the callback arrives after
			// the fragment's state was saved.
			fm.beginTransaction().replace(R.id.fl_banner, gallery)
					.commitAllowingStateLoss();
		}
	}

	public void getAdData() {
		AdManager.getAdvPositionRequest(getActivity(), new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object obj) {
				// Responses that arrive after the fragment has detached are dropped. The
				// group-list callbacks do not make this check.
				if (getActivity() != null) {
					if (isSuccess == 0) {
						drawAdView((ListEntry) obj);
					} else {
						SylalinToast.toastShow(getActivity(), (String) obj);
					}
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in setOnclickListener. It runs before super while the
		// activity is still reachable.
		getActivity().unregisterReceiver(broadCastReciver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the adapter once the fragment itself is destroyed.
		mEntryAdapter.clear();
	}

	/**
	 * Fires on the message-notification action. It sets the dot from MessageManager's avatar-tip
	 * flag, which is a different rule from the message count and user-id check in onResume.
	 */
	class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// 展示小红点
				if (MessageManager.getAvatarTip(getActivity())) {
					mTipView.setVisibility(View.VISIBLE);
				} else {
					mTipView.setVisibility(View.GONE);
				}
			}
		}

	}

}
