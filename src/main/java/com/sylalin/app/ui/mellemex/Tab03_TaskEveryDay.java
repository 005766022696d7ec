/*
 * Runs a daily-task tab: a header with the user's avatar and a message tip, today's mission card,
 * a picture picked from the stage the server reports, and an eight-cell streak grid. Each resume
 * reloads the avatar and, when logged in, requests achievement data through SnSManager; the
 * callback passes it to setData, which fills the card and then calls setTaskSchedule to rebuild
 * the grid. Logged-out users get a zero-day grid instead. Taps on the card, grid cells and
 * unmatched views open a browser at webUrl, which setData stores, or send the user to login.
 */
package com.sylalin.app.ui.mellemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.data.AchievementEntry;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.EveryDayTaskData;
import com.sylalin.app.model.asyncdrawable.TimeLineBitmapDownloader;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.ui.broswer.BroswerActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.AutoScrollTextView;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.task.ItemTaskSchedue;

import utan.android.melleMex.R;

public class Tab03_TaskEveryDay extends BaseFragment implements View.OnClickListener {
	
	public static final int ICON_ID = R.drawable.main_bottom_bar_btn03;
	public static final int TAG_NAME = R.string.tab_host_tag_03;

	private Button mBtnCheck;
	private Button recommendView;
	private TextView mTvTitle;
	private AutoScrollTextView mBabayAgeView;
	private TextView missionTitleView;
	private TextView missionDescriptionView;
	private SimpleDraweeView missionImageView;
	private GridView mTaskScheduleView;
	private LinearLayout missionLayout;
	
	private ImageView mBabyView;
	
	private EntryAdapter mEntryAdapter;
	
	/**
	 * Only setData replaces this, with the entry's web view address; until the first successful
	 * fetch it stays the empty string.
	 */
	private String webUrl = "";
	
	private SimpleDraweeView mIvUserPic;
	
	/**
	 * Created and registered once in initView; the null check there stops a second registration if
	 * the view is inflated again.
	 */
	private MyBroadCastReceiver broadCastReciver;
	private TextView mTipView;
	
	private RelativeLayout loading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.tab03_taskeveryday, container, false);
		init(getActivity());
		initView(v);
		return v;
	}
	
	
	@Override
	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void dismissLoading() {
		loading.setVisibility(View.GONE);
	}
	

	/**
	 * Shows the overlay, then requests data. Only a result code of 0 with an AchievementEntry
	 * payload updates the screen; any other result just hides the overlay and leaves the old
	 * content.
	 */
	private void achievementMission() {
		showLoading();
		SnSManager.achievementMission(getActivity(), new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				// The response can arrive after the fragment has left its activity, and the code
				// below needs getActivity(), so it returns early then.
				if (getActivity() == null) {
					return;
				}
				dismissLoading();
				if (isSuccess == 0 && data != null) {
					if (data instanceof AchievementEntry) {
						setData((AchievementEntry) data);
					}
				}
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An empty stored avatar falls back to the bundled default drawable, passed as a resource
		// URI so the same image view handles both cases.
		if (!StringUtils.isEmpty(PsPushUserData.getAvatar(getActivity()))) {
			mIvUserPic.setImageURI(Uri.parse(PsPushUserData.getAvatar(getActivity())));
		} else {
			mIvUserPic.setImageURI(Utility.getResourceUri(R.drawable.icon_avatar_default, getActivity().getPackageName()));
		}
		if (PsPushUserData.isLogin(getActivity())) {
			achievementMission();
		} else {
			// Logged out: the mission card is hidden, the baby view shows a fixed default picture,
			// and a zero-day, unfinished entry makes the grid mark only cell 0 as today.
			missionLayout.setVisibility(View.GONE);
			TimeLineBitmapDownloader.getInstance().displayResImageView(mBabyView, R.drawable.em_babyimg_xinshenger);
			AchievementEntry entry =  new AchievementEntry();
			entry.setContinuousDays(0);
			entry.setTodayMissonIsFinish(0);
			setTaskSchedule(entry);
		}
		int messageNum = PsPushUserData.getMyMessage(getActivity());
		// Any nonzero message count shows the tip as a badge whose text is a single space.
		if (messageNum != 0) {
			mTipView.setText(" ");
			mTipView.setVisibility(View.VISIBLE);
		} else {
			mTipView.setVisibility(View.GONE);
		}
		// An empty user id forces the tip visible whatever the message count was.
		if (StringUtils.isEmpty(PsPushUserData.getUserId(getActivity()))) {
			mTipView.setVisibility(View.VISIBLE);
		}
	}
	
	private void setData(AchievementEntry entry) {
		missionLayout.setVisibility(View.VISIBLE);
		mBabayAgeView.setText(entry.getBabyAge());
		// 宝宝年龄信息
		mBabayAgeView.init(getActivity().getWindowManager());
		mBabayAgeView.startScroll();
		// 任务内容
		missionTitleView.setText(entry.getMissionTitle());
		missionDescriptionView.setText(entry.getMissionDescription());
		// 宝宝图片信息
		if (entry.getBabyStage().equals("beiyun")) {
			TimeLineBitmapDownloader.getInstance().displayResImageView(mBabyView, R.drawable.em_babayimg_beiyun);
		} else if (entry.getBabyStage().equals("huaiyun")) {
			TimeLineBitmapDownloader.getInstance().displayResImageView(mBabyView, R.drawable.em_babyimg_huaiyun);
			
		}
		else if (entry.getBabyStage().equals("xinshenger")) {
			TimeLineBitmapDownloader.getInstance().displayResImageView(mBabyView, R.drawable.em_babyimg_xinshenger);
		}
		else if (entry.getBabyStage().equals("yinger_boy")) {
			TimeLineBitmapDownloader.getInstance().displayResImageView(mBabyView, R.drawable.em_babyimg_yinger_boy);
		}
		else if (entry.getBabyStage().equals("yinger_girl")) {
			TimeLineBitmapDownloader.getInstance().displayResImageView(mBabyView, R.drawable.em_babyimg_yinger_girl);
		}
		else if (entry.getBabyStage().equals("youer_boy")) {
			TimeLineBitmapDownloader.getInstance().displayResImageView(mBabyView, R.drawable.em_babyimg_youer_boy);
		}
		else if (entry.getBabyStage().equals("youer_girl")) {
			TimeLineBitmapDownloader.getInstance().displayResImageView(mBabyView, R.drawable.em_babyimg_youer_girl);
		}
		
		// An empty mission image address keeps whatever image the view already shows.
		if (!StringUtils.isEmpty(entry.getMissionImage())) {
			missionImageView.setImageURI(Uri.parse(entry.getMissionImage()));
		}
		webUrl = entry.getWebViewUrl();
		setTaskSchedule(entry);
		
	}
	
	/**
	 * Indexed by grid cell 0 to 7. The last entry is the same drawable in both arrays, so cell 7
	 * looks alike whatever its status.
	 */
	private int[] resTaskCountinues = {R.drawable.oneday_done, R.drawable.twoday_done, R.drawable.threeday_done, R.drawable.fourday_done, 
			R.drawable.fiveday_done, R.drawable.sixday_done, R.drawable.sevenday_done, R.drawable.moreday};
	
	private int[] resTaskUnStarts = {R.drawable.oneday_undone, R.drawable.twoday_undone, R.drawable.threeday_undone, R.drawable.fourday_undone, 
			R.drawable.fiveday_undone, R.drawable.sixday_undone, R.drawable.sevenday_undone, R.drawable.moreday};
	
	/**
	 * Rebuilds all eight cells. Status 1 means done, 0 means today's cell not yet finished, -1
	 * means not reached. With 3 continuous days and today unfinished: cells 0 and 1 get 1, cell 2
	 * is today with 0, cells 3 to 7 get -1. With 10 days, 9 > i for every cell, so all eight are
	 * done and none is today.
	 */
	private void setTaskSchedule(AchievementEntry entry) {
		mEntryAdapter.clear();
		for (int i = 0; i < 8; i++) {
			EveryDayTaskData data = new EveryDayTaskData();
			data.setIndex(i);
			// Zero days means no streak yet, so cell 0 is today's cell and takes its status from
			// today's finish flag.
			if (entry.getContinuousDays() == 0) {
				if (i == 0) {
					if (entry.getTodayMissonIsFinish() == 1) {
						data.setStatus(1);
						data.setResId(resTaskCountinues[i]);
					} else {
						data.setStatus(0);
						data.setResId(resTaskCountinues[i]);
					}
					data.setToadyTask(true);
					
				} else {
					data.setStatus(-1);
					data.setResId(resTaskUnStarts[i]);
					data.setToadyTask(false);
				}
				 
			} else {
				if (entry.getContinuousDays() - 1 > i) {
					data.setStatus(1);
					data.setResId(resTaskCountinues[i]);
					data.setToadyTask(false);
				} else if (entry.getContinuousDays() - 1 == i) {
					if (entry.getTodayMissonIsFinish() == 1) {
						data.setStatus(1);
					} else {
						data.setStatus(0);
					}
					data.setResId(resTaskCountinues[i]);
					data.setToadyTask(true);
				} else {
					data.setResId(resTaskUnStarts[i]);
					data.setStatus(-1);
					data.setToadyTask(false);
				}
			}
			data.setViewName(ItemTaskSchedue.class.getName());
			mEntryAdapter.add(data);
		}
		// One notify after all eight cells are added, so the grid redraws once.
		mEntryAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Views without their own case, including the mission card's children, fall to the default
	 * branch, which repeats the card's action. Only the top publish button opens its screen
	 * without checking login.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			if (PsPushUserData.isLogin(getActivity())) {
				SylalinApplication.getInstance().gotoUserCenter();
			} else {
				SylalinApplication.getInstance().gotoLogin(null);
			}
			break;
		case R.id.everydaytaskmissionlayout:
			
			if (PsPushUserData.isLogin(getActivity())) {
				Intent missonintent = new Intent(getActivity(), BroswerActivity.class);
				missonintent.putExtra("com.sylalin.app.intent.extra.Broswer.Url", webUrl);
				missonintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(missonintent);
			} else {
				SylalinApplication.getInstance().gotoLogin(null);
			}
			break;
		case R.id.btn_top_publish:
			Intent intent = new Intent();
			intent.setClass(getActivity(), RecommendDaily.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.iv_chengzhang_btn:
			if (PsPushUserData.isLogin(getActivity())) {
				Intent it = new Intent(getActivity(), BroswerActivity.class);
				// This branch passes a fixed address and a title string; the card and grid paths
				// pass only webUrl.
				it.putExtra("com.sylalin.app.intent.extra.Broswer.title", getResources().getString(R.string.cheng_zhang_jieti));
				it.putExtra("com.sylalin.app.intent.extra.Broswer.Url", "http://www.growth-site.example/mission/trunk");
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			} else {
				SylalinApplication.getInstance().gotoLogin(null);
			}
			break;
		default:
			if (PsPushUserData.isLogin(getActivity())) {
				Intent missonintent = new Intent(getActivity(), BroswerActivity.class);
				missonintent.putExtra("com.sylalin.app.intent.extra.Broswer.Url", webUrl);
				missonintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(missonintent);
			} else {
				SylalinApplication.getInstance().gotoLogin(null);
			}
			break;
		}
	}

	private void initView(View v) {
		
		SimpleDraweeView ivEdtBg = (SimpleDraweeView) v.findViewById(R.id.iv_edt_bg);
		ivEdtBg.setImageURI(Utility.getResourceUri(R.drawable.everydaytaskgame_bg, getActivity().getPackageName()));
		
		missionLayout = (LinearLayout) v.findViewById(R.id.everydaytaskmissionlayout);
		// The fragment is the click listener for the card, avatar, top publish button and growth
		// button, and onClick tells them apart by view id.
		missionLayout.setOnClickListener(this);
		
		mIvUserPic = (SimpleDraweeView) v.findViewById(R.id.iv_left);
		mIvUserPic.setOnClickListener(this);
		
		mTipView = (TextView) v.findViewById(R.id.iv_message_num);
		
		mTvTitle = (TextView) v.findViewById(mellemex.res.R.id.tv_center);
		mTvTitle.setText(getString(R.string.tab_host_tag_03));

		mBtnCheck = (Button) v.findViewById(R.id.btn_top_search);
		// The shared header's search button is hidden on this tab.
		mBtnCheck.setVisibility(View.GONE);
		
		recommendView = (Button) v.findViewById(R.id.btn_top_publish);
		recommendView.setBackgroundResource(R.drawable.chengzhangjieti_icon);
		recommendView.setOnClickListener(this);
		
		missionImageView = (SimpleDraweeView) v.findViewById(R.id.everytaskimg);
		missionImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		ImageView ivChengZhangBtn = (ImageView) v.findViewById(R.id.iv_chengzhang_btn);
		ivChengZhangBtn.setOnClickListener(this);
		ImageView ivChengZhangBk = (ImageView) v.findViewById(R.id.iv_chengzhang_bk);
		TimeLineBitmapDownloader.getInstance().displayResImageView(ivChengZhangBtn, R.drawable.chengzhangtask);
		TimeLineBitmapDownloader.getInstance().displayResImageView(ivChengZhangBk, R.drawable.everydaytask_intro);
		
		mBabayAgeView = (AutoScrollTextView) v.findViewById(R.id.babyage);
		// 宝宝年龄信息
		mBabayAgeView.init(getActivity().getWindowManager());
		missionTitleView = (TextView) v.findViewById(R.id.missiontitle);
		missionDescriptionView = (TextView) v.findViewById(R.id.missiondesc);
		
		mEntryAdapter = new EntryAdapter(getActivity());
		// Grid cell taps reach mSelectionListener through the adapter, not through onClick.
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mTaskScheduleView =  (GridView) v.findViewById(R.id.task_day_schedule);
		mTaskScheduleView.setAdapter(mEntryAdapter);
		
		mBabyView = (ImageView) v.findViewById(R.id.baby_status);
		
		loading = (RelativeLayout) v.findViewById(mellemex.res.R.id.loading);
		
		// The baby view shows the background drawable until onResume or setData puts in a stage
		// picture.
		TimeLineBitmapDownloader.getInstance().displayResImageView(mBabyView, R.drawable.everydaytaskgame_bg);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sylalin.app.intent.action.message.notification");
		if (broadCastReciver == null) {
			broadCastReciver = new MyBroadCastReceiver();
			getActivity().registerReceiver(broadCastReciver, filter);
		}
	}
	
	/**
	 * Reacts only to entries whose intent carries the schedule-click action; entries with no
	 * intent are ignored. A match opens the browser at webUrl, or login when logged out.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			if (item.getIntent() != null) {
				if (item.getIntent().getAction().equals("com.sylalin.app.intent.action.task.schedule.onclick")) {
					if (PsPushUserData.isLogin(getActivity())) {
						Intent missonintent = new Intent(getActivity(), BroswerActivity.class);
						missonintent.putExtra("com.sylalin.app.intent.extra.Broswer.Url", webUrl);
						missonintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(missonintent);
					} else {
						SylalinApplication.getInstance().gotoLogin(null);
					}
				}
			}
			
		}
		
	};
	
	/**
	 * Any non-null broadcast makes the tip's visibility follow MessageManager.getAvatarTip; the
	 * intent's contents are not read.
	 */
	class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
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
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView so the activity stops delivering notification
		// broadcasts to this fragment.
		getActivity().unregisterReceiver(broadCastReciver);
	}
	
}
