/*
 * Base class for app screens. Each instance is pushed onto the app's ActivityManager stack in
 * onCreate and popped in onDestroy, and onCreate also builds shared image-loader options. Back and
 * home buttons are wired whenever a layout is set. onStart records trace code 1, and onResume logs
 * a visit counter for selected screen classes. onPause and onResume drive MobclickAgent unless
 * Logger is logging. onStop records code 2 once no foreground process for the package remains.
 */
package utan.android.melleMex;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.model.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import utan.android.melleMex.Service.NotificationService;
import utan.android.melleMex.modules.StatisticsClicksAction;
import utan.android.melleMex.util.ActivityManager;

public class BaseActivity extends com.sylalin.app.ui.BaseActivity {

	private static final String TAG = "BaseActivity";
	

	
	/**
	 * Built in onCreate, so subclasses can use it only after super.onCreate. The same default
	 * drawable serves as both the loading stub and the empty-URI image, with memory and disk
	 * caching.
	 */
	public DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		initImageOptions();
	}

	@Override
	public void setContentView(int layoutResID) {		
		// The views looked up in initActionBtn exist only after the layout is inflated here, so
		// the buttons are rewired on every setContentView call.
		super.setContentView(layoutResID);
		initActionBtn();
		Activity mActivity = this;
		while (mActivity.getParent() != null) {
			mActivity = mActivity.getParent();
		}
	}

	private void initNotificationService() {
		Intent mNotificationService = new Intent(this, NotificationService.class);
		startService(mNotificationService);
	}


	private void initImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * btn_back is tried first and bt_back is the fallback; either one triggers onBackPressed.
	 * bt_home calls SylalinApplication.closeActivity. Layouts without these ids are left alone.
	 */
	private void initActionBtn() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		if (backBtn == null) {
			backBtn = (Button) findViewById(R.id.bt_back);
		}
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		
		Button homeBtn = (Button) findViewById(R.id.bt_home);
		if (homeBtn != null) {
			homeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SylalinApplication.getInstance().closeActivity();
				}
			});
		}
	}


	/**
	 * Matches exact fully qualified class names, so renaming or moving one of these screens stops
	 * its logging. Two list screens share counter 2, and any other class yields -1 and sends
	 * nothing.
	 */
	private void UserVisitlog() {
		String activityname = this.getClass().getName();
		int counterindex = -1;
		if (activityname
				.equals("utan.android.melleMex.maBang.activitys.PlazaListActivity")) {
			counterindex = 1;
		} else if (activityname
				.equals("utan.android.melleMex.maBang.activitys.EliteSortListActivity")) {
			counterindex = 2;
		} else if (activityname
				.equals("utan.android.melleMex.todayAdvise.activitys.AdviseMainActivity")) {
			// 首页
			counterindex = 3;
		} else if (activityname
				.equals("utan.android.melleMex.expert.activity.ExpertSquareNewActivity")) {
			//专家堂-讨论
			counterindex = 9;
		} else if (activityname
				.equals("utan.android.melleMex.friendring.activitys.MainActivity")) {
			//妈圈
			counterindex = 10;
		} else if (activityname
				.equals("utan.android.melleMex.shop.activitys.ShopFlashIndexActivity")) {
			//美食闪购
			counterindex = 8;
		} else if (activityname
				.equals("utan.android.melleMex.maBang.activitys.BangBangIndexListActivity")) {
			counterindex = 2;
		}
		if (counterindex != -1) {
			StatisticsClicksAction mUtanAction = new StatisticsClicksAction();
			mUtanAction.UserVisitlog(this, counterindex, null);
		}
	}

	@Override
	public void onStart() {
		// The foreground hook runs before super.onStart. It is empty here, so only subclasses give
		// it effect.
		applicationDidEnterForeground();
		
		// 记录App启动信息埋点
		SharedPreference.getInstance(this).recordTrace(
				Integer.valueOf(1),
				this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics calls are skipped whenever Logger.isLogging() is true, and onResume uses the
		// same rule.
		if (!Logger.isLogging()) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UserVisitlog();
		
		if (!Logger.isLogging()) {
			MobclickAgent.onResume(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The background trace is recorded only when, at stop time, isAppOnForeground finds no
		// foreground process for this package.
		if (!isAppOnForeground()) {
			applicationDidEnterBackground();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}
	
	/**
	 * 游app由后台进入前台
	 */
	protected void applicationDidEnterForeground() {

	}

	/**
	 * 游app由前台进入后台
	 */
	protected void applicationDidEnterBackground() {
		// 记录App启动信息埋点
		SharedPreference.getInstance(this).recordTrace(
				Integer.valueOf(2),
				this.getClass().getName());
	}
	
	/**
	 * 进入登录页面
	 * 
	 * @param sourceActivity
	 */
	public void toLoginActivity(Activity sourceActivity) {
		toLoginActivity(sourceActivity, null);
	}

	/**
	 * 进入登录页面,并设置登录成功后Intent指向的页面
	 * 
	 * @param sourceActivity
	 * @param redirectIntent
	 */
	public void toLoginActivity(Activity sourceActivity,
			Intent redirectIntent) {
		// With no redirect given, the intent reopens the caller's class with CLEAR_TOP|SINGLE_TOP.
		// After login, the existing instance is brought back rather than a new one stacked on top.
		if(redirectIntent==null){
			Intent currentIntent = new Intent();
			currentIntent.setClass(getApplicationContext(), sourceActivity.getClass());
			currentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			redirectIntent = currentIntent;
		}
		
		SylalinApplication.getInstance().gotoLoginByIntent(redirectIntent);
	}
	
	
	/**
	 * 判断应用是否在前台
	 * 
	 * @return 在前台时为true
	 */
	public boolean isAppOnForeground() {
		android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only a process whose name equals the package name counts, so a separately named process
		// of the app never matches. A null process list is treated as not foreground.
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}



	
}
