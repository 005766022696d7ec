/*
 * Shows a purchase confirmation page in a WebView. onCreate reads the page address from the
 * "confirm_url" intent extra, findView configures the WebView, and initAction wires the progress
 * and back handlers. It then wipes cookies, and loadWebView starts the load behind a progress
 * dialog, which the chrome client dismisses once progress reaches 100.
 */
package utan.android.melleMex.vip.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;

public class BuyConfirmWebViewActivity extends BaseActivity {

	private String confirm_url;
	private WebView 		mWebView;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_confirm_webview);
		confirm_url =getIntent().getStringExtra("confirm_url");
		// findView must run first because initAction and loadWebView both use mWebView, which it
		// assigns.
		findView();
		initAction();
		CookieSyncManager.createInstance(getApplicationContext());  
        // Removing every stored cookie before the load makes the page open with no earlier
        // session.
        CookieManager.getInstance().removeAllCookie();
		loadWebView();
	}
	
	private void loadWebView(){
		// The dialog is created before loadUrl so the progress callback can find and dismiss it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
		mWebView.loadUrl(confirm_url);
	}
	
	/**
	 * fuction:查找View
	 * @return void
	 */
	private void findView() {
		mWebView = (WebView)findViewById(R.id.webView_vip_confirm);
		mWebView.clearCache(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewClient());
	}

	/**
	 * fuction:初始化事件
	 * @return void
	 */
	private void initAction() {
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (mProgressDialog != null
						&& mProgressDialog.isShowing() && progress == 100) {
					mProgressDialog.dismiss();
				} 
			}
		});
		
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
}
