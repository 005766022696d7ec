/*
 * Builds a five-button bottom bar for an activity and switches the content area among fragments. A
 * subclass calls initTabHost after its layout is set: icon drawables load in tab order, each
 * button gets a listener carrying its index, and every fragment is created or reused up front
 * under its class-name tag. A tap goes through setCurrentTab, which restyles the buttons and, in
 * one transaction, hides every tracked fragment and shows the chosen one, while index 4 opens a
 * browser activity instead. Back presses share an ExitRunnable with a handler so that a second
 * press within three seconds ends the process.
 */
package com.sylalin.app.ui.mellemex;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.ui.broswer.BroswerActivity;
import com.sylalin.app.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

public abstract class TabHostLoft extends BaseFragmentActivity {

	/**
	 * Fragment classes indexed by tab position; getTabFragment uses each class name as the
	 * fragment tag and builds it through its no-argument constructor, so a class may appear only
	 * once.
	 */
	private final Class<?> fragmentArray[] = {
			Tab01_UTan.class,
			Tab02_Mamabang.class,
			Tab03_TaskEveryDay.class,
			Tab04_Experts.class,
			TestActivity.class
			};

	/**
	 * Only its length is read, bounding setButton's loop, so it must not exceed the sizes of the
	 * per-tab lists filled in initRes and setupTabView.
	 */
	private final int tagArray[] = { R.string.tab_host_tag_01, R.string.tab_host_tag_02,
			R.string.tab_host_tag_03, R.string.tab_host_tag_04, R.string.tab_host_tag_05 };

	private final int TEXT_SELECTED_COLOR = mellemex.res.R.color.utan_baby_main;
	private final int TEXT_SELECT_COLOR = mellemex.res.R.color.utan_baby_gray;
	
	private FragmentManager mFragmentManager;
	/**
	 * Held by setCurrentTab around the restyling, the transaction and the mTabIndex update, so
	 * these happen as one step.
	 */
	private final Object sChangeLock = new Object();

	protected Handler mHandler = new Handler();
	/**
	 * Its flag marks the open window for a second back press; repressToExitApp sets it and the
	 * handler-run callback clears it.
	 */
	ExitRunnable exitRunnable = new ExitRunnable();
	private List<Drawable> iconSelectArray = new ArrayList<Drawable>();
	private List<Drawable> iconSelectedArray = new ArrayList<Drawable>();
	private List<RelativeLayout> mButtomViews = new ArrayList<RelativeLayout>();
	private List<TextView> mButtomTexts = new ArrayList<TextView>();
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * -1 means nothing is selected yet, so the first setCurrentTab with 0 to 3 always switches;
	 * index 4 is never stored here.
	 */
	private int mTabIndex = -1;
	protected TextView tvBangNum;
	
	/**
	 * setupTabView looks up R.id.tabhost, so the content view must already be set; initRes runs
	 * first so the drawable lists are full before any setButton.
	 */
	protected void initTabHost() {
		initRes();
		setupTabView();
	}

	/**
	 * Unselected "_a" and selected "_b" drawables go in tab order, so entry i in each list belongs
	 * to button i.
	 */
	private void initRes() {
		iconSelectArray.add(getResources().getDrawable(R.drawable.main_bottom_bar_btn01_a));
		iconSelectArray.add(getResources().getDrawable(R.drawable.main_bottom_bar_btn02_a));
		iconSelectArray.add(getResources().getDrawable(R.drawable.main_bottom_bar_btn03_a));
		iconSelectArray.add(getResources().getDrawable(R.drawable.main_bottom_bar_btn04_a));
		iconSelectArray.add(getResources().getDrawable(R.drawable.main_bottom_bar_btn05_a));

		iconSelectedArray.add(getResources().getDrawable(R.drawable.main_bottom_bar_btn01_b));
		iconSelectedArray.add(getResources().getDrawable(R.drawable.main_bottom_bar_btn02_b));
		iconSelectedArray.add(getResources().getDrawable(R.drawable.main_bottom_bar_btn03_b));
		iconSelectedArray.add(getResources().getDrawable(R.drawable.main_bottom_bar_btn04_b));
		iconSelectedArray.add(getResources().getDrawable(R.drawable.main_bottom_bar_btn05_b));
	}

	private void setupTabView() {
		LinearLayout tabHost = (LinearLayout) findViewById(R.id.tabhost);
		RelativeLayout rv01 = (RelativeLayout) tabHost.findViewById(R.id.rl_tab01);
		rv01.setOnClickListener(new TabHostOnClickListener(0));
		tvBangNum = (TextView) rv01.findViewById(R.id.tv_num01);
		RelativeLayout rv02 = (RelativeLayout) tabHost.findViewById(R.id.rl_tab02);
		rv02.setOnClickListener(new TabHostOnClickListener(1));
		RelativeLayout rv03 = (RelativeLayout) tabHost.findViewById(R.id.rl_tab03);
		rv03.setOnClickListener((new TabHostOnClickListener(2)));
		RelativeLayout rv04 = (RelativeLayout) tabHost.findViewById(R.id.rl_tab04);
		rv04.setOnClickListener(new TabHostOnClickListener(3));
		RelativeLayout rv05 = (RelativeLayout) tabHost.findViewById(R.id.rl_tab05);
		rv05.setOnClickListener(new TabHostOnClickListener(4));

		mButtomViews.add(rv01);
		mButtomViews.add(rv02);
		mButtomViews.add(rv03);
		mButtomViews.add(rv04);
		mButtomViews.add(rv05);

		TextView tv01 = (TextView) rv01.findViewById(R.id.tv_name01);
		TextView tv02 = (TextView) rv02.findViewById(R.id.tv_name02);
		TextView tv03 = (TextView) rv03.findViewById(R.id.tv_name03);
		TextView tv04 = (TextView) rv04.findViewById(R.id.tv_name04);
		TextView tv05 = (TextView) rv05.findViewById(R.id.tv_name05);
		// The fifth label is replaced only when the stored mall title is non-empty; otherwise the
		// layout's text stays.
		if(!StringUtils.isEmpty(PsPushUserData.getMallTitle(SylalinApplication.getInstance()))){
			tv05.setText(PsPushUserData.getMallTitle(SylalinApplication.getInstance()));
		}
		mButtomTexts.add(tv01);
		mButtomTexts.add(tv02);
		mButtomTexts.add(tv03);
		mButtomTexts.add(tv04);
		mButtomTexts.add(tv05);

		// Creating every fragment here puts each into mFragments before the first switch, so
		// hideFragments can hide them all.
		for (int i = 0; i < fragmentArray.length; i++) {
			getTabFragment(i);
		}
		// getDimension returns pixels as a float; the cast truncates it before storing in the
		// shared Setting.
		Setting.getInstance()
				.setBottonBarHeight((int) getResources().getDimension(R.dimen.bottom_bar_height));
	}
	
	/**
	 *refresh or call sub fragment
	 */
	protected void TabHostOnClick(int i){}

	/**
	 * Exactly one button gets the selected colour and "_b" background while the rest are reset; an
	 * index outside 0 to 4, such as -1, leaves all unselected.
	 */
	private void setButton(int index) {
		for (int i = 0; i < tagArray.length; i++) {
			if (index == i) {
				mButtomTexts.get(i).setTextColor(getResources().getColor(TEXT_SELECTED_COLOR));
				mButtomViews.get(i).setBackgroundDrawable(iconSelectedArray.get(i));
			} else {
				mButtomTexts.get(i).setTextColor(getResources().getColor(TEXT_SELECT_COLOR));
				mButtomViews.get(i).setBackgroundDrawable(iconSelectArray.get(i));
			}
		}
	}

	private void hideFragments(FragmentTransaction transaction) {
		for (Fragment f : mFragments) {
			if (f == null) {
				continue;
			}
			transaction.hide(f);
		}
	}

	/**
	 * Looks up by tag first, so fragments the manager restored after recreation are reused instead
	 * of duplicated, and such fragments join mFragments once.
	 */
	private Fragment getTabFragment(int index) {
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}

		// This transaction is committed only on the creation path; when the fragment already
		// exists it is left uncommitted.
		FragmentTransaction mCurTransaction = mFragmentManager.beginTransaction();
		Fragment fragment = mFragmentManager.findFragmentByTag(fragmentArray[index].getName());
		if (fragment == null) {
			try {
				Constructor<?> con = fragmentArray[index].getDeclaredConstructor();
				fragment = (Fragment) con.newInstance();
			} catch (Exception e) {
				// Any reflection failure, and a class that is not a Fragment, which fails the cast
				// inside the try, becomes a RuntimeException naming the class.
				throw new RuntimeException("Can't find fragment " + fragmentArray[index].getName());
			}
			// Created and reused fragments both enter mFragments, which is the list hideFragments walks.
			mFragments.add(fragment);
			mCurTransaction.add(R.id.realtabcontent, fragment, fragmentArray[index].getName());
			// The new fragment is added visible. The next setCurrentTab hides all but the chosen
			// one. Run at once, so that a later lookup by tag finds it rather than adding a second.
			mCurTransaction.commit();
			mFragmentManager.executePendingTransactions();
		} else if (!mFragments.contains(fragment)) {
			mFragments.add(fragment);
		}
		return fragment;
	}

	/**
	 * Index 4 launches the browser without touching mTabIndex or the button styles; indices 0 to 3
	 * switch only when they differ from the current tab.
	 */
	public void setCurrentTab(int index) {
		if(index == 4){
			String url;
			// A non-empty stored mall URL wins; otherwise default_mall_url is used.
			if(!StringUtils.isEmpty(PsPushUserData.getMallUrl(SylalinApplication.getInstance()))){
				url = PsPushUserData.getMallUrl(SylalinApplication.getInstance());
			}
			else{
				url = SylalinApplication.getInstance().getResources().getString(R.string.default_mall_url);
			}
			
			Intent intent = new Intent(TabHostLoft.this, BroswerActivity.class);
			intent.putExtra("com.sylalin.app.intent.extra.Broswer.Url", url);
			startActivity(intent);
		}else if (mTabIndex != index) {
			synchronized (sChangeLock) {
				setButton(index);
				if (mFragmentManager == null) {
					mFragmentManager = getSupportFragmentManager();
				}
				FragmentTransaction mCurTransaction = mFragmentManager.beginTransaction();
				hideFragments(mCurTransaction);
				// getTabFragment may run its own add transaction first; because setupTabView
				// created every fragment, it normally just finds the existing one.
				mCurTransaction.show(getTabFragment(index));
				// commitAllowingStateLoss lets the switch go through even after the activity saved
				// its state, at the cost of the change not being kept in that saved state.
				mCurTransaction.commitAllowingStateLoss();

				// Set after the commit, so onClick sees the new tab on the next tap and routes
				// repeat taps to TabHostOnClick.
				mTabIndex = index;
			}
		}
	}

	class TabHostOnClickListener implements View.OnClickListener {
		private int mIndex = 0;

		public TabHostOnClickListener(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			// Tapping the tab that is already selected does not switch; the subclass hook gets
			// its index. Tab 4 never matches mTabIndex, so it always opens the browser.
			if (mTabIndex != mIndex) {
				setCurrentTab(mIndex);
			} else {
				TabHostOnClick(mIndex);
			}
			// For the browser tab the subclass hook runs after the launch, on every tap.
			if (mIndex == 4) {
				TabHostOnClick(mIndex);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super, so the default finish does not happen; the two-press logic
		// decides instead.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			repressToExitApp(3000);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * press back twice within delayMillis to exit
	 * 
	 * @param delayMillis time window for the second press
	 */
	private void repressToExitApp(int delayMillis) {
		// First press: set the flag, toast, and schedule the reset. Example: presses at 0 ms and
		// 2000 ms exit through System.exit(0); at 3500 ms the runnable has already cleared the
		// flag, so that press only shows the toast again.
		if (!exitRunnable.getIsRun()) {
			exitRunnable.setIsRun(true);
			SylalinToast.toastShow(TabHostLoft.this, R.string.repress_to_exit_app);
			mHandler.postDelayed(exitRunnable, delayMillis);
		} else {
			System.exit(0);
		}
	}

	/**
	 * Posted by repressToExitApp; when it runs it closes the window, so the next back press starts
	 * over.
	 */
	class ExitRunnable implements Runnable {

		private Boolean isRun = false;

		public Boolean getIsRun() {
			return isRun;
		}

		public void setIsRun(Boolean isRun) {
			this.isRun = isRun;
		}

		@Override
		public void run() {
			isRun = false;
		}

	}
	
}
