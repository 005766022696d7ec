/*
 * A panel of four rows that share one click listener, wired after inflation, that dispatches on
 * the row id. The rows open an app-store rating intent, the recommended-apps screen, a cooperation
 * page, or the points mall page, and the two pages open through the application's browser helper.
 */
package com.sylalin.app.widget.usercenter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.AppStoreManager;

import utan.android.melleMex.JingpinActivity;
import utan.android.melleMex.R;

public class UserCenterUdouItem extends LinearLayout {

    /**
     * Fixed pages opened by the cooperation and points-mall rows.
     */
    public static final String URL_COOPERATION = "http://www.parenting.example/info/invite";
    public static final String URL_UDOU_MALL = "http://www.parenting.example/jifen";

	public UserCenterUdouItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The rows are looked up only after inflation; editor previews skip the wiring.
		if (!isInEditMode()) {
			super.onFinishInflate();
			initView();
		}
	}

	private void initView() {
		findViewById(R.id.ll_evaluation).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_necessary).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_cooperation).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_udoumall).setOnClickListener(mOnClickListener);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_evaluation:
				// AppStoreManager builds the rating intent, which is started from the view's own
				// context.
				getContext().startActivity(AppStoreManager.getIntent(getContext()));
				break;
			case R.id.ll_cooperation:
                SylalinApplication.getInstance().gotoBroswer(URL_COOPERATION);
				break;
			case R.id.ll_udoumall:
                SylalinApplication.getInstance().gotoBroswer(URL_UDOU_MALL);
				break;
			case R.id.ll_necessary:
				Intent necessary = new Intent();
				necessary.setClass(getContext(), JingpinActivity.class);
				getContext().startActivity(necessary);
				break;
			// Ids not handled above are ignored.
			default:
				break;
			}
		}
	};

}
