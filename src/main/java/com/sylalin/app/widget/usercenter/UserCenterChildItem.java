/*
 * Turns five child views of an inflated layout into shortcut buttons: a web page, a sleep screen,
 * a movie screen, a height-and-weight screen and a second-hand section. The wiring happens in
 * onFinishInflate, so this view must be inflated from XML that holds those child ids, because the
 * findViewById results are used directly. populate ignores its data. The sleep and height
 * shortcuts check login first and send signed-out users through a login step that carries the
 * target screen, each in a different way.
 */
package com.sylalin.app.widget.usercenter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.Entry;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.account.LoginActivity;
import com.sylalin.app.widget.Populatable;

import utan.android.melleMex.R;
import utan.android.melleMex.app.activitys.BabySleepsActivity;
import utan.android.melleMex.movie.moviesActivity;
import utan.android.melleMex.publish.activity.PublishHeightAndWeightActivity;

public class UserCenterChildItem extends LinearLayout implements Populatable<Entry> {
	/**
	 * This is opened through the application's browser helper when ll_vip is clicked.
	 */
	public final static String VIP_URL = "http://vip.babyapp.example/";

	public UserCenterChildItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// In the layout editor this returns before any wiring, so the preview does not touch the
		// application singleton or the login state.
		if (isInEditMode()) {
			return;
		}
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_vip).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_sleep).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_innervation).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_height).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_second_hand).setOnClickListener(mOnClickListener);
	}
	@Override
	public void populate(Entry data) {
	}

	/**
	 * A single listener serves all five children and dispatches by view id. Any other id does
	 * nothing.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_vip:
				SylalinApplication.getInstance().gotoBroswer(VIP_URL);
				break;
			case R.id.ll_sleep:
				// A signed-out user's sleep-screen Intent gets CLEAR_TOP and SINGLE_TOP and is
				// passed to the application's login helper instead of being started directly.
				if(!PsPushUserData.isLogin(getContext())){
					Intent redirectIntent = new Intent();
					redirectIntent.setClass(getContext(), BabySleepsActivity.class);
					redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					SylalinApplication.getInstance().gotoLoginByIntent(redirectIntent);
				}else{
					Intent sleep = new Intent(getContext(),BabySleepsActivity.class);
					getContext().startActivity(sleep);
				}
				break;
			case R.id.ll_innervation:
				// The movie screen opens with no login check.
				Intent innervation = new Intent(getContext(),moviesActivity.class);
				getContext().startActivity(innervation);
				break;
			case R.id.ll_height:
				// When signed out, the login screen is started directly, with the height screen's
				// Intent stored under the "redirectIntentKey" extra and none of the sleep route's
				// flags.
				if(!PsPushUserData.isLogin(getContext())){
					Intent redirectIntent = new Intent();
					redirectIntent.setClass(getContext(),PublishHeightAndWeightActivity.class);
					Intent tostart = new Intent();
					tostart.putExtra("redirectIntentKey", redirectIntent);
					tostart.setClass(getContext(), LoginActivity.class);
					getContext().startActivity(tostart);
				}else{
					Intent height = new Intent(getContext(),PublishHeightAndWeightActivity.class);
					getContext().startActivity(height);
				}
				break;
			case R.id.ll_second_hand:
				SylalinApplication.getInstance().goSecondHand();
				break;
			}
		}
	};

}
