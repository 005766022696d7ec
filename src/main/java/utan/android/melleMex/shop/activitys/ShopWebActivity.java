/*
 * Opens a URL from the intent in a WebView, with the user's id, email and token appended as query
 * parameters. The "httpUrl" extra must be present, because indexOf is called on it directly.
 * Cookies and the WebView cache are cleared before the page loads.
 */
package utan.android.melleMex.shop.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sylalin.app.push.PsPushUserData;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;

public class ShopWebActivity extends BaseActivity {

    private WebView mWebView;

    private TextView mTitle;

    private String title;

    private String httpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.shop_webview);

        super.onCreate(savedInstanceState);

        Intent mIntent = getIntent();
        title = mIntent.getStringExtra("title");
        httpUrl = mIntent.getStringExtra("httpUrl");
        if (httpUrl.indexOf("?") != -1) {
            httpUrl = httpUrl + "&" + getAttestationParam();
        } else {
            httpUrl = httpUrl + "?" + getAttestationParam();
        }
        initView();
        loadWebView();
    }

    private String getAttestationParam() {
        StringBuffer mStringBuffer = new StringBuffer();
        // String.valueOf turns a null value into the text "null" before encoding.
        mStringBuffer.append("user_id=" + Uri.encode(String.valueOf(PsPushUserData.getUserId(this))) + "&");
        // The second argument keeps '@' unencoded in the email value.
        mStringBuffer.append("email=" + Uri.encode(String.valueOf(PsPushUserData.getEMail(this)), "@") + "&");
        mStringBuffer.append("token=" + Uri.encode(String.valueOf(PsPushUserData.getYRToken(this))) + "&");
        mStringBuffer.append("code=yuying");
        return mStringBuffer.toString();
    }

    private void loadWebView() {
        // Skips loading when the view is missing or the URL is empty.
        if (mWebView != null && httpUrl != null && !httpUrl.equals("")) {
            mWebView.loadUrl(httpUrl);
        }
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        mTitle = (TextView)findViewById(R.id.texttitle);
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();

        mWebView.clearCache(true);

        if (title != null) {
            mTitle.setText(title);
        }
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setInitialScale(100);

        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

}
