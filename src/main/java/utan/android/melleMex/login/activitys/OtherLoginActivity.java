/*
 * Signs a user in through QQ or Weibo, chosen by the "other_login_type" extra, then either logs
 * into the app account or binds the third-party account to the current one, depending on
 * "is_use_login_utan". onCreate starts the matching SDK flow, and the SDK answers through
 * onActivityResult and the two listener inner classes. Those listeners store the returned token in
 * Setting and call loginUtan or bindUtan. Each of these sends one server request, sets result code
 * 1 on success, shows a toast and finishes the activity. After a successful login, the avatar is
 * downloaded, uploaded and set through a chain of nested callbacks.
 */
package utan.android.melleMex.login.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylalin.ams.account.UploadingImageRequest;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.User;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.Utility;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import utan.android.melleMex.R;

public class OtherLoginActivity extends Activity {

    /**
     * Each handler stays null unless its flow was started, and onActivityResult relies on that to
     * decide which SDK gets the result.
     */
    private Tencent mTencent;
	private SsoHandler mSsoHandler ;
	
	/**
	 * Read from the launching intent and handed on to loginUtan and bindUtan.
	 */
	private Intent redirectIntent ;
	
	/**
	 * Chooses the SDK flow and is also sent to the server as the account type, so "qqhl" or
	 * "weibo" reaches it unchanged.
	 */
	private String mLoginType ;
	/**
	 * When the extra is absent, this stays false and the bind path is taken.
	 */
	private boolean isUseLoginUtan = false ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherlogin);
	    redirectIntent = (Intent)getIntent().getParcelableExtra("redirectIntentKey"); 
	    
		if(getIntent() != null)
		{
			this.mLoginType = getIntent().getStringExtra("other_login_type");
			this.isUseLoginUtan = getIntent().getBooleanExtra("is_use_login_utan",false);
		}
		
		// A missing or empty type finishes the activity at once, while a non-empty type other than
		// the two checked starts no flow.
		if(!TextUtils.isEmpty(mLoginType))
		{
			if(mLoginType.equals("qqhl"))
			{
				loginByQQ();
			}
			else if(mLoginType.equals("weibo"))
			{
				loginBySina();
			}
		}
		else
		{
			finish();
		}
	}

	private void loginByQQ()
	{
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", OtherLoginActivity.this);

		// The "all" scope is requested, and BaseUiListener receives the outcome once
		// onActivityResult forwards it to mTencent.
		mTencent.login(OtherLoginActivity.this, "all", new BaseUiListener());
	}
	
	private void loginBySina()
	{
	    mSsoHandler = new SsoHandler(OtherLoginActivity.this, new AuthInfo(this,
	    		"YOUR_WEIBO_APP_KEY", "http://www.login.example/oauth/weibo/successcallback/",
	    		 ""));
	    
		if (!Utility.isHasPackageName(OtherLoginActivity.this,"com.weibo"))
		{
			mSsoHandler.authorize(new MyWeiboAuthListner(OtherLoginActivity.this));
	    }
		else 
		{
			try
			{
				Class.forName("com.weibo.sdk.android.sso.SsoHandler");
				mSsoHandler.authorize(new MyWeiboAuthListner(OtherLoginActivity.this));
			}
			catch (ClassNotFoundException e)
			{
				// SsoHandler类不存在
				e.printStackTrace();
				// If the class cannot be loaded, the activity closes without setting any result.
				finish();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data) ;
		 // Weibo only receives results with RESULT_OK, but Tencent receives every result, so a QQ
		 // cancel still reaches BaseUiListener.onCancel and finishes the activity.
		 if (mSsoHandler != null && resultCode == RESULT_OK) {
			 mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
		 
		 if (mTencent != null) {
			 mTencent.onActivityResult(requestCode, resultCode, data);
		 }
	} 
	
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            // Assumes the QQ SDK delivers a JSONObject, and the cast throws otherwise.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        	// optString does not throw on a missing key, so both values are stored and sent even
        	// when the response lacks them.
        	String accessToken = values.optString("access_token");
		    String openId = values.optString("openid");
			
		    // The token is saved before the server call, so it is kept even when the later login
		    // or bind fails.
		    Setting.getInstance().setQQAccessToken(accessToken);
		    Setting.getInstance().setOpenId(openId);
		    if(isUseLoginUtan)
		    {
		       loginUtan(mLoginType,accessToken,openId,redirectIntent);
		    }
		    else
		    {
		       bindUtan(mLoginType,accessToken,openId,redirectIntent);
		    }
        }

        @Override
        public void onError(UiError e) {
        	finish();
        }

        @Override
        public void onCancel() {
        	finish();
        }
    }
    
	public class MyWeiboAuthListner implements WeiboAuthListener {

		private Context mContext;
		public MyWeiboAuthListner(Context context) {
			mContext=context;
		}
		@Override
		public void onCancel()
		{
			finish();

		}
		
		private void show(Oauth2AccessToken oauth2AccessToken,Bundle bundle)
		{
		    // Values are read from the raw bundle rather than the parsed token, and expires_in is
		    // stored as a string.
		    final String accessToken = bundle.getString("access_token");
		    final String uid = bundle.getString("uid");
		    final String expires_in = bundle.getString("expires_in");
			
		    Setting.getInstance().setSinaAccessToken(accessToken);
		    Setting.getInstance().setSinaUid(uid);
		    Setting.getInstance().setSinaExpiresIn(expires_in);
		    
		    // 查询用户是否关注了官方微博账号
		    com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI friendsAPI = new com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI(getApplicationContext(), "YOUR_WEIBO_APP_KEY",oauth2AccessToken);
		    // Long.valueOf runs outside any try block and throws NumberFormatException if uid is
		    // null or not numeric.
		    friendsAPI.show(Long.valueOf(uid), Long.valueOf("1000000001"), new com.sina.weibo.sdk.net.RequestListener() {
				
				@Override
				public void onWeiboException(WeiboException exception) {
					exception.printStackTrace();
					finish();

				}
				
				@Override
				public void onComplete(String response) {
					try
					{
						JSONObject friendObject = new JSONObject(response);
						// When "source" is absent or null, neither login nor bind runs and the
						// activity stays open.
						if(!friendObject.isNull("source"))
						{
							boolean isFollowing = friendObject.optJSONObject("source").optBoolean("following");
						    if(isUseLoginUtan)
						    {
							   // The following flag is saved only on the login path, and binding
							   // ignores it.
							   PsPushUserData.setIsFollowingUtan(OtherLoginActivity.this, isFollowing);
						       loginUtan(mLoginType,accessToken,uid,redirectIntent);
						    }
						    else
						    {
						       bindUtan(mLoginType,accessToken,uid,redirectIntent);
						    }
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						finish();
					}
				}
			});
		}
		
		@Override
		public void onComplete(Bundle values) {
			// A null bundle is ignored, and the activity is not finished.
			if (null != values) 
			{
				Oauth2AccessToken mOauth2AccessToken = Oauth2AccessToken.parseAccessToken(values);
				show(mOauth2AccessToken,values);
			}
		}
		@Override
		public void onWeiboException(WeiboException e) {
			finish();
		}
	}
	
	 /**
 	 * 将第三方账户绑定到悠探账户
 	 *
 	 * @param  type 
 	 * @param  access_token 
 	 * @param  openId
 	 * @param  redirectIntent 
 	 */
	private void bindUtan(String type,String access_token,String openId,Intent redirectIntent)
	{
		PsAuthenServiceL.bindOtherLogin(this, access_token, openId, type, new RequestListener(){

			@Override
			public void onResult(int isSuccess, Object data) {
				// A code of 0 means the request succeeded, and any other code treats data as an
				// error message string to toast.
				if(isSuccess == 0)
				{
					User user = (User)data;
					if(user != null )
					{
					    Intent intent = new Intent();
						intent.putExtra("bind_utan_result", true);
						// Result code 1 is used instead of RESULT_OK (-1), so the caller must test
						// for 1 to detect success.
						setResult(1,intent);
						SylalinToast.toastShow(OtherLoginActivity.this, R.string.tip_light_up_success);
					}
					else
					{
						SylalinToast.toastShow(OtherLoginActivity.this, R.string.tip_light_up_failure);
					}
				}
				else
				{
					SylalinToast.toastShow(OtherLoginActivity.this, (String)data);
				}
				// Called on every branch, so the activity closes once the server answers, whatever
				// the outcome.
				finish();
			}
			
		});
	}
	
	private void loginUtan(final String type,String access_token,String openId,Intent redirectIntent)
	{
		PsAuthenServiceL.loginUserByOtherType(this, access_token, openId, type, new RequestListener(){

			@Override
			public void onResult(int isSuccess, Object data) {
				if(isSuccess == 0)
				{
					User user = (User)data;
					if(user != null )
					{
					    Intent intent = new Intent();
						intent.putExtra("bind_utan_result", true);
						// The same "bind_utan_result" extra is used as in bindUtan, so one caller
						// check covers both flows.
						setResult(1,intent);
						SylalinToast.toastShow(OtherLoginActivity.this, R.string.tip_login_success);
					}
					else
					{
						SylalinToast.toastShow(OtherLoginActivity.this, R.string.tip_login_failure);
					}
					
					if(user != null)
					{
						// The avatar work and the push setup below run only when a User came back,
						// and the push setup also saves the login type for later use.
						uploadUserAvatar(user.getAvatar(), user.getUserId());
						
						PsPushUserData.register(OtherLoginActivity.this, user);
						PsPushUserData.setIsQuickSetting(OtherLoginActivity.this, true);
						PsPushUserData.setIsShowGuide(OtherLoginActivity.this, true);
						PsPushUserData.setLoginType(OtherLoginActivity.this, type);
					}
				}
				else
				{
					SylalinToast.toastShow(OtherLoginActivity.this, (String)data);
				}
				finish();
			}
			
		});
	}
	
	private void uploadUserAvatar(String avatar,final String userId)
	{
		ImageLoader.DownloadImage(OtherLoginActivity.this, avatar, new RequestListener(){

			@Override
			public void onResult(int isSuccess, Object data) {
				// Only the presence of data is checked, not isSuccess, and the returned path gets
				// ".jpg" appended, so "/cache/a1" becomes "/cache/a1.jpg".
				if(data != null)
				{
					String savePath = (String)data;
					savePath = savePath + ".jpg";
					// Uploads the file under the "useravatar" type, and on success the returned
					// contents carry the image id.
					UserManager.getUploadingImage(getApplicationContext(), userId, savePath, "useravatar",	new RequestListener() {

										@Override
										public void onResult(int isSuccess, Object data) {
											if (isSuccess == 0) {
												UploadingImageRequest.UploadingImageContents contents = (UploadingImageRequest.UploadingImageContents) data;

												// Sets the uploaded image as the user's avatar, and
												// the outcome of that request is ignored.
												UserManager.PostSetAvatarRequest(getApplicationContext(),contents.getId(),new RequestListener(){

													@Override
													public void onResult(
															int isSuccess,
															Object data) {
													}});
											}
										}
									});
				}
			}});
	}
	
}
