/*
 * Receives the QQ login result and reads openid and access_token from its JSON. When both are
 * non-empty, it calls LoginAction.otherLogin with type "qqhl" on an AsyncTask while a progress
 * dialog shows. Toasts report success, the server's msg or a retry prompt, and redirectIntent is
 * started whenever the server answered, whatever its status.
 */
package utan.android.melleMex.login.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQConnectListener implements IUiListener {

	private Activity mActivity;
	private Intent redirectIntent;
	public QQConnectListener(Activity mActivity,Intent intent) {
		this.mActivity=mActivity;
		redirectIntent=intent;
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onError(UiError uiError) {
		
	}
	/**
	 * The network call runs in doInBackground; the dialog and the toasts run on the UI thread
	 * before and after it.
	 */
	private void loginUtan(final String openId,final String access_token){
		 new AsyncTask<Object, Object, String[]>() {
			private ProgressDialog mProgressDialog;
			@Override
			protected void onPreExecute() {
				mProgressDialog = ProgressDialog.show(mActivity, null, "请稍候...", true);
			}

			@Override
			protected String[] doInBackground(Object... params) {
				return new LoginAction().otherLogin(mActivity,access_token,LoginAction.otherLogin_qq,openId);
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
	            	mProgressDialog.dismiss();
	            }
				if(result!=null){
					if(result[0].equals("0")){
						Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mActivity,result[1], Toast.LENGTH_SHORT).show();
					}
					if(redirectIntent!=null){
						mActivity.startActivity(redirectIntent);
					}
				}else{
					Toast.makeText(mActivity, "登录失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

        }.execute();
	}

	@Override
	public void onComplete(Object response) {
		// A missing openid or token reads as "", which shows the failure toast instead of starting
		// a server login.
		JSONObject json = (JSONObject) response;
		try {
			String openid="";
			String access_token="";
			if (json != null) {
				openid = json.optString("openid","");
				access_token= json.optString("access_token","");
			}
			if (!"".equals(openid)&&!"".equals(access_token)){
				loginUtan(openid, access_token);
			}else {
				Toast.makeText(mActivity, "qq登录失败，请试重", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}

	}

}
