/*
 * Base class for fragment activities. Each instance is pushed onto ActivityManager in onCreate and
 * popped in onDestroy, and a HomeWatcher listens for the Home key between onResume and onPause.
 * When the activity has no parent, setContentView also starts and binds ReplyMessageService; on
 * connection it overlays a ReplyNotificationView near the bottom of the screen and installs a
 * service callback. toLoginActivity hands the application a redirect intent that points back to
 * the given activity's class.
 */
package utan.android.melleMex.maBang.activitys;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.sylalin.app.SylalinApplication;

import utan.android.melleMex.R;
import utan.android.melleMex.Service.ReplyMessageService;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.util.ActivityManager;
import utan.android.melleMex.util.UtanServiceListen;
import utan.android.melleMex.util.keycode.HomeWatcher;
import utan.android.melleMex.widgets.ReplyNotificationView;

public class BaseFragmentActivity extends FragmentActivity {


    private static final String TAG = "FragmentActivity";

    /**
     * Created in onCreate, which runs before onResume calls startWatch, so it is never null there.
     */
    private HomeWatcher mHomeWatcher;

    /**
     * Inflated only on the first service connection; later reconnections reuse the same view.
     */
    private ReplyNotificationView mReplyNotificationView;
    /**
     * Null until the service connects, so setReplyCallBack does nothing before that.
     */
    private ReplyMessageService mReplyNotificationService;
    private Intent mReplyServiceIntent;
    private ServiceConnection mReplyServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initHomeWatcher();

        ActivityManager.getInstance().pushActivity(this);
    }

    private void initHomeWatcher() {
        this.mHomeWatcher = new HomeWatcher(this);
        this.mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                Log.i(TAG, "短按home");
                // A short press of Home starts a sendLastOpenTask in the background; a long press
                // is only logged.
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
        // 程序进入后台
        super.onPause();
        mHomeWatcher.stopWatch();

    }


    @Override
    public void setContentView(int layoutResID) {
        // Every subclass that calls this int overload of setContentView gets the reply overlay
        // setup; the other overloads do not.
        super.setContentView(layoutResID);
        initReplyNotification();
    }

    public void initReplyNotification() {
        // Only a top-level activity starts and binds the service, so an activity hosted inside
        // another one gets no overlay of its own.
        if (getParent() == null) {
            mReplyServiceIntent = new Intent(this, ReplyMessageService.class);
            // Starting the service as well as binding it keeps the service running after
            // unbindService in onDestroy.
            startService(mReplyServiceIntent);
            mReplyServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if (mReplyNotificationView == null) {
                        mReplyNotificationView = (ReplyNotificationView) getLayoutInflater().inflate(
                                R.layout.reply_notification_view, null);
                        // The view spans the full width, takes the height its content needs, is
                        // centered at the bottom, and sits 50 dp above the bottom edge after
                        // conversion by Tools.dip2px. setMargins replaces the topMargin set just
                        // before it.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 0;
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        params.setMargins(0, 0, 0, Tools.dip2px(BaseFragmentActivity.this, 50));
                        addContentView(mReplyNotificationView, params);
                    }
                    // The cast works only if the service's onBind returns its LocalBinder.
                    ReplyMessageService.LocalBinder mLocalBinder = (ReplyMessageService.LocalBinder) service;
                    mReplyNotificationService = mLocalBinder.getService();
                    // The connection usually arrives after onStart, so the callback is installed
                    // again here once the service is known.
                    setReplyCallBack();
                }
            };

            if (mReplyServiceIntent != null && mReplyServiceConnection != null) {
                bindService(mReplyServiceIntent, mReplyServiceConnection,
                        Service.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * The listener ignores every result, so this only ensures the service holds a callback from
     * this activity.
     */
    public void setReplyCallBack() {
        if (mReplyNotificationService != null) {
            mReplyNotificationService.setMaBangServiceCallBack(new UtanServiceListen() {
                @Override
                public void callBack(int resultCode, Object data) {
                }
            });
        }

    }

    @Override
    public void onStart() {
        // On the first start the service is still null, so this call is a no-op; on later starts
        // it reinstalls the callback.
        setReplyCallBack();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
        // Only top-level activities created a connection, so others skip the unbind.
        if (mReplyServiceConnection != null) {
            unbindService(mReplyServiceConnection);
        }
    }

    /**
     * 跳转到登陆页面.
     */

    public void toLoginActivity(Activity sourceActivity) {
        Intent redirectIntent = new Intent();
        redirectIntent.setClass(getApplicationContext(), sourceActivity.getClass());
        // When the intent is later started, CLEAR_TOP with SINGLE_TOP brings back an existing
        // instance of that activity and finishes the activities above it, so that instance gets
        // onNewIntent instead of a new instance being created.
        redirectIntent
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
