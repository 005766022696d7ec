/*
 * Groups several plain server calls built on BaseAction.httpGet. A startup request serves both the
 * update check and the invite flag, alongside a ping and an update download. The download runs in
 * an AsyncTask and writes the file under the given folder while showing progress in notification
 * 0. It then cancels that notification and starts a view intent for the file, typed as an Android
 * package.
 */
package utan.android.melleMex.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.R;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.net.UtanRequestParameters;

/**
 * 常规网络请求
 */
public class CommonService extends BaseAction{
	
	/**
	 * 启动检查更新
	 */
	public String checkUpdate(Activity mActivity){
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "User.startup");
		mRequestParameters.put("user_id", PsPushUserData.getUserId(mActivity));
		// Returns the raw response string; parsing is left to the caller.
		return httpGet(mRequestParameters);
	}
	
	/**
	 * Ping请求
	 */
	public String autoMaticPing(Activity mActivity){
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "User.ping");
		return httpGet(mRequestParameters);
	}
	
	/**
	 * 下载更新
	 * @param downloadUrl 请求地址
	 * @param saveFilePath 本地地址
	 * @param mContext 上下文
	 */
	public void downloadUpdateFile(final String downloadUrl,final String saveFilePath,final Context mContext) {
		// Returns at once while the work runs off the main thread. Failures inside are only
		// printed, so the caller gets no signal of success or failure.
		new AsyncTask<Object, Object, Long>() {
			protected Long doInBackground(Object... params) {
				long totalSize = 0;
				int downloadCount = 0;
				int updateTotalSize = 0;
				HttpURLConnection httpConnection = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(downloadUrl);
					httpConnection = (HttpURLConnection) url
							.openConnection();
					httpConnection
							.setRequestProperty("User-Agent", "PacificHttpClient");
					if (totalSize > 0) {
						httpConnection.setRequestProperty("RANGE", "bytes="
								+ totalSize + "-");
					}
					httpConnection.setConnectTimeout(10000);
					httpConnection.setReadTimeout(20000);
					updateTotalSize = httpConnection.getContentLength();
					// A 404 jumps to the catch, which only logs it, so no file is written and no
					// install screen opens.
					if (httpConnection.getResponseCode() == 404) {
						throw new Exception("fail!");
					}
					is = httpConnection.getInputStream();

					// The path joins saveFilePath with the URL text from its last slash onward,
					// slash included, so saveFilePath needs no trailing separator.
					File pFile = new File(saveFilePath + downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.length())).getParentFile();
					if (pFile != null && !pFile.exists()) {
						pFile.mkdirs();
					}

					int queryIndex = downloadUrl.lastIndexOf("?");
					// The file name drops any query string. For saveFilePath "/sdcard/dl" and a
					// URL ending "/app.apk?v=2", the file is "/sdcard/dl/app.apk", overwritten if
					// present.
					String apkPath = saveFilePath + downloadUrl.substring(downloadUrl.lastIndexOf("/"), queryIndex >= 0 ? queryIndex : downloadUrl.length());
					fos = new FileOutputStream(apkPath, false);

					byte[] buffer = new byte[4096];
					int readsize = 0;

					// 使用通知
					final NotificationManager updateNotificationManager = (NotificationManager) mContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					final Intent updateIntent = new Intent(mContext,
							Loft.class);
					final PendingIntent updatePendingIntent = PendingIntent
							.getActivity(
									mContext,
									0,
									updateIntent,
									4194304);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							mContext);
					mBuilder.setContentIntent(updatePendingIntent)
					.setSmallIcon(R.drawable.icon_download)
					.setOngoing(true)
					.setAutoCancel(true);
					Notification updateNotification = null;
					// The starting 0% notice appears only when the server reports a positive
					// length; getContentLength gives -1 when the length is unknown.
					if (updateTotalSize > 0) {
						updateNotification = mBuilder
								.setSmallIcon(R.drawable.app_icon)
								.setContentTitle("优谈宝宝")
								.setContentText("0%").build();
						updateNotificationManager.notify(0,
								updateNotification);
					}

					while ((readsize = is.read(buffer)) > 0) {
						fos.write(buffer, 0, readsize);
						totalSize += readsize;
						// Throttles updates: the first chunk always posts, and after that the
						// percentage minus one must exceed downloadCount, which grows by one per
						// post. With 1000 bytes in total, reaching 30 bytes (3%) while
						// downloadCount is 1 posts and moves the counter to 2.
						if ((downloadCount == 0)
								|| (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {
							downloadCount += 1;
							updateNotification = mBuilder
									.setSmallIcon(R.drawable.app_icon)
									.setContentTitle("正在下载")
									.setContentText((int) (totalSize * 100 / updateTotalSize) + "%").build();
							updateNotificationManager.notify(0,
									updateNotification);
						}
					}
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
					// Progress uses notification id 0, so cancelling id 0 removes it before the
					// install screen starts.
					updateNotificationManager.cancel(0);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(apkPath)),
							"application/vnd.android.package-archive");
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// These closes cover the error path; after a normal run the streams were
					// already closed above.
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (httpConnection != null) {
						httpConnection.disconnect();
					}
				}
				return totalSize;
			}
		}.execute();
	}

	/**
	 * 启动接口返回的is_invite_desc是否为1
	 */
	public boolean isInvite() {
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "User.startup");
		mRequestParameters.put("user_id", PsPushUserData.getUserId(SylalinApplication.getInstance()));
		String data = httpGet(mRequestParameters);
		if(data == null){
			return false;
		}
		try {
			JSONObject mJSONObject = new JSONObject(data);
			// Returns true only when status is 0 and data.is_invite_desc is 1. A missing status or
			// flag reads as -1, and a null response or a JSON parse error also gives false.
			if(mJSONObject.optInt("status",-1) == 0){
				JSONObject dJSONObject = mJSONObject.optJSONObject("data");
				if(dJSONObject.optInt("is_invite_desc",-1) == 1){
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
