/*
 * Runs a QQ OAuth login inside a WebView and, when asked to, uses the returned token to sign in to
 * the app's own account. onCreate reads an optional redirect intent and the isLoginUtan flag,
 * which defaults to true, clears cookies and the WebView cache, and loads the authorization page.
 * The WebView client watches each page start for a URL carrying "#access_token", parses the
 * fragment and hands the token and expiry to an AsyncTask that must produce a JSON result
 * containing an openid. On success the token, openid and expiry are saved, and a second AsyncTask
 * calls otherLogin; it then starts the redirect intent, goes back, or reloads the login page when
 * there is no result.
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

import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.login.modules.LoginAction;

/**
 * QQ登录与授权。
 */

public class QQLoginActivity extends BaseActivity
{

    /**
     * Used only after authorization succeeds, to call setRegist.
     */
    private MamabAdmin mamabAdmin;
    private WebView mWebView;
    private Button backBtn;
    private TextView mTitle;

    /**
     * Created only on the authorization-success path; loginUtan does nothing while this is null,
     * so it must run after that assignment.
     */
    private LoginAction mLoginAction;
    /**
     * Set from getBooleanExtra with a default of true, so it is never null after onCreate.
     */
    private Boolean isLoginUtan;

    /**
     * May be null; the activity then goes back instead of starting another screen.
     */
    private Intent redirectIntent;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sinalogin);

        redirectIntent = (Intent) getIntent().getParcelableExtra("redirectIntentKey");
        isLoginUtan = getIntent().getBooleanExtra("isLoginUtan", true);
        mamabAdmin = MamabAdmin.getInstance(this);
        findView();
        initAction();

        // 清缓存
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        mWebView.clearCache(true);

        mTitle.setText(getString(R.string.qq_login));
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        // The client has to be installed before loadWebView, or the token redirect would not be
        // intercepted.
        mWebView.setWebViewClient(new WeiboWebViewClient());
        loadWebView();
    }

    private void loadWebView()
    {
        // With response_type=token, the provider appends the token to the redirect URI after "#",
        // where the WebView client looks for it.
        String url = "https://openapi.qzone.qq.com/oauth/show?which=Login&display=mobile&client_id=YOUR_QQ_APP_ID&"
                + "response_type=token&redirect_uri=http://www.baby-app.example/oauth/qqhl/successcallback/&scope=all";
        mWebView.loadUrl(url);
    }

    private void findView()
    {
        mWebView = (WebView) findViewById(R.id.webView_sina);
        backBtn = (Button) findViewById(R.id.sinalogin_btnback);
        mTitle = (TextView) findViewById(R.id.texttitle);
    }

    private void initAction()
    {
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    private class WeiboWebViewClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon)
        {
            // The check runs when the redirect starts loading, so the redirect page itself is
            // stopped rather than shown.
            if (url.indexOf("#access_token") != -1)
            {
                handleRedirectUrl(webView, url);
                mWebView.stopLoading();
            }
            else
            {
                super.onPageStarted(webView, url, favicon);
            }
        }
    }

    /**
     * 解析redirect_uri。
     */
    private void handleRedirectUrl(WebView webView, String url)
    {
        String access_token = "";
        String expires_in = "";
        String key = "";

        // Only the text after the first "#" is read. For example,
        // "access_token=abc&expires_in=100" yields token "abc" and expires "100". A fragment
        // without "&" leaves both values empty.
        if (url.indexOf("#") != -1)
        {
            String params = url.split("#")[1];
            if (params.indexOf("&") != -1)
            {
                String[] param = params.split("&");
                for (int i = 0; i < param.length; i++)
                {
                    key = param[i].split("=")[0];
                    if (key.equals("access_token"))
                    {
                        access_token = param[i].split("=")[1];
                    }
                    if (key.equals("expires_in"))
                    {
                        expires_in = param[i].split("=")[1];
                    }
                }
            }
            // Called even when the token or expiry stayed empty; the success path below skips
            // loginUtan when the token is empty.
            getOpenIdAndClient_id(params, access_token, expires_in);

        }
    }

    private void getOpenIdAndClient_id(String authorizationContent, final String token, final String expires)
    {
        new AsyncTask<Object, Object, JSONObject>()
        {
            protected JSONObject doInBackground(Object... params)
            {
                // A new Tencent client is created on the background thread for each call and given
                // the parsed token and expiry.
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", QQLoginActivity.this);
                mTencent.setAccessToken(token, expires);
                Bundle mBundle = new Bundle();
                mBundle.putString("access_token", token);
                String resp = "";
                JSONObject mJSONObject = null;
                try
                {
                    mJSONObject = new JSONObject(resp);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                return mJSONObject;
            }

            @Override
            protected void onPostExecute(JSONObject result)
            {
                super.onPostExecute(result);
                // Success requires a non-null result whose openid is present and not JSON null;
                // anything else shows the failure toast and goes back.
                if (result != null && !result.isNull("openid"))
                {
                    String openId = result.optString("openid");
                    mLoginAction = new LoginAction();
                    // 授权记录
                    mLoginAction.saveTokenToPreferences(QQLoginActivity.this, "qqz_token", token);
                    mLoginAction.saveTokenToPreferences(QQLoginActivity.this, "qqz_uid", openId);
                    mLoginAction.saveTokenToPreferences(QQLoginActivity.this, "qqz_expires", expires);

                    // 判断是否需要登录到妈妈帮
                    if (isLoginUtan && !token.equals(""))
                    {
                        loginUtan(openId, token);
                    }
                    else
                    {
                        onBackPressed();
                    }

                    // This toast appears right after loginUtan starts its task, before that login
                    // has finished.
                    Toast.makeText(QQLoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();

                    // 用于用户统计
                    mamabAdmin.setRegist(QQLoginActivity.this, 3);
                }
                else
                {
                    Toast.makeText(QQLoginActivity.this, "授权失败，请重试!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }
        }.execute();
    }

    private void loginUtan(final String openId, final String access_token)
    {
        if (mLoginAction != null)
        {
            new AsyncTask<Object, Object, String[]>()
            {
                private ProgressDialog mProgressDialog;

                protected void onPreExecute()
                {
                    // This four-argument show gives an indeterminate dialog that the user cannot
                    // cancel, shown until onPostExecute dismisses it.
                    mProgressDialog = ProgressDialog.show(QQLoginActivity.this, null, "请稍候...", true);
                }

                protected String[] doInBackground(Object... params)
                {
                    // The network login runs off the main thread. The code reads element 0 as the
                    // status, where "0" means success, and element 1 as the message to show
                    // otherwise.
                    String[] loginResult = mLoginAction.otherLogin(QQLoginActivity.this, access_token, "qqhl", openId);
                    return loginResult;
                }

                protected void onPostExecute(String[] result)
                {
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                    {
                        mProgressDialog.dismiss();
                    }
                    if (result != null)
                    {
                        if (result[0].equals("0"))
                        {
                            Toast.makeText(QQLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(QQLoginActivity.this, result[1], Toast.LENGTH_SHORT).show();
                        }
                        // The redirect or back navigation happens for any non-null result, even
                        // when the status is not "0".
                        if (redirectIntent != null)
                        {
                            startActivity(redirectIntent);
                            finish();
                        }
                        else
                        {
                            onBackPressed();
                        }
                    }
                    else
                    {
                        Toast.makeText(QQLoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                        // A null result reloads the authorization page so the user can try again
                        // without leaving.
                        loadWebView();
                    }
                }
            }.execute();
        }
    }
}
