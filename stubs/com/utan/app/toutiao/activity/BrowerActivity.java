// Stand-in for the news module's web page screen (com.utan.app.toutiao.activity.BrowerActivity):
// a WebView showing the "broweractivity_webview_url" extra; other schemes go to the system.
package com.utan.app.toutiao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.utan.app.toutiao.JumpHelper;

import utan.android.melleMex.R;

public class BrowerActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toutiao_activity_brower);
        final TextView titleView = (TextView) findViewById(R.id.toutiao_title);
        webView = (WebView) findViewById(R.id.toutiao_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                JumpHelper.openSysBrowser(BrowerActivity.this, url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        findViewById(R.id.toutiao_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("broweractivity_webview_url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        titleView.setText(R.string.toutiao_loading);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
