/*
 * Base activity group for tabbed containers. It registers on the ActivityManager stack and watches
 * the home key between onResume and onPause. A group with no parent starts and binds
 * ReplyMessageService when setContentView runs. On connection it adds a reply notification view
 * once, keeps the service and sets its callback; onStart sets the callback again and onDestroy
 * unbinds. A short home press runs sendLastOpenTask.
 */
package utan.android.melleMex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.sylalin.app.SylalinApplication;

import utan.android.melleMex.Service.ReplyMessageService;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.util.ActivityManager;
import utan.android.melleMex.util.UtanServiceListen;
import utan.android.melleMex.util.keycode.HomeWatcher;
import utan.android.melleMex.widgets.ReplyNotificationView;

public class BaseActivityGroup extends ActivityGroup {

	private static final String TAG = "BaseActivityGroup";

	private ReplyMessageService mReplyNotificationService;
	private ReplyNotificationView mReplyNotificationView;
	private ServiceConnection mReplyServiceConnection;
	private Intent mReplyServiceIntent;

	private HomeWatcher mHomeWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The watcher must exist before onResume calls startWatch, which is paired with stopWatch
		// in onPause.
		initHomeWatcher();

		ActivityManager.getInstance().pushActivity(this);
	}

	private void initHomeWatcher() {
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				Log.i(TAG, "短按home");
				new sendLastOpenTask().execute();
			}

			@Override
			public void onHomeLongPressed() {
				Log.i(TAG, "长按home");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHomeWatcher.startWatch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHomeWatcher.stopWatch();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initReplyNotification();
	}

	public void initReplyNotification() {
		// Only the outermost group starts and binds the service. Groups embedded in another group
		// skip this, so the notification view is not added once per child.
		if (getParent() == null) {
			mReplyServiceIntent = new Intent(this, ReplyMessageService.class);
			startService(mReplyServiceIntent);
			mReplyServiceConnection = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {

				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					// The null check keeps a single notification view even if the service connects
					// again.
					if (mReplyNotificationView == null) {
						mReplyNotificationView = (ReplyNotificationView) getLayoutInflater()
								.inflate(R.layout.reply_notification_view, null);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						params.topMargin = 0;
						params.gravity = Gravity.BOTTOM | Gravity.CENTER;
						// setMargins overrides the earlier topMargin and lifts the view 50dp,
						// converted by Tools.dip2px, above the bottom edge.
						params.setMargins(0, 0, 0,
								Tools.dip2px(BaseActivityGroup.this, 50));
						addContentView(mReplyNotificationView, params);
					}
					// The cast assumes the binder is the service's in-process LocalBinder.
					ReplyMessageService.LocalBinder mLocalBinder = (ReplyMessageService.LocalBinder) service;
					mReplyNotificationService = mLocalBinder.getService();
					setReplyCallBack();
				}
			};
			if (mReplyServiceIntent != null
					&& mReplyServiceConnection != null) {
				bindService(mReplyServiceIntent, mReplyServiceConnection,
						Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * Does nothing until onServiceConnected has stored the service.
	 */
	public void setReplyCallBack() {
		if (mReplyNotificationService != null) {
			mReplyNotificationService
					.setMaBangServiceCallBack(new UtanServiceListen() {
						@Override
						public void callBack(int resultCode, Object data) {

						}
					});
		}
	}

	@Override
	public void onStart() {
		// This runs before super.onStart. On the first start the service is usually not yet
		// connected, so onServiceConnected sets the callback instead.
		setReplyCallBack();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
		// A connection exists only for a top-level group whose setContentView ran, so only such a
		// group unbinds.
		if (mReplyServiceConnection != null) {
			unbindService(mReplyServiceConnection);
		}
	}

	/**
	 * 进入登录页面
	 * 
	 * @param sourceActivity
	 */
	public void toLoginActivity(Activity sourceActivity) {
		// Unlike BaseActivity, this version takes no custom redirect. After login it always
		// reopens the caller's class with CLEAR_TOP|SINGLE_TOP.
		Intent currentIntent = new Intent();
		currentIntent.setClass(getApplicationContext(),
				sourceActivity.getClass());
		currentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Intent redirectIntent = currentIntent;
		SylalinApplication.getInstance().gotoLoginByIntent(redirectIntent);
	}

	class sendLastOpenTask extends AsyncTask<String, String, String> {
		public sendLastOpenTask() {

		}

		@Override
		protected String doInBackground(String... params) {
			return null;

		}

	}
}
