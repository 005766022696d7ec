/*
 * Hosts an ad gallery above a two-page ViewPager, with EverydayFragment as page 0 and
 * YuerDictionaryFragment as page 1; two tab buttons switch between the pages. Login state from
 * PsPushUserData picks the page: page 0 for a signed-in user and page 1 otherwise, applied on
 * creation through init's performClick and again in every onResume. Choosing page 0 while signed
 * out, by tab or swipe, starts login with an intent back to the hosting activity class. An
 * AsyncTask loads a WeeklyMum through AdviseAction and, if there is one, puts a GalleryFragment
 * into gallery_box. Tab colours and backgrounds are set in step in init, onClick and
 * onPageSelected.
 */
package utan.android.melleMex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.activitys.ActivityResultCallBack;
import utan.android.melleMex.fragment.EverydayFragment;
import utan.android.melleMex.fragment.GalleryFragment;
import utan.android.melleMex.fragment.MyFragmentPagerAdapter;
import utan.android.melleMex.fragment.YuerDictionaryFragment;
import utan.android.melleMex.todayAdvise.modules.AdviseAction;
import utan.android.melleMex.todayAdvise.vo.WeeklyMum;

public class FindActivity extends BaseFragment implements View.OnClickListener,
		ActivityResultCallBack {

	/** 广告布局 */
	private FrameLayout frameLayout;

	MamabAdmin mamabAdmin = null;
	private LinearLayout pointLinear; // 填点的
	private Button m_btnSearch, m_btnbaodian;
	private LinearLayout container = null;
	/**
	 * jsonurl overwrites both strings with the profile request result and the first baby setting
	 * title.
	 */
	private String pregnancy = "", m_strjobj = "";
	private String postParams;
	public List<Map<String, String>> groupData = null;
	public List<List<Map<String, Object>>> childData = null;
	private ViewPager fragmentContainer;
	private ArrayList<Fragment> fragmentsList;
	private LayoutInflater inflater;
	private AdviseAction mAdviseAction;
	public static final int ICON_ID = R.drawable.main_bottom_bar_btn03;
	public static final int TAG_NAME = R.string.tab_host_tag_03;
	String status;
	public WeeklyMum mWeeklyMum;
	private static final String TAG="FindActivity";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.findactivity, container, false);
		this.inflater = inflater;
		initView(mView);

		return mView;
	}

	private void initView(View view) {
		mAdviseAction = new AdviseAction();		
		initGallery(view);
		// The pager must exist before init runs, since init's performClick reaches onClick, which
		// moves fragmentContainer.
		initViewPager(view);
		m_btnSearch = (Button) view.findViewById(R.id.find_btnsearch);
		m_btnbaodian = (Button) view.findViewById(R.id.find_btnbaodian);

		m_btnSearch.setOnClickListener(this);
		m_btnbaodian.setOnClickListener(this);
		mamabAdmin = MamabAdmin.getInstance(getActivity());
		// init also needs both buttons found above, because onClick recolours them.
		init();
		getAdData();
	}
	
	private void initGallery(View view) {
		frameLayout = (FrameLayout) view.findViewById(R.id.gallery_box);
	}

	/**
	 * 设置画廊隐藏
	 */
	public void setGalleryHide(){
		frameLayout.setVisibility(View.GONE);
	}

	private void initViewPager(View view) {
		fragmentContainer = (ViewPager) view
				.findViewById(R.id.viewpage_fragment);
		fragmentContainer.setVisibility(View.VISIBLE);
		fragmentsList = new ArrayList<Fragment>();
		Fragment aFragment = new EverydayFragment();
		Fragment bFragment = new YuerDictionaryFragment(); 
		fragmentsList.add(aFragment);
		fragmentsList.add(bFragment);
		// The child fragment manager is used because the pages live inside this fragment, not
		// directly in the activity.
		fragmentContainer.setAdapter(new MyFragmentPagerAdapter(
				 getChildFragmentManager(), 
				 fragmentsList));
		if (isLogin())
			fragmentContainer.setCurrentItem(0);
		else
			fragmentContainer.setCurrentItem(1);
		fragmentContainer.setOnPageChangeListener(
				new MyOnPageChangeListener());
		// With two pages and a limit of 2, neither page is destroyed while the user swipes.
		fragmentContainer.setOffscreenPageLimit(2);	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applying the page here lets a user returning from login land on page 0. When the page
		// changes, the ViewPager calls onPageSelected, which updates the tabs.
		if (!isLogin())
			fragmentContainer.setCurrentItem(1);
		else
			fragmentContainer.setCurrentItem(0);
	}

	/**
	 * 获取广告列表
	 */
	public void getAdData(){
		new AsyncTask<Object, Object, WeeklyMum>(){
			protected WeeklyMum doInBackground(Object... params) {
				// This runs on a background thread, and mAdviseAction was created in initView
				// before this task started.
				return mAdviseAction.getAdviseList();
			}
			protected void onPostExecute(WeeklyMum result) {
				super.onPostExecute(result);
				// The view is gone, or the fragment detached, when the reply comes late.
				if (getView() == null) {
					return;
				}
				if (result != null) {
					drawAdView(result);
				} else {
					SylalinToast.toastShow(getActivity(), "暂无数据");
				}
			}		
		}.execute();
	}
	
	private void drawAdView(WeeklyMum mWeeklyMum) {
		FragmentManager fragmentManager = FindActivity.this
				.getChildFragmentManager();
		if (fragmentManager != null) {
			// commitAllowingStateLoss lets the late asynchronous reply commit even after the state
			// is saved; such a change may not survive a restore.
			fragmentManager	.beginTransaction()
							.replace(R.id.gallery_box,GalleryFragment.newInstanse(mWeeklyMum))
							.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Marks one indicator dot. For example, position 2 with four children makes child 2 focused
	 * and children 0, 1 and 3 plain.
	 */
	private void adSelected(int position) {
		int len = pointLinear.getChildCount();
		for (int i = 0; i < len; i++) {
			if (i == position)
				pointLinear.getChildAt(i).setBackgroundResource(
						R.drawable.page_indicator_focused);
			else
				pointLinear.getChildAt(i).setBackgroundResource(
						R.drawable.page_indicator);
		}
	}

	/**
	 * 1 makes the search tab blue and the other white2. Any other value, such as 2, swaps them.
	 */
	private void setcolor(int i) {
		if (i == 1) {
			m_btnSearch.setTextColor(getResources().getColor(R.color.blue));
			m_btnbaodian.setTextColor(getResources().getColor(R.color.white2));
		} else {
			m_btnSearch.setTextColor(getResources().getColor(R.color.white2));
			m_btnbaodian.setTextColor(getResources().getColor(R.color.blue));

		}
	}

	private void init() {
		if (isLogin()) {
			m_btnSearch
					.setBackgroundResource(R.drawable.ser_tab_hot_on1);
			m_btnbaodian
					.setBackgroundResource(R.drawable.ser_tab_hot2);
			m_btnSearch.performClick();
		} else {
			m_btnSearch
					.setBackgroundResource(R.drawable.ser_tab_hot1);
			m_btnbaodian
					.setBackgroundResource(R.drawable.ser_tab_hot_on2);
			// Signed-out users land on page 1 without a login prompt, because only the search tab
			// checks login.
			m_btnbaodian.performClick();
		}
	}

	/**
	 * The request runs synchronously on the calling thread. The method reads data.user, then takes
	 * babysetting[0].title into pregnancy and the static MamabAdmin.babybirthday. An empty
	 * babysetting array throws in get(0), and the catch leaves both values unchanged.
	 */
	private void jsonurl() {
		postParams = "requestMethod=User.profile&userid="
				+ PsPushUserData.getUserId(getActivity());
		m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection,
				postParams);
		try {
			JSONObject jobj = new JSONObject(m_strjobj);
			String data = jobj.getString("data");
			JSONObject jobj1 = new JSONObject(data);
			String user_info = jobj1.getString("user");
			JSONObject jobj2 = new JSONObject(user_info);
			String m_realname = jobj2.getString("realname");
			String m_address = jobj2.getString("local_name");
			JSONArray jsonarray = jobj2.getJSONArray("babysetting");
			JSONObject jobj3 = (JSONObject) jsonarray.get(0);
			pregnancy = jobj3.getString("title");
			MamabAdmin.babybirthday = pregnancy;
			boolean g = jobj3.isNull("title");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_btnsearch:
			// When signed out, the tab state and page stay as they were and only the login
			// redirect happens.
			if (isLogin()) {
				setcolor(1);
				m_btnSearch
						.setBackgroundResource(R.drawable.ser_tab_hot_on1);
				m_btnbaodian
						.setBackgroundResource(R.drawable.ser_tab_hot2);
				fragmentContainer.setCurrentItem(0);
			} else {
				toLoginActivity(getActivity());
			}
			break;
		case R.id.find_btnbaodian:
			setcolor(2);
			m_btnSearch
					.setBackgroundResource(R.drawable.ser_tab_hot1);
			m_btnbaodian
					.setBackgroundResource(R.drawable.ser_tab_hot_on2);
			fragmentContainer.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	public WeeklyMum getmWeeklyMum() {
		return mWeeklyMum;
	}

	public void setmWeeklyMum(WeeklyMum mWeeklyMum) {
		this.mWeeklyMum = mWeeklyMum;
	}

	/** 页卡滑动监听器 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				setcolor(1);
				m_btnSearch
						.setBackgroundResource(R.drawable.ser_tab_hot_on1);
				m_btnbaodian
						.setBackgroundResource(R.drawable.ser_tab_hot2);
				// A swipe to page 0 while signed out first highlights the search tab, then
				// redirects to login, and the pager remains on page 0.
				if (!isLogin())
					toLoginActivity(getActivity());
			} else {
				setcolor(2);
				m_btnSearch
						.setBackgroundResource(R.drawable.ser_tab_hot1);
				m_btnbaodian
						.setBackgroundResource(R.drawable.ser_tab_hot_on2);
			}
		}

	}

	/**
	 * During a move it stops fragmentContainer and its ancestors from intercepting, so a
	 * horizontally scrolling child keeps the gesture. Up or cancel releases this. Returning false
	 * leaves the event to the touched view.
	 */
	public class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				fragmentContainer.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				fragmentContainer.requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_UP:
				fragmentContainer.requestDisallowInterceptTouchEvent(false);
				break;
			}
			return false;
		}
	}

	public void toLoginActivity(Activity sourceActivity) {
		Intent redirectIntent = new Intent();
		// Pairing CLEAR_TOP with SINGLE_TOP brings the existing instance of the source activity
		// class back to the front after login, rather than stacking a new one.
		redirectIntent.setClass(getActivity(), sourceActivity.getClass());
		redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		SylalinApplication.getInstance().gotoLoginByIntent(redirectIntent);
	}

	public boolean isLogin() {
		// Every status other than YURONGUSER_ONLINE counts as signed out.
		return PsPushUserData.getStatus(getActivity()) == PsPushUserData.YURONGUSER_ONLINE;
	}

	@Override
	public void activityResultCallBack(int requestCode, int resultCode, Intent data) {
		
	}
}
