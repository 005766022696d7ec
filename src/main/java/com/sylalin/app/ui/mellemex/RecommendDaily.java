/*
 * Shows a screen with a banner strip above a one-page article pager. onCreate builds the views
 * through initView. initView sizes the banner box, installs a pager holding a single
 * YuerDictionaryFragment, and then starts getAdData. That task fetches a WeeklyMum off the UI
 * thread and passes it to drawAdView, which places a GalleryFragment in the banner box. The
 * hasDestory flag, set in onDestroy, stops that placement once the activity is gone.
 */
package com.sylalin.app.ui.mellemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.widget.SelectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.HttpGetPost;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.activitys.ActivityResultCallBack;
import utan.android.melleMex.fragment.GalleryFragment;
import utan.android.melleMex.fragment.MyFragmentPagerAdapter;
import utan.android.melleMex.fragment.YuerDictionaryFragment;
import utan.android.melleMex.todayAdvise.modules.AdviseAction;
import utan.android.melleMex.todayAdvise.vo.WeeklyMum;

@SuppressLint("NewApi")
public class RecommendDaily extends BaseFragmentActivity implements
		View.OnClickListener, ActivityResultCallBack {
	private Button mBtnBack;
	private static final String TAG = "FindActivity";
	private LinearLayout container = null;
	private ViewPager fragmentContainer;
	private RadioButton mRecommendBtn, mBaodian;
	private RadioGroup mRadioGroup;
	private FrameLayout frameLayout;
	private ArrayList<Fragment> fragmentsList;
	private LinearLayout pointLinear;
	private TextView mYuErBaodian;
	MamabAdmin mamabAdmin = null;
	String status;

	/**
	 * Reached through the getter and setter below; drawAdView takes its data as a parameter of the
	 * same name, so the fetch does not fill this field.
	 */
	public WeeklyMum mWeeklyMum;
	public List<Map<String, String>> groupData;
	public List<List<Map<String, Object>>> childData;
	private String pregnancy = "";

	private AdviseAction mAdviseAction;
	private String postParams;
	private String m_strjobj = "";

	/**
	 * Set in onDestroy and read by drawAdView, because the background fetch can finish after the
	 * activity has been destroyed.
	 */
	private boolean hasDestory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findactivity);
		initView();
	}

	private void initView() {
		mAdviseAction = new AdviseAction();
		mBtnBack = (Button) findViewById(mellemex.res.R.id.btn_left);
		mYuErBaodian = (TextView) findViewById(R.id.tv_baodian);
		initGallery();
		initViewPager();
		mBtnBack.setOnClickListener(this);
		mamabAdmin = MamabAdmin.getInstance(this);

		// Runs asynchronously, so initView returns before any data arrives and drawAdView fills
		// the banner later.
		getAdData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hasDestory = true;
	}

	/**
	 * 初始化gallery目录
	 */
	private void initGallery() {
		frameLayout = (FrameLayout) findViewById(R.id.gallery_box);
		// The box height is a quarter of the screen width, e.g. a 1080 px wide screen gives a 270
		// px tall banner box.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Setting.getInstance().getScreenWidth() / 4);
		frameLayout.setLayoutParams(params);
	}

	/**
	 * 底部文章fragment布局
	 */
	private void initViewPager() {
		fragmentContainer = (ViewPager) findViewById(mellemex.res.R.id.viewpage_fragment);
		fragmentContainer.setVisibility(View.VISIBLE);
		fragmentsList = new ArrayList<Fragment>();
		Fragment bFragment = new YuerDictionaryFragment();
		fragmentsList.add(bFragment);
		fragmentContainer.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		fragmentContainer.setOnPageChangeListener(new MyOnPageChangeListener());
		fragmentContainer.setOffscreenPageLimit(1);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int position) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Lets a scrolling child keep a drag: while the finger moves, the pager is told not to
	 * intercept, and the block is lifted on release or cancel. Returning false leaves the event to
	 * the view's own handling.
	 */
	public class MyOnTouchListener implements View.OnTouchListener {
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				fragmentContainer.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				fragmentContainer.requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;

			}
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void getAdData() {
		new AsyncTask<Object, Object, WeeklyMum>() {
			// Runs on a worker thread; the result is delivered to onPostExecute on the UI thread.
			protected WeeklyMum doInBackground(Object... params) {
				return mAdviseAction.getAdviseList();
			}

			protected void onPostExecute(WeeklyMum result) {
				super.onPostExecute(result);
				// A null result only shows a no-data toast and leaves the banner box without a
				// gallery.
				if (result != null) {
					drawAdView(result);
				} else {
					SylalinToast.toastShow(RecommendDaily.this, "暂无数据");
				}
			}
		}.execute();
	}

	/**
	 * 用广告数据生成gallery并显示
	 * 
	 * @param mWeeklyMum
	 */
	private void drawAdView(WeeklyMum mWeeklyMum) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		GalleryFragment gf = GalleryFragment.newInstanse(mWeeklyMum);
		// Picking any gallery item hides the whole banner box, whatever the selected flag is.
		gf.setSelectionListener(new SelectionListener<Entry>() {
			public void onSelectionChanged(final Entry item, final boolean selected) {
				frameLayout.setVisibility(View.GONE);
			}
		});

		// commitAllowingStateLoss lets the replace go through even if the activity's state was
		// saved before the fetch returned; after onDestroy the transaction is skipped.
		if (fragmentManager != null && !hasDestory) {
			fragmentManager.beginTransaction().replace(R.id.gallery_box, gf).commitAllowingStateLoss();
		}

	}

	private void adSelected(int position) {
		// Gives the dot at position the focused background and every other dot the plain one, e.g.
		// position 2 of 4 dots marks only the third.
		int len = pointLinear.getChildCount();
		for (int i = 0; i < len; i++) {
			if (i == position) {
				pointLinear.getChildAt(i).setBackgroundResource(mellemex.res.R.drawable.page_indicator_focused);
			} else {
				pointLinear.getChildAt(i).setBackgroundResource(mellemex.res.R.drawable.page_indicator);
			}
		}
	}

	private void jsonurl() {
		// get user pregnancy
		postParams = "requestMethod=User.profile&userid=" + PsPushUserData.getUserId(this);
		m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection, postParams);
		String user, user_info, title, birthday, local_name, realname;
		try {
			JSONObject jobj = new JSONObject(m_strjobj);
			user = jobj.getString("data");
			JSONObject jobj2 = new JSONObject(user);
			user_info = jobj2.getString("user");
			jobj2 = new JSONObject(user_info);
			// realname and local_name must both be present, or getString throws and parsing stops
			// here.
			realname = jobj2.getString("realname");
			local_name = jobj2.getString("local_name");
			// Only the first babysetting entry is read, and its title becomes both pregnancy and
			// MamabAdmin.babybirthday. A missing key or an empty array throws JSONException, which
			// is printed and leaves both values as they were.
			jobj2 = (JSONObject) jobj2.getJSONArray("babysetting").get(0);
			title = jobj2.getString("title");
			birthday = title;
			pregnancy = birthday;
			MamabAdmin.babybirthday = pregnancy;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case mellemex.res.R.id.btn_left:
			finish();
			break;
		}
	}

	public WeeklyMum getmWeeklyMum() {
		return mWeeklyMum;
	}

	public void setmWeeklyMum(WeeklyMum mWeeklyMum) {
		this.mWeeklyMum = mWeeklyMum;
	}

	/**
	 * 跳转至登录界面，并保证登录完成之后仍回到当前页面
	 */
	public void toLoginActivity(Activity sourceActivity) {
		Intent redirectIntent = new Intent();
		// Targets the class of the given activity. CLEAR_TOP with SINGLE_TOP brings an existing
		// instance of it forward after login instead of stacking a new copy.
		redirectIntent.setClass(this, sourceActivity.getClass());
		redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		SylalinApplication.getInstance().gotoLoginByIntent(redirectIntent);
	}

	public boolean isLogin() {
		// True only when the stored status equals the online constant; every other status counts
		// as logged out.
		if (PsPushUserData.getStatus(this) == PsPushUserData.YURONGUSER_ONLINE)
			return true;
		else
			return false;
	}

	@Override
	public void activityResultCallBack(int requestCode, int resultCode, Intent data) {
	}
}
