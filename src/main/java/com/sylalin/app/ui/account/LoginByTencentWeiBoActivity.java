/*
 * Gets an access token and openid through an OAuth2 implicit grant shown in a WebView. onCreate
 * clears cookies and cache, then loads the authorize page. WeiboWebViewClient catches the redirect
 * whose fragment holds the token, and handleRedirectUrl saves the token and openid to Setting.
 * When login_type is "login_type_utan", loginUtan logs into the app with them, registers the user
 * and returns bind_utan_result=true to the caller. It also starts uploadUserAvatar's chain of
 * download, upload and set-avatar requests.
 */
package com.sylalin.app.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sylalin.ams.account.UploadingImageRequest;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.User;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;

import utan.android.melleMex.R;

public class LoginByTencentWeiBoActivity extends Activity {


    private WebView mWebView;
    private ProgressDialog mProgressDialog;
    /**
     * null just finishes after authorization, "login_type_utan" logs into the app, and
     * "login_type_share" does nothing beyond the toast.
     */
    private String login_type;
    /**
     * Always null when started by LoginActivity.loginByTencent, which passes no redirect.
     */
    private Intent redirectIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_tencentweibologin);
        login_type = getIntent().getStringExtra("login_type");
        redirectIntent = (Intent) getIntent().getParcelableExtra("redirectIntentKey");
        mWebView = (WebView) findViewById(R.id.webView_tencent);
        CookieSyncManager.createInstance(this);
        // Removing all cookies and the cache stops an earlier session from authorising silently,
        // so the user signs in afresh.
        CookieManager.getInstance().removeAllCookie();
        mWebView.clearCache(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setWebViewClient(new WeiboWebViewClient());

        loadWebView();

    }


    private void loadWebView() {
        // response_type=token makes the server return the token in the redirect URL's fragment,
        // not its query.
        mWebView.loadUrl("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=YOUR_CLIENT_ID&response_type=token&redirect_uri=http://www.app.example/oauth/qqwb/successcallback/");
    }


    private void handleRedirectUrl(WebView webView, String url) {
        String access_token = "", openId = "";
        // For a fragment "access_token=abc&openid=xyz", splitting on "&" and then "=" gives
        // access_token "abc" and openId "xyz". A fragment with only one parameter has no "&" and
        // is not parsed, so both stay empty.
        if (url.indexOf("#") != -1) {
            String params = url.split("#")[1];
            if (params.indexOf("&") != -1) {
                String[] list = params.split("&");
                for (String str : list) {
                    String key = str.split("=")[0];
                    if (key.equals("access_token")) access_token = str.split("=")[1];
                    if (key.equals("openid")) openId = str.split("=")[1];
                    // Written on every pair, so Setting ends with the values known after the last
                    // pair.
                    Setting.getInstance().setTencentAccessToken(access_token);
                    Setting.getInstance().setTencentOpenId(openId);
                }
            }
        }

        // Shown whether or not a token was found.
        Toast.makeText(this, "qq微博授权成功", Toast.LENGTH_SHORT).show();

        if (login_type == null) {
            finish();
        } else if (login_type.equals("login_type_utan")) {
            //第三方登陆
            loginUtan(openId, access_token);
        } else if (login_type.equals("login_type_share")) {


        }


    }



    private class WeiboWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //返回type=token时access_token在url的Fragment中,需要从中解析
            if (url.indexOf("#access_token") != -1) {
                handleRedirectUrl(view, url);
                mWebView.stopLoading();

            } else {
                super.onPageStarted(view, url, favicon);
            }
        }
    }

    private void loginUtan(String openId, String access_token) {
        // An indeterminate dialog that stays until the login callback dismisses it.
        mProgressDialog = ProgressDialog.show(LoginByTencentWeiBoActivity.this, null, "请稍候...",
                true);

        PsAuthenServiceL.loginUserByOtherType(this, access_token, openId, "qqwb", new RequestListener() {
            @Override
            public void onResult(int isSuccess, Object data) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (isSuccess == 0) {

                    User user = (User) data;
                    // The avatar chain runs on its own and never blocks the login result.
                    uploadUserAvatar(user.getAvatar(), user.getUserId());
                    PsPushUserData.register(LoginByTencentWeiBoActivity.this, user);
                    PsPushUserData.setIsQuickSetting(LoginByTencentWeiBoActivity.this, true);
                    PsPushUserData.setIsShowGuide(LoginByTencentWeiBoActivity.this, true);
                    PsPushUserData.setLoginType(LoginByTencentWeiBoActivity.this, "qqwb");

                    Toast.makeText(LoginByTencentWeiBoActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    // The result must be set before the activity finishes so that
                    // LoginActivity.onActivityResult sees bind_utan_result.
                    setResult(RESULT_OK, new Intent().putExtra("bind_utan_result", true));
                    if (redirectIntent != null) {
                        startActivity(redirectIntent);
                        finish();
                    } else {
                        // onBackPressed finishes the activity, which delivers the result set
                        // above.
                        onBackPressed();
                    }
                } else {
                    SylalinToast.toastShow(LoginByTencentWeiBoActivity.this, (String) data);
                }
            }
        });
    }

    /**
     * A chain of three requests, each started only if the one before succeeds: download the
     * avatar, upload it as "useravatar", then set the uploaded image id as the avatar. A null
     * download result ends the chain, and the final reply is ignored.
     */
    private void uploadUserAvatar(String avatar, final String userId) {
        ImageLoader.DownloadImage(this, avatar, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                if (data != null) {
                    String imagePath = (String) data;
                    // ".jpg" is appended to the downloaded path before upload.
                    imagePath = imagePath + ".jpg";
                    UserManager.getUploadingImage(getApplicationContext(), userId,
                            imagePath,
                            "useravatar", new RequestListener() {
                                @Override
                                public void onResult(int isSuccess, Object data) {
                                    if (isSuccess == 0) {
                                        UploadingImageRequest.UploadingImageContents contents = (UploadingImageRequest.UploadingImageContents) data;
                                        UserManager.PostSetAvatarRequest(
                                                getApplicationContext(), contents.getId(), new RequestListener() {
                                                    @Override
                                                    public void onResult(int isSuccess, Object data) {

                                                    }
                                                });
                                    }
                                }
                            });
                }
            }
        });
    }


}
