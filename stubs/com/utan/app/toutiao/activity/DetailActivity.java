// Stand-in for the news module's article screen (com.utan.app.toutiao.activity.DetailActivity): asks
// news.getDetail for the article of the "uniquekey" extra and shows its title, source and HTML body.
package com.utan.app.toutiao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.utan.app.sdk.net.callback.MvpCallBack;
import com.utan.app.sdk.utannet.ApiClient;
import com.utan.app.sdk.view.BaseView;
import com.utan.app.toutiao.model.News;

import utan.android.melleMex.R;

public class DetailActivity extends Activity implements BaseView {

    private TextView titleView;
    private TextView infoView;
    private WebView webView;
    private String uniquekey;
    private boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toutiao_activity_detail);
        titleView = (TextView) findViewById(R.id.toutiao_title);
        infoView = (TextView) findViewById(R.id.toutiao_detail_info);
        webView = (WebView) findViewById(R.id.toutiao_webview);
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.toutiao_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failed) {
                    load();
                }
            }
        });
        uniquekey = getIntent().getStringExtra("uniquekey");
        if (TextUtils.isEmpty(uniquekey)) {
            titleView.setText(R.string.toutiao_empty);
            return;
        }
        load();
    }

    private void load() {
        failed = false;
        titleView.setText(R.string.toutiao_loading);
        ApiClient.get().url("http://promo.example/").addHeader("NEW_SHOW_CHANNEL_ID", "0")
                .setRequestMethod("news.getDetail").addParam("uniquekey", uniquekey).build()
                .execute(new MvpCallBack<News>(News.class, this) {
                    @Override
                    public void onSuccess(News news) {
                        if (isFinishing()) {
                            return;
                        }
                        titleView.setText(news.getTitle());
                        String source = news.getSource() == null ? "" : news.getSource();
                        String date = news.getDate() == null ? "" : news.getDate();
                        infoView.setText((source + "  " + date).trim());
                        if (!TextUtils.isEmpty(news.getContent())) {
                            webView.loadDataWithBaseURL(news.getUrl(), news.getContent(), "text/html", "UTF-8", null);
                        } else if (!TextUtils.isEmpty(news.getUrl())) {
                            webView.loadUrl(news.getUrl());
                        }
                    }
                });
    }

    private void failed(String text) {
        failed = true;
        if (TextUtils.isEmpty(text)) {
            titleView.setText(R.string.toutiao_load_failed);
        } else {
            titleView.setText(text);
        }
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

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String error) {
        failed(error);
    }

    @Override
    public void showException(String excetpion) {
        failed(null);
    }

    @Override
    public void showNetError() {
        failed(null);
    }
}
