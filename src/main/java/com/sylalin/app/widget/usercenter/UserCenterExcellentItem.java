/*
 * A user-center panel inflated from XML that, once inflation finishes, attaches one shared click
 * listener to five child rows and dispatches on the tapped row's id. The rows open a support
 * dialog with two message-thread buttons, open an external page in the browser, open the About
 * screen, clear the in-memory bitmap cache, or start a confirmed logout. Logout runs only from the
 * positive button of an AlertDialog. It then clears push user data, optionally signs out through
 * TaeSDK, returns home, and wipes stored login data, header tokens and cached user info. Several
 * steps cast the view's context to Activity, so the panel must live in an Activity.
 */
package com.sylalin.app.widget.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.messagebox.MessageListActivity;
import com.sylalin.app.utils.StringUtils;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.utan.app.sdk.utannet.DefaultHeader;
import com.utan.app.toutiao.utils.UserInfoUtils;

import utan.android.melleMex.AboutActivity;
import utan.android.melleMex.R;

public class UserCenterExcellentItem extends LinearLayout {

    /**
     * Page opened by the regulations row through the application's browser helper.
     */
    public static final String URL_REGULATIONS = "http://www.parenting.example/info/helper/s/ytbbgy";

	/**
	 * Used by layout inflation; listeners are not attached here because the child rows do not
	 * exist until inflation finishes.
	 */
	public UserCenterExcellentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// In the layout editor preview nothing is wired, so no row lookups run against preview
		// data.
		if (!isInEditMode()) {
			super.onFinishInflate();
			initView();
		}
	}

	/**
	 * Each id must exist among the inflated children, otherwise findViewById returns null and the
	 * setOnClickListener call throws.
	 */
	private void initView() {
		findViewById(R.id.ll_customer_service).setOnClickListener(mOnClickListener);
        findViewById(R.id.ll_regulations).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_about).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_logout).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_clear_catch).setOnClickListener(mOnClickListener);
	}

	/**
	 * One listener serves every row by switching on the view id; an id not listed falls to default
	 * and does nothing.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_customer_service:
				showKefuDialog();
				break;
            case R.id.ll_regulations:
                SylalinApplication.getInstance().gotoBroswer(URL_REGULATIONS);
                break;
			case R.id.ll_about:
				Intent toutanserver = new Intent();
				toutanserver.setClass(getContext(), AboutActivity.class);
				getContext().startActivity(toutanserver);
				break;
			case R.id.ll_clear_catch:
				// Emptying the application-wide bitmap cache means later images must be loaded
				// again; the toast confirms the action.
				SylalinApplication.getInstance().getBitmapCache().evictAll();
				SylalinToast.toastShow(R.string.clear_catch_success);
				break;
			case R.id.ll_logout:
				Logout();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a custom-styled dialog, taking the style and button ids from mellemex.res.R and the
	 * layout from the app's own R. Each button starts MessageListActivity with its own integer
	 * "myid" extra and then cancels the dialog.
	 */
	private void showKefuDialog() {
		final Dialog dialog = new Dialog(getContext(), mellemex.res.R.style.dialog);
		dialog.setContentView(utan.android.melleMex.R.layout.dialog_about_kefu);
		Button btn_rongrong = (Button) dialog.findViewById(mellemex.res.R.id.btn_rongrong);
		Button btn_yuyu = (Button) dialog.findViewById(mellemex.res.R.id.btn_yuyu);
		btn_rongrong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent rongrong = new Intent();
				rongrong.setClass(getContext(), MessageListActivity.class);
				rongrong.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				rongrong.putExtra("myid", 10014);
				getContext().startActivity(rongrong);
				dialog.cancel();
			}
		});
		btn_yuyu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent yuyu = new Intent();
				yuyu.setClass(getContext(), MessageListActivity.class);
				yuyu.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				yuyu.putExtra("myid", 5638900);
				getContext().startActivity(yuyu);
				dialog.cancel();
			}
		});
		dialog.show();
		// Set after show; a tap outside the dialog cancels it without starting anything.
		dialog.setCanceledOnTouchOutside(true);
	}

	private void Logout() {
		// The negative button only dismisses the dialog, so all state clearing happens solely in
		// the positive handler.
		final Dialog aDialog = new AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(mellemex.res.R.string.real_app_name))
				.setMessage(getResources().getString(R.string.tip_logout))
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The mall user id is read before Logout blanks it; the Taobao SDK
								// logout runs only when there is one.
								boolean mall = !StringUtils.isEmpty(PsPushUserData.getMallUserId(getContext()));
								PsPushUserData.Logout(getContext());
								if (mall)
									logOutTaobao();
								// After the push data is cleared, the app returns home and the
								// stored login data of every other account type is cleared.
								SylalinApplication.getInstance().HomeToLoft();
								Setting.getInstance().clearOtherAllLoginData();
								// Both chained setters set the yr-from and yr-token header values
								// to empty strings, so later requests carry no session values.
								DefaultHeader.getInstance().setYrFrom("").setYrToken("");
								// The cast requires the hosting context to be an Activity; any
								// other context throws ClassCastException here.
								UserInfoUtils.clearUserInfo((Activity) getContext());
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		aDialog.show();
	}
	
	/**
	 * The TaeSDK callbacks take no action on success or failure, so the remaining logout steps in
	 * the positive handler do not depend on this outcome.
	 */
	private void logOutTaobao() {
		TaeSDK.logout((Activity) getContext(), new LogoutCallback() {		
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

}
