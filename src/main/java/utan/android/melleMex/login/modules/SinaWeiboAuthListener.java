/*
 * Handles the Weibo authorization result. It saves the token, uid and expiry into LoginAction's
 * token file and, for login type "login_type_utan", exchanges the token for an app login through
 * otherLogin on an AsyncTask. The toasts and the follow-up intent work as in QQConnectListener:
 * the intent is started whenever the server replied.
 */
package utan.android.melleMex.login.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaWeiboAuthListener implements WeiboAuthListener {

	private Activity mActivity;
	private Intent mIntent;
	private String login_type;
	private LoginAction mLoginAction;
	public SinaWeiboAuthListener(Activity mActivity,String login_type,Intent intent){
		this.mActivity=mActivity;
		this.mIntent=intent;
		this.login_type=login_type;
	}
	@Override
	public void onComplete(Bundle values) {
		// mLoginAction is created only here, so LoginUtan does nothing unless onComplete has
		// already run on this instance.
		mLoginAction = new LoginAction();
		//刷新token
		mLoginAction.saveTokenToPreferences(mActivity, mLoginAction.sina_token_key,values.getString("access_token"));
		mLoginAction.saveTokenToPreferences(mActivity, mLoginAction.sina_uid_key,values.getString("uid"));
		mLoginAction.saveTokenToPreferences(mActivity, mLoginAction.sina_expires_key, values.getString("expires_in"));
		
		// Any other type, including "login_type_share", stops after the tokens are stored.
		if(login_type.equals("login_type_utan")){
			 //进行认证
			LoginUtan(values.getString("access_token"));
		}else if(login_type.equals("login_type_share")){
		 
		}
	}

	@Override
	public void onCancel() {
		Toast.makeText(mActivity, "授权取消", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiboException(WeiboException exception) {
		Toast.makeText(mActivity, "授权失败 : " + exception.getMessage(),Toast.LENGTH_LONG).show();
	}
	
	public void LoginUtan(final String access_token){
		if(mLoginAction!=null){
			  new AsyncTask<Object, Object, String[]>() {
				private ProgressDialog mProgressDialog;
				@Override
				protected void onPreExecute() {
					mProgressDialog = ProgressDialog.show(mActivity, null, "正在连接，请稍候...", true);
				}
		
				@Override
				protected String[] doInBackground(Object... params) {
					// Weibo supplies no openid, and null keeps the openid parameter out of the
					// request.
					return mLoginAction.otherLogin(mActivity,access_token,LoginAction.otherLogin_sina_wb,null);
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
						if(mIntent!=null){
							mActivity.startActivity(mIntent);
						}
					}else{
						Toast.makeText(mActivity, "登录失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
}
