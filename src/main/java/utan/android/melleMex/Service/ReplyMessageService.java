package utan.android.melleMex.Service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.sylalin.app.push.PsPushUserData;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.maBang.activitys.BangBangIndexListActivity;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.UtanServiceListen;

/**
 * Bound service that, from creation until stopped, polls User.ping every 20 seconds while the user
 * is logged in. It broadcasts the is_new_bangbang flag and passes the newest notification to the
 * registered UtanServiceListen callback.
 */
public class ReplyMessageService extends Service {
    private Bundle mbcntResult;
    private Bundle mftResult;
    private Binder binder = new LocalBinder();
    /**
     * Loop flag for the poll task. Clearing it ends the loop only after the current request and
     * the 20-second sleep have finished.
     */
    private Boolean MBThreadState = true;
    private static final String TAG = "ReplyMessageService";
    private String mftResultNotificationId = "";
    private String deleteId = "";
    /**
     * Static, so it holds the last polled value as a decimal string. optInt turns a non-numeric
     * value into "0".
     */
    public static String is_new_bangbang = "";

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Polling starts on creation, before any client has bound or set a callback.
        startMBRevertThread();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        MBThreadState = false;
        super.onDestroy();
    }

    public class LocalBinder extends Binder {

        public ReplyMessageService getService() {
            return ReplyMessageService.this;
        }
    }

    private UtanServiceListen mMaBangServiceCallBack;

    /**
     * Replays the last delivered notification straight away, so a newly set callback gets it
     * without waiting for the next ping.
     */
    public void setMaBangServiceCallBack(UtanServiceListen mMaBangServiceCallBack) {
        this.mMaBangServiceCallBack = mMaBangServiceCallBack;
        if (mftResult != null) {
            mMaBangServiceCallBack.callBack(0, mftResult);
        }
    }

    /**
     * Results move from the background loop to the UI thread through publishProgress. A 5-value
     * update carries a notification.
     */
    private void startMBRevertThread() {
        MBThreadState = true;
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                BaseAction mBaseAction = new BaseAction();
                while (MBThreadState) {
                    if (PsPushUserData.isLogin(getApplicationContext())) {
                        RequestParameters pingParameters = new UtanRequestParameters();
                        pingParameters.put("requestMethod", "User.ping");
                        int max = PsPushUserData.getSquareMaxOffsetId(getBaseContext());
                        pingParameters.put("offsetid", "" + PsPushUserData.getSquareMaxOffsetId(getBaseContext()));

                        RequestParameters notificationParameters = new UtanRequestParameters();
                        notificationParameters.put("requestMethod", "User.notificationinfo");
                        try {
                            String pingData = mBaseAction.httpGet(pingParameters);
                            if (pingData != null && !pingData.equals("")) {
                                try {
                                    JSONObject pingObject = new JSONObject(pingData).getJSONObject("data");
                                    if (!pingObject.isNull("is_new_bangbang")) {
                                        is_new_bangbang = pingObject.optInt("is_new_bangbang") + "";

                                        Log.i(TAG, "is_new_bangbang:" + is_new_bangbang);
                                        Intent newBangbangintent = new Intent(BangBangIndexListActivity.IS_NEW_ACTION);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("is_new_bangbang",pingObject.optInt("is_new_bangbang"));
                                        newBangbangintent.putExtra("bundle",bundle);
                                        sendBroadcast(newBangbangintent);
                                    }
                                    if (pingObject.optInt("bang_cnt", 0) != 0) {             // 判断是否存在待处理通知
                                    }
                                    if (!pingObject.isNull("notification")) {   // 获取通知列表
                                        String notificationId = "" + pingObject.getInt("notification");


                                        Log.i(TAG, "the new notificationId is:" + notificationId);
                                        notificationParameters.put("id", notificationId);
                                        String notificationData = mBaseAction.httpGet(notificationParameters);
                                        if (notificationData != null && !notificationData.equals("")) {

                                            notificationData = notificationData.replaceAll("\\\\ud","_ud");
                                            JSONObject notificationObject = new JSONObject(notificationData).getJSONObject("data");
                                            if (!notificationObject.isNull("notification")) {
                                                try {
                                                    JSONObject notificationJSON = notificationObject.getJSONObject("notification");
                                                    String str_content = notificationJSON.getString("content");
                                                    // A '+' becomes a space. A malformed % sequence
                                                    // throws and is handled by the catch below.
                                                    str_content = URLDecoder.decode(str_content, "UTF-8");
                                                    String positionId = notificationJSON.getString("position");
                                                    String itemId = notificationJSON.getJSONObject("dataObj").getString("id");
                                                    Log.i(TAG, "position is:" +positionId);
                                                    Log.i(TAG, "id is:" +itemId);
                                                    String userPic = notificationJSON.getJSONObject("user").getString("avatar");
                                                    if (notificationId != null && str_content != null && positionId != null) {
                                                        publishProgress(notificationId, str_content, positionId, userPic, itemId);
                                                    }
                                                } catch (Exception e) {
                                                    // Any failure reading this notification deletes its
                                                    // id on the server and drops the cached result.
                                                    pushRevertCallback(notificationId);


                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // JSON errors are caught inside this block, so a bad reply still waits
                            // the full 20 seconds.
                            Thread.sleep(1000 * 20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
                // A single value goes to the bang-count callback. Five values form a notification.
                if (values != null && mBangCntServiceCallBack != null && values.length == 1) {
                    mBangCntServiceCallBack.callBack(0, values[0]);
                } else {
                    if (mMaBangServiceCallBack != null && values != null && values.length == 5) {
                        // The same notification id returned by consecutive pings is delivered only
                        // once. A notification polled while no callback is set is not cached.
                        if (!mftResultNotificationId.equals(String.valueOf(values[0]))) {
                            mftResultNotificationId = String.valueOf(values[0]);
                            mftResult = new Bundle();
                            mftResult.putString("notificationId", mftResultNotificationId);
                            mftResult.putString("notificationContent", String.valueOf(values[1]));
                            mftResult.putString("postid", String.valueOf(values[2]));
                            mftResult.putString("userPic", String.valueOf(values[3]));
                            mftResult.putString("itemId", String.valueOf(values[4]));
                            mMaBangServiceCallBack.callBack(0, mftResult);
                        }
                    }
                }
            }
            // The polling loop never ends while the service lives: off the serial executor, so
            // the screens' own tasks still run.
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void pushRevertCallback(final String notificationId) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                RequestParameters stopNotifyParameters = new UtanRequestParameters();
                stopNotifyParameters.put("requestMethod", "User.delbangnotification");
                stopNotifyParameters.put("id", notificationId);
                return new BaseAction().httpGet(stopNotifyParameters);
            }

            @Override
            protected void onPostExecute(String result) {
                Log.i(TAG, "the new notificationId is:" + notificationId);
                Log.i(TAG, "删除某粉条，返回数据：" + result);
            }
        }.execute();
        // Cleared at once, before the delete request finishes. A later ping returning the same id
        // passes the duplicate check again.
        mftResult = null;
        mftResultNotificationId = "";
    }

    /**
     * Stops the poll loop without destroying the service. Only onCreate starts it again.
     */
    public void stopVermicelli() {
        MBThreadState = false;
    }

    private UtanServiceListen mBangCntServiceCallBack;

    public void setBangCntServiceCallBack(UtanServiceListen mBangCntServiceCallBack) {
        this.mBangCntServiceCallBack = mBangCntServiceCallBack;
        if (mbcntResult != null) {
            mMaBangServiceCallBack.callBack(0, mbcntResult);
        }
    }
}
