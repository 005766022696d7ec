/*
 * Logs in through QQ Weibo OAuth in a WebView. It clears cookies and cache, loads the authorize
 * page, and watches each page start for a URL containing "#access_token". handleRedirectUrl reads
 * the token, openid and expiry from the URL fragment, saves them through LoginAction and marks
 * registration through MamabAdmin. It then acts on the "login_type" extra: no value closes the
 * screen, "login_type_utan" signs in to the app's server in the background, and "login_type_share"
 * posts content through ShareAction. mLoginAction is only created when the fragment is parsed, and
 * loginUtan does nothing while it is null.
 */
package utan.android.melleMex.login.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.login.modules.LoginAction;
import utan.android.melleMex.share.ShareAction;

public class QQWeiboLoginActivity extends BaseActivity {
	private WebView mWebView;
	private TextView mTitle;
	private Button backBtn;
	private LoginAction mLoginAction;
	private String login_type;
	private Intent redirectIntent;
	private MamabAdmin mamabAdmin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqbloglogin);

		mamabAdmin = MamabAdmin.getInstance(this);
		login_type = getIntent().getStringExtra("login_type");
		// This is an optional intent to start after a server login returns a result. When it is
		// null, the screen goes back instead.
		redirectIntent = (Intent) getIntent().getParcelableExtra("redirectIntentKey");
		findView();
		initAction();

		CookieSyncManager.createInstance(this);
		// Removing all cookies and the cache drops any stored session, so the authorize page asks
		// for sign-in again.
		CookieManager.getInstance().removeAllCookie();
		mWebView.clearCache(true);

		mTitle.setText(getString(R.string.qq_weibo_login));

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebViewClient(new WeiboWebViewClient());

		loadWebView();
	}

	private void loadWebView() {
		// response_type=token makes the provider put the token in the URL fragment of the
		// redirect, which WeiboWebViewClient watches for.
		mWebView.loadUrl("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=YOUR_QQ_WEIBO_CLIENT_ID&response_type=token&redirect_uri=http://www.babyapp.example/oauth/qqwb/successcallback/");
	}

	private void findView() {
		mWebView = (WebView) findViewById(R.id.webView_sina);
		backBtn = (Button) findViewById(R.id.sinalogin_btnback);
		mTitle = (TextView) findViewById(R.id.texttitle);

	}

	private void initAction() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The check runs when a page starts loading. stopLoading then keeps the redirect page
			// itself from being shown.
			if (url.indexOf("#access_token") != -1) {
				handleRedirectUrl(view, url);
				mWebView.stopLoading();
			}
		}
	}

	private void handleRedirectUrl(WebView view, String url) {
		String access_token = "";
		String openId = "";
		String expires_in = "";
		String params;
		String[] paramArray;
		// For example, the fragment "access_token=a&expires_in=3600&openid=b" is split on "&" and
		// then on "=", which gives a token of "a", an expiry of "3600" and an openId of "b". Keys
		// that are absent stay "". A fragment with no "&" is not parsed, and mLoginAction stays
		// null.
		if (url.indexOf("#") != -1) {
			params = url.split("#")[1];
			if (params.indexOf("&") != -1) {
				paramArray = params.split("&");

				for (String paramItem : paramArray) {

					String key = paramItem.split("=")[0];
					if (key.equals("access_token")) {
						access_token = paramItem.split("=")[1];
					}
					if (key.equals("openid")) {
						openId = paramItem.split("=")[1];
					}
					if (key.equals("expires_in")) {
						expires_in = paramItem.split("=")[1];
					}
				}
				mLoginAction = new LoginAction();
				mLoginAction.saveTokenToPreferences(this, "qqwb_token",
						access_token);
				mLoginAction.saveTokenToPreferences(this, "qqwb_uid", openId);
				mLoginAction.saveTokenToPreferences(this, "qqwb_expires",
						expires_in);
			}
		}
		// The toast and the MamabAdmin call run even when the fragment gave no values.
		Toast.makeText(this, "qq微博授权成功", Toast.LENGTH_SHORT).show();
		mamabAdmin.setRegist(QQWeiboLoginActivity.this, 3);
		// A login_type other than the two handled values leaves the activity open with no further
		// action.
		if (login_type == null) {
			finish();
		} else {
			if (login_type.equals("login_type_utan")) {
				loginUtan(openId, access_token);
			} else if (login_type.equals("login_type_share")) {
				share();
			}
		}
	}

	private void loginUtan(final String openId, final String access_token) {
		// This is null when no fragment was parsed, and in that case no server login is attempted.
		if (mLoginAction != null) {

			new AsyncTask<Object, Object, String[]>() {
				private ProgressDialog mProgressDialog;

				@Override
				protected void onPreExecute() {
					mProgressDialog = ProgressDialog
							.show(QQWeiboLoginActivity.this, null, "请稍候...", true);
				}

				@Override
				protected String[] doInBackground(Object... params) {
					return mLoginAction.otherLogin(QQWeiboLoginActivity.this, access_token,
							"qqwb", openId);
				}

				@Override
				protected void onPostExecute(String[] result) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Any non-null result, whatever its status, leads on to the redirect intent or
					// back. A null result reloads the authorize page so the user can retry.
					if (result != null) {
						if (result[0].equals("0")) {
							Toast.makeText(QQWeiboLoginActivity.this, "登录成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(QQWeiboLoginActivity.this, result[1],
									Toast.LENGTH_SHORT).show();
						}
						if (redirectIntent != null) {
							startActivity(redirectIntent);
							finish();
						}else{
							onBackPressed();
						}
					} else {
						Toast.makeText(QQWeiboLoginActivity.this, "登录失败，请重试",
								Toast.LENGTH_SHORT).show();
						loadWebView();
					}

				}
			}.execute();

		}

	}

	private void share() {
		Intent mIntent = getIntent();
		// The share text and picture URL come from the extras that started this activity. The
		// screen returns right after the call to ShareAction.
		String shareContent = mIntent.getStringExtra("shareContent");
		String sharePicUrl = mIntent.getStringExtra("sharePicUrl");
		ShareAction.shareQQWeibo(this, shareContent, sharePicUrl);
		onBackPressed();
	}

}
