/*
 * Rotates up to three speaker texts through two stacked TextViews, playing an upward animation on
 * both at each step. setData picks three items, repeating some when fewer are given. It builds a
 * Handler and starts a Timer whose task posts messages 0, 1 and 2 in turn; the handler swaps the
 * texts and plays the animations. The timer is cancelled on detach and restarted on reattach once
 * data has been set. A touch opens the SNS detail for the ref whose text tv_head2 shows at that
 * moment.
 */
package com.sylalin.app.widget.expert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.EntryList;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.expert.ExpertSpeaker;
import com.sylalin.app.widget.Populatable;

import java.util.Timer;
import java.util.TimerTask;

import utan.android.melleMex.R;

public class MarqueeView extends RelativeLayout implements Populatable<ListEntry>{
	
	private Animation animation_up;
	private Animation animation_up2;
	private TextView tv_head;// 公告文字
	private TextView tv_head2;
	private int count;
	private String[] texts = null;
	/**
	 * Refs parallel to texts: ids[i] belongs to texts[i].
	 */
	private int[] ids = null;
	/**
	 * Created in setData with the no-argument constructor, so it is bound to the calling thread's
	 * Looper; the timer thread posts to it so that view updates run on that thread.
	 */
	private Handler mHandler;
	
	private Timer mTimer;
	private TimerTask mTimerTask;

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MarqueeView(Context context) {
		this(context, null);
	}
	
	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.expert_item_marquee, null);
		count = 0;
		tv_head = (TextView) contentView.findViewById(mellemex.res.R.id.tv_head);
		tv_head2 = (TextView) contentView.findViewById(mellemex.res.R.id.tv_head2);

		animation_up = AnimationUtils.loadAnimation(getContext(),
				mellemex.res.R.anim.head_tv_animation_up);

		animation_up2 = AnimationUtils.loadAnimation(getContext(),
				mellemex.res.R.anim.head_tv_animation_up2);
		addView(contentView);
	}

	@Override
	public void populate(ListEntry data) {
		// An empty speaker list leaves the marquee blank, with nothing to rotate or tap.
		if (data != null && !data.getEntries().isEmpty()) {
			setData(data);
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String id = null;
					// Matched by text, so when slots repeat the last match wins; if nothing
					// matches, id stays null and String.valueOf records "null".
					if(tv_head2.getText().equals(texts[0])){
						id = String.valueOf(ids[0]);
					}if(tv_head2.getText().equals(texts[1])){
						id = String.valueOf(ids[1]);
					}if(tv_head2.getText().equals(texts[2])){
						id = String.valueOf(ids[2]);
					}
					SharedPreference.getInstance(getContext()).recordTrace(Integer.valueOf(3), getClass().getName(),
							String.valueOf(id));
					SylalinApplication.getInstance().gotoSnsDetail(id);
					// Returning false leaves the touch event unconsumed.
					return false;
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	public void setData(ListEntry speakers) {
		EntryList entryList = speakers.getEntries();
		ExpertSpeaker item0;
		ExpertSpeaker item1;
		ExpertSpeaker item2;
		// One item fills all three slots with it, two items give [A,B,A], and with more than three
		// only the first three are used.
		if(entryList.size() == 1){
			item0 = (ExpertSpeaker) entryList.get(0);
			item2 = item1 = item0;
		}else if(entryList.size() == 2){
			item0 = (ExpertSpeaker) entryList.get(0);
			item1 = (ExpertSpeaker) entryList.get(1);
			item2 = item0;
		}else{
			item0 = (ExpertSpeaker) entryList.get(0);
			item1 = (ExpertSpeaker) entryList.get(1);
			item2 = (ExpertSpeaker) entryList.get(2);
		}
		

		texts = new String[] { item0.getContent(), item1.getContent(),
				item2.getContent() };
		ids = new int[] {item0.getRef(),item1.getRef(),
				item2.getRef()};
		tv_head.setText(item0.getContent());
		tv_head2.setText(item1.getContent());
		// tv_head2 stays hidden until the first timer message makes it visible.
		tv_head2.setVisibility(View.INVISIBLE);
		
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 0 puts texts 1 and 2 in the views and swaps which one is visible; later
				// messages keep tv_head2 visible, so the visible text runs texts[2], texts[0],
				// texts[1] and repeats.
				case 0:
					setAnimationAndText(1, 2);
					tv_head.setVisibility(View.INVISIBLE);
					tv_head2.setVisibility(View.VISIBLE);
					break;
				case 1:
					setAnimationAndText(2, 0);
					break;
				case 2:
					setAnimationAndText(0, 1);
					break;
				}
				super.handleMessage(msg);
			}
		};
		// If setData runs again while the timer is active, startTimer returns early, but the
		// running task reads mHandler and so posts to the new handler; count is not reset.
		startTimer();
	}
	
	private void setAnimationAndText(int t1, int t2) {
		tv_head.startAnimation(animation_up);
		tv_head2.startAnimation(animation_up2);
		tv_head.setText(texts[t1]);
		tv_head2.setText(texts[t2]);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only after setData has run and a detach has cleared the timer.
		if (mHandler != null && mTimer == null) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
		}
		if (mHandler != null) {
			// Drops messages still queued, so no text changes after the view leaves the window.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	
	private void startTimer() {
		if (mTimerTask != null) {
			return;
		}
		if (mTimer == null) {
			mTimer = new Timer();
		}
		
		// The timer and task are built once, and again only after the view is detached.
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					Message message = new Message();
					// count % 3 gives 0, 1, 2, 0 and so on; count survives restarts, so the cycle
					// continues where it stopped.
					message.what = count % 3;
					count++;
					mHandler.sendMessage(message);
				}
			};
		}
		
		if (mTimer != null && mTimerTask != null) {
			// Fixed-delay schedule: first run after 1000 ms, then every 1800 ms.
			mTimer.schedule(mTimerTask, 1000, 1800);
		}
	}
}
