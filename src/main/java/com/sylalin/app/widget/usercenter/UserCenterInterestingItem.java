/*
 * A panel of four rows that share one click listener, wired after inflation. Three rows open fixed
 * web pages through the application's browser helper. The fourth prepares a publish request preset
 * to the single type "weiriji". It starts the publish screen directly when the user is logged in,
 * and otherwise hands the same request to the login flow so publishing continues after sign-in.
 */
package com.sylalin.app.widget.usercenter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.publish.PublishActivity;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.gbox.gboxWebActivity;

public class UserCenterInterestingItem extends LinearLayout {
	
	/**
	 * Fixed pages opened by the three web rows.
	 */
	public static final String RICH_URL = "http://www.parenting.example/app/crowdfunding";
	public static final String GIRL_URL = "http://www.parenting.example/active/goddess";
	public static final String TIME_URL = "http://www.parenting.example/app/timemachine";

	public UserCenterInterestingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Wiring waits for inflation because the rows do not exist before it; editor previews skip
		// it.
		if (!isInEditMode()) {
			super.onFinishInflate();
			initView();
		}
	}

	private void initView() {
		findViewById(R.id.ll_rich).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_girl).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_time).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_happy).setOnClickListener(mOnClickListener);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_rich:
                SylalinApplication.getInstance().gotoBroswer(RICH_URL);
				break;
			case R.id.ll_girl:
                SylalinApplication.getInstance().gotoBroswer(GIRL_URL);
				break;
			case R.id.ll_time:
                SylalinApplication.getInstance().gotoBroswer(TIME_URL);
				// Returning here ends onClick just as break would, since nothing follows the
				// switch.
				return;
			case R.id.ll_happy:
				// The request is built before the login check, so both branches carry the
				// identical one-item type list under the same extra key.
				final PublishTypeData sendTypeData = new PublishTypeData();
				ArrayList<String> list = new ArrayList<String>();
				list.add("weiriji");
				sendTypeData.setPublishTypeList(list);
				if (PsPushUserData.isLogin(getContext())) {
					Intent intent = new Intent(getContext(), PublishActivity.class);
					intent.putExtra("com.sylalin.app.intent.extra.publishsendtype", sendTypeData);
					getContext().startActivity(intent);
				} else {
					// Not logged in: log in first, then continue to the publish screen
					Intent intent = new Intent();
					intent.putExtra("com.sylalin.app.intent.extra.publishsendtype",
							sendTypeData);
					intent.setClass(getContext(), PublishActivity.class);
					// The intent goes to gotoLoginByIntent instead of being started. These flags
					// mean that a PublishActivity already in the task is brought to the top, the
					// activities above it are cleared, and it receives the intent instead of a new
					// copy being created.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					SylalinApplication.getInstance().gotoLoginByIntent(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Opens gboxWebActivity with the given title and address passed as the "title" and "httpUrl"
	 * extras.
	 */
	private void gotoWeb(String title, String url) {
		Intent intent = new Intent(getContext(), gboxWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("httpUrl", url);
		getContext().startActivity(intent);
	}
}
