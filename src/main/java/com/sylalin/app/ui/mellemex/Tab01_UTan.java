/*
 * Runs a tab whose content area switches between two child fragments: index 0 shows a
 * SquareFragment and index 1 a MainFragment. onCreateView inflates a themed layout, and initView
 * fills the indicator from the bang navigation list, picks the starting fragment and wires the
 * listeners. Each switch goes through addOrShowFragment, which adds a fragment the first time and
 * afterwards only hides and shows. currentFragment records which fragment is visible. A broadcast
 * receiver registered during setup and unregistered in onDestroy keeps the top-bar message tip
 * current, and onResume refreshes it too.
 */
package com.sylalin.app.ui.mellemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.tabutan.SquareFragment;
import com.sylalin.app.ui.usercenter.UserCenterActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.NoPageIndicator;
import com.sylalin.app.widget.doubleClick.DoubleClickRelativeLayout;
import com.sylalin.app.widget.doubleClick.OnDoubleClickListener;
import com.utan.app.toutiao.MainFragment;

import utan.android.melleMex.R;

public class Tab01_UTan extends AnimateHideShowFragment implements OnDoubleClickListener, ViewPager.OnPageChangeListener {

	public static final int ICON_ID = R.drawable.main_bottom_bar_btn01;
	public static final int TAG_NAME = R.string.tab_host_tag_01;

	private DoubleClickRelativeLayout mTopBar;
	private Button mBtnSearch, mBtnPublish;
	private SimpleDraweeView mIvUserPic;
	private TextView mTipView;
	private TextView mTvTitle;

	private ListEntry mBangNavList;
	private LinearLayout mIndicatorLayout;
	private NoPageIndicator mNoPageIndicator;
	private MyBroadCastReceiver broadCastReciver;

	private SquareFragment mSquareFragment;
	private MainFragment mainFragment;
	/**
	 * The visible child fragment. It is null until the first addOrShowFragment call and is
	 * compared by reference so that switching to the same fragment is skipped.
	 */
	private Fragment currentFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating through a clone of the inflater bound to the StyledIndicators theme applies
		// that style to this layout without changing the activity's theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		View view = localInflater.inflate(R.layout.activity_tab01_utan, container, false);
		initView(view);
		return view;
	}

	/**
	 * 初始化控件，初始化监听器
	 * @param view
	 */
	private void initView(View view) {
		mTopBar = (DoubleClickRelativeLayout) view.findViewById(R.id.activity_top_bar_sns);
		mIvUserPic = (SimpleDraweeView) view.findViewById(R.id.iv_left);
		mTipView = (TextView) view.findViewById(R.id.iv_message_num);
		mTvTitle = (TextView) view.findViewById(mellemex.res.R.id.tv_center);
		mTvTitle.setText(getResources().getString(R.string.square));
		mTvTitle.setVisibility(View.GONE);
		mBtnSearch = (Button) view.findViewById(R.id.btn_top_search);
		mBtnPublish = (Button) view.findViewById(R.id.btn_top_publish);

		mIndicatorLayout = (LinearLayout) view.findViewById(R.id.ll_indicator);
		mNoPageIndicator = (NoPageIndicator) view.findViewById(R.id.indicator);
		mBangNavList = BangManager.getBangNav();
		mNoPageIndicator.populate(mBangNavList);
		mNoPageIndicator.setOnPageChangeListener(this);

		mSquareFragment = new SquareFragment();
		mainFragment = new MainFragment();

		/* 为mSquareFragment传值 */
		Bundle args = new Bundle();
		// The flag is written first, so only the very first load takes this branch: it opens on
		// page 1, the headlines of mainFragment, with the indicator moved to match.
		boolean firstLoad = !PsPushUserData.isNotFirstLoadUtan(getActivity());
		if (firstLoad) {
			PsPushUserData.setIsNotFirstLoadUtan(getActivity(), true);
			mNoPageIndicator.setCurrentItem(1);
		}
		// The square fragment always receives the first navigation entry, even when the first load
		// opens on page 1. The list must therefore hold at least one entry, or get(0) throws.
		args.putSerializable("com.sylalin.app.intent.extra.bangnavdata", mBangNavList.getEntries().get(0));
		mSquareFragment.setArguments(args);
		addOrShowFragment(firstLoad ? mainFragment : mSquareFragment);
		setOnListenerEven();
	}

	/**
	 * Shared by the avatar, search and publish views, and branches on the clicked view's id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left: // 左边图标
				if (PsPushUserData.isLogin(getActivity())) {
					SylalinApplication.getInstance().gotoUserCenter();
				} else {
					/* 这里如果没有登陆，就跳到登陆界面，如果登陆，就跳转到个人界面 */
					Intent redirectIntent = new Intent();
					redirectIntent.setClass(getActivity(), UserCenterActivity.class);
					// CLEAR_TOP with SINGLE_TOP means that after login an existing
					// UserCenterActivity is brought forward rather than a second one stacked.
					redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					SylalinApplication.getInstance().gotoLoginByIntent(redirectIntent);
				}

				break;
			case R.id.btn_top_search: // 搜索键
				SylalinApplication.getInstance().gotoSearch();
				break;
			case R.id.btn_top_publish: // 发广播键
				SylalinApplication.getInstance().gotoRelease(null);
				break;
			}
		}
	};

	/**
	 * Switching hides and shows the fragments so that each keeps its views and state, and a
	 * fragment is added to fl_square only once. Trace: the first call with the square fragment
	 * adds it; selecting page 1 hides it and adds MainFragment; returning to page 0 hides
	 * MainFragment and shows the square fragment again. Passing the fragment that is already
	 * visible does nothing.
	 */
	private void addOrShowFragment(Fragment fragment) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		if (currentFragment != fragment) {
			if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
				// There is nothing to hide on the first call, so the fragment is only added.
				if (currentFragment == null) {
					transaction.add(R.id.fl_square, fragment).commit();
				} else {
					transaction.hide(currentFragment).add(R.id.fl_square, fragment).commit();
				}
			} else {
				transaction.hide(currentFragment).show(fragment).commit();
			}
			currentFragment = fragment;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setOnListenerEven() {
		mTopBar.setOnDoubleClickListener(this);
		mIvUserPic.setOnClickListener(mOnClickListener);
		mBtnSearch.setOnClickListener(mOnClickListener);
		mBtnPublish.setOnClickListener(mOnClickListener);

		// Hands the square fragment, the top bar and the indicator to the inherited hide/show
		// setup; the main fragment is not passed.
		initAnimateHideShow(mSquareFragment, mTopBar, mIndicatorLayout, null);

		IntentFilter filter = new IntentFilter();// 注册广播
		filter.addAction("com.sylalin.app.intent.action.message.notification");// 这里添加action
		// The null check keeps this instance from registering the receiver twice; onDestroy
		// unregisters it.
		if (broadCastReciver == null) {
			broadCastReciver = new MyBroadCastReceiver();
			getActivity().registerReceiver(broadCastReciver, filter);// 注册广播
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty stored avatar falls back to the bundled default icon, loaded through a resource
		// URI.
		if (StringUtils.isEmpty(PsPushUserData.getAvatar(getActivity()))) {
			mIvUserPic.setImageURI(Utility.getResourceUri(R.drawable.icon_avatar_default, getActivity()
					.getPackageName()));
		} else {
			mIvUserPic.setImageURI(Uri.parse(PsPushUserData.getAvatar(getActivity())));
		}
		if (MessageManager.getAvatarTip(getActivity())) {
			// The tip text is a single space, so the view shows without a count.
			mTipView.setText((" "));
			mTipView.setVisibility(View.VISIBLE);
		} else {
			mTipView.setVisibility(View.GONE);
		}

		// A missing user id forces the tip on even when no avatar tip is pending, overriding the
		// branch above.
		if (StringUtils.isEmpty(PsPushUserData.getUserId(getActivity()))) {
			mTipView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in setOnListenerEven and runs before super.onDestroy, while
		// getActivity still returns the host.
		getActivity().unregisterReceiver(broadCastReciver);
		super.onDestroy();
	}

	@Override
	public void onDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.activity_top_bar_sns:
			// A double tap on the top bar scrolls the square fragment back to the top and tells
			// the shared image loader to recycle.
			mSquareFragment.returnTop();
			ImageLoader.getInstance(getActivity()).recycle();
			break;

		default:
			break;
		}
	}

	class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered only for the message-notification action, so any delivery
			// re-reads the avatar tip flag and shows or hides the tip. Unlike onResume, it does
			// not force the tip on for a missing user id.
			if (intent != null) {
				if (MessageManager.getAvatarTip(getActivity())) {
					mTipView.setVisibility(View.VISIBLE);
				} else {
					mTipView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Indicator index 0 maps to the square fragment and 1 to the main fragment; other indexes
		// change nothing. Each fragment is recreated here if null, although initView already
		// creates both.
		switch (index) {
		case 0:
			if (mSquareFragment == null) {
				mSquareFragment = new SquareFragment();
			}
			addOrShowFragment(mSquareFragment);
			break;
		case 1:
			if (mainFragment == null) {
				mainFragment = new MainFragment();
			}
			addOrShowFragment(mainFragment);
			break;

		default:
			break;
		}

	}
}
