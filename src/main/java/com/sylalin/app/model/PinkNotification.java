/*
 * Shows reply notifications and an unread-count badge on the main screen, driven by broadcasts
 * from a background service. The single instance is bound to the Activity and TextView passed to
 * the first getInstance call; its constructor adds a notification view along the bottom of the
 * activity's content, registers the receiver, and starts the service. Each broadcast updates the
 * badge, and if it carries a notification id, the full notification is fetched through
 * MessageManager and shown in the view. onDestroy must be called when the activity ends: it
 * unregisters the receiver, stops the service, and clears the instance so that the next call
 * builds a new one.
 */
package com.sylalin.app.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.NotificationInfo;
import com.sylalin.app.data.SystemPingData;

import utan.android.melleMex.widgets.ReplyNotificationView;

import utan.android.melleMex.R;

public class PinkNotification {
    private static PinkNotification mInstance = null;
    private NotificationReceiver mNotificationReceiver;
    private TextView tvBangNum;
    private int mNum = 0;
    private Intent mNotificationIntent;

    /**
     * Reads the SystemPingData extra from each broadcast; the badge shows the increase count,
     * capped at "99" (a count of 150 shows "99", 7 shows "7"), and is hidden when the count is 0
     * or less.
     */
    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SystemPingData info = (SystemPingData) intent.getExtras().getSerializable(
                    "com.sylalin.app.intent.extra.notificationinfo");
            mNum = info.getGchangIncreaseNum();
            if (mNum > 0) {
                if (mNum > 99) {
                    tvBangNum.setText("99");
                } else
                    tvBangNum.setText(mNum + "");
                tvBangNum.setVisibility(View.VISIBLE);
            }
            else
                tvBangNum.setVisibility(View.GONE);

            // A null or zero id means there is no notification to fetch, so only the badge is
            // updated.
            if (info.getNotificationId() != null && info.getNotificationId() != 0) {
                getNotificationRequest(info.getNotificationId());
            }
        }
    }

    private ReplyNotificationView mReplyNotificationView;

    private Activity mActivity;

    private PinkNotification(Activity activity, TextView tv) {
        mActivity = activity;
        tvBangNum = tv;
        initReplyNotificationView();
        intiReceiver();
    }

    /**
     * Later calls ignore their arguments and return the instance built for the first activity
     * until onDestroy resets it.
     */
    public synchronized static PinkNotification getInstance(Activity activity, TextView tv) {
        if (mInstance == null) {
            mInstance = new PinkNotification(activity, tv);
        }

        return mInstance;
    }

    /**
     * Calls HomeToLoft(0) on the application and then broadcasts a square-refresh request, with
     * the refresh type given as an extra.
     */
    public void squareRefresh() {
        SylalinApplication.getInstance().HomeToLoft(0);
        Intent intent = new Intent();
        intent.setAction("com.sylalin.app.intent.action.squarerefresh");
        intent.putExtra("com.sylalin.app.intent.extra.square.refreshtype",
                "com.sylalin.app.intent.action.square.refresh");
        mActivity.sendBroadcast(intent);
    }

    /**
     * Only a status of 0 with a non-null response is shown; the id is copied into the info as a
     * string before it reaches the view.
     */
    private void getNotificationRequest(final int id) {
        MessageManager.getNotification(mActivity, id, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object response) {
                if (isSuccess == 0 && response != null) {
                    NotificationInfo info = (NotificationInfo) response;
                    info.setNotificationId(id + "");
                    setNotification(info);
                }
            }
        });
    }

    /**
     * The view is one fifteenth of the stored screen height tall (a 1920 px screen gives 128 px)
     * and sits just above the bottom bar, with a bottom margin one pixel larger than the
     * bottom_bar_height dimension. setMargins replaces the topMargin set just before it.
     */
    private void initReplyNotificationView() {
        mReplyNotificationView = (ReplyNotificationView) mActivity.getLayoutInflater().inflate(
                R.layout.reply_notification_view, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                Setting.getInstance().getScreenHeight() / 15);
        lp.topMargin = 0;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        lp.setMargins(
                0,
                0,
                0,
                (int) (mActivity.getResources().getDimension(utan.android.melleMex.R.dimen.bottom_bar_height) + 1));

        mActivity.addContentView(mReplyNotificationView, lp);
    }

    /**
     * The receiver is registered before the service starts, so broadcasts from the service are
     * received from the start; the service intent is kept so onDestroy can stop the same service.
     */
    private void intiReceiver() {
        mNotificationReceiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sylalin.app.intent.action.notification");
        mActivity.registerReceiver(mNotificationReceiver, intentFilter);

        mNotificationIntent = new Intent();
        mNotificationIntent.setAction("com.sylalin.app.service.notification");
        mNotificationIntent.setPackage(mActivity.getPackageName());
        mActivity.startService(mNotificationIntent);
    }

    private void setNotification(NotificationInfo info) {
        mReplyNotificationView.setData(info);
    }

    /**
     * Unregisters and stops the components that intiReceiver set up, using the same activity.
     */
    public void onDestroy() {
        tvBangNum = null;
        mActivity.unregisterReceiver(mNotificationReceiver);
        mActivity.stopService(mNotificationIntent);
        // The next main screen gets its own instance.
        mInstance = null;
    }

}
