/*
 * Polls a notification endpoint in an endless loop on a thread-pool AsyncTask while the service
 * lives, and shows a system notification for each qualifying reply. Each round, with the network
 * up and a logged-in user in preferences, it sends that user's YR_TOKEN as a GET parameter and
 * parses the JSON reply. When status and data.subStatus are both "0", the data object goes through
 * publishProgress to onProgressUpdate, which calls notifyIt on the main thread. notifyIt picks the
 * target activity by the payload's type and posts the notification under the payload's id.
 * onDestroy cancels the task, which ends the loop.
 */
package utan.android.melleMex.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import com.sylalin.app.ui.tabutan.InvitationDetailActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.login.modules.LoginAction;
import utan.android.melleMex.shop.activitys.ShopFlashSpecialListActivity;
import utan.android.melleMex.util.NetWorkUtil;
import utan.android.melleMex.util.StringUtils;

public class NotificationService extends Service {

    private static final String TAG = "NotificationService";
    private AsyncTask<Object, Object, Object> mInformTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        everydayInform();
    }

    // 定义一个Binder返回服务的实例
    public class LocalBinder extends Binder {
        public NotificationService getService() {
            return NotificationService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the worker: its sleep throws InterruptedException, which is
        // caught, and the next isCancelled check ends the loop. mInformTask is set in onCreate, so
        // this relies on onCreate having run.
        mInformTask.cancel(true);
        super.onDestroy();
    }

    private void everydayInform() {
        // Its own thread: the endless loop would hold up every other AsyncTask of the app.
        mInformTask = new AsyncTask<Object, Object, Object>() {
            /**
             * 必须重写的异步方法，后台线程将要完成的任务，可以在这里调用publishProgress(Progress...values)来更新当前任务的进度。
             * 不能在这里更新UI
             */
            @Override
            protected Object doInBackground(Object... params) {
                while (!isCancelled()) {
                    try {
                        // Offline, the round only waits.
                        if (NetWorkUtil.netState(NotificationService.this)
                                && new LoginAction().getLoginUserInfoFromPreferences(NotificationService.this) != null) {
                            RequestParameters requestParameters = new RequestParameters();
                            BaseAction mBaseAction = new BaseAction();
                            requestParameters.put("YR_TOKEN", new LoginAction()
                                    .getLoginUserInfoFromPreferences(NotificationService.this).YR_TOKEN);
                            String data = mBaseAction.httpGet("http://m.babyapp.example/notification/android",
                                    requestParameters);
                            // An empty reply skips parsing, and the round goes straight to the
                            // sleep.
                            if (!StringUtils.isEmpty(data)) {

                                try {
                                    JSONObject json = new JSONObject(data);
                                    String status = json.optString("status");
                                    Log.i(TAG, status);
                                    // optString returns an empty string for a missing key, so a
                                    // reply without status or subStatus never notifies.
                                    if (status.equals("0")) {
                                        JSONObject dataObj = json.optJSONObject("data");
                                        if (dataObj != null) {
                                            if (dataObj.optString("subStatus").equals("0"))
                                                publishProgress(dataObj);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // Constants.loopTime is taken in seconds when it is above 10, so 60 gives
                        // a 60000 ms wait; 10 or less falls back to 30 minutes, which is 1800000
                        // ms.
                        if (Constants.loopTime > 10) {
                            Thread.sleep(Constants.loopTime * 1000);
                        } else {
                            Thread.sleep(30 * 60 * 1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                return null;
            }

            /**
             * 一般在doInBackground 方法执行完后，并且成功返回后被调用。
             */
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
            }

            /**
             * 在publishProgress被调用后在UI线程执行，这里用来弹出通知。
             */
            @Override
            protected void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
                if (values != null) {
                    // Only the first published value is used; it is the data object from
                    // doInBackground.
                    JSONObject json = (JSONObject) values[0];
                    notifyIt(json);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rewrites ":[]" as ":{}" through StringUtils.replace, only when the text contains it, so an
     * empty array value reads as an empty object; other text comes back unchanged.
     */
    public String getFilterContent(String responseContent) {
        if (responseContent.contains(":[]")) {
            responseContent = StringUtils.replace(responseContent, ":[]", ":{}");
        }
        return responseContent;
    }

    public void notifyIt(JSONObject object) {
        if (object != null) {
            JSONObject json = object;
            try {
                // -100 is the default for a missing or non-numeric id. It marks whether an id
                // arrived, and it is also the id the notification is posted under.
                int id = json.optInt("id", -100);
                Intent mIntent = null;
                // Type "3" opens InvitationDetailActivity with the id as a string extra, but the
                // target class is set only when an id arrived. Type "2" opens
                // ShopFlashSpecialListActivity. Any other type leaves mIntent null, and nothing is
                // shown.
                if (json.optString("type").equals("3")) {
                    mIntent = new Intent();
                    mIntent.putExtra("from", "notice");
                    mIntent.putExtra("type", json.optString("type"));
                    mIntent.putExtra("content", json.optString("content"));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (id != -100) {

                        mIntent.setClass(this, InvitationDetailActivity.class);
                        mIntent.putExtra("id", id + "");
                    }
                } else if (json.optString("type").equals("2")) {
                    mIntent = new Intent(this, ShopFlashSpecialListActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // the special reads its id as the int extra "id"
                    mIntent.putExtra("id", id);

                }
                if (mIntent != null) {
                    // A random request code keeps this PendingIntent from matching, and being
                    // merged with, one made for an earlier notification.
                    PendingIntent contentIntent = PendingIntent.getActivity(this,
                            new Random(System.currentTimeMillis()).nextInt(), mIntent,
                            16);
                    String data = json.optString("content");
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Notification notification = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.app_icon).setContentTitle(data).setContentText(data)
                            .setContentIntent(contentIntent).setOngoing(true).setAutoCancel(true).build();
                    // Assigning flags replaces what the builder set, so the ongoing flag from
                    // setOngoing is dropped and only auto-cancel remains: a tap on the
                    // notification removes it.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // Notifying with an id that is already showing replaces that notification;
                    // payloads without an id all share -100 and replace each other.
                    nm.notify(id, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
