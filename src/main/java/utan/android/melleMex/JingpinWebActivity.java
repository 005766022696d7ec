/*
 * Shows a page named by the "url" extra in a WebView. Before loading, it appends the stored user
 * id, the encoded email and token, and a fixed code. The visit is recorded as a trace, and a
 * background thread reports traffic through MamabAdmin. Downloads go to an external ACTION_VIEW
 * handler, and JavaScript confirm() calls are shown as native dialogs.
 */
package utan.android.melleMex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.push.PsPushUserData;

public class JingpinWebActivity extends BaseActivity {
	private WebView m_webBoutus;
	private MamabAdmin mamabAdmin;
	private String url;
	String userId;
	String YR_TOKEN;
	final Activity activity = this;
	/**
	 * Calls liuliang(2, userId) off the UI thread. It uses mamabAdmin, so it must start only after
	 * that field is assigned in onCreate.
	 */
	class LiuliangThread extends Thread {
		public void run() {
			mamabAdmin.liuliang(2, userId);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);// 显示进度
		
				super.onCreate(savedInstanceState);
				setContentView(R.layout.jingpin_web);
				url = getIntent().getExtras().getString("url");
				// Uri.encode escapes reserved characters so the token survives as a query value.
				YR_TOKEN = Uri.encode(PsPushUserData.getYRToken(this));
				userId = PsPushUserData.getUserId(this);
				if (url.contains("requestMethod")){
					if (url.contains("?")) {
						// The second argument to Uri.encode leaves '@' unescaped in the email.
						url += "&user_id=" + userId +"&email="+ Uri.encode(PsPushUserData.getEMail(getApplicationContext()), "@")+"&token=" + YR_TOKEN+"&code=yuying";
					} else {
						url += "?&user_id=" + userId +"&email="+ Uri.encode(PsPushUserData.getEMail(getApplicationContext()), "@")+"&token=" + YR_TOKEN+"&code=yuying";
					}
				}else{
					if (url.contains("?")) {
						url += "&user_id=" + userId +"&email="+ Uri.encode(PsPushUserData.getEMail(getApplicationContext()), "@")+"&token=" + YR_TOKEN+"&code=yuying";
					} else {
						url += "?user_id=" + userId +"&email="+ Uri.encode(PsPushUserData.getEMail(getApplicationContext()), "@")+"&token=" + YR_TOKEN+"&code=yuying";
					}
				}

				mamabAdmin = MamabAdmin.getInstance(this);

				m_webBoutus = (WebView) findViewById(R.id.webView_aboutus);
				m_webBoutus.getSettings().setUseWideViewPort(true);
			    m_webBoutus.getSettings().setLoadWithOverviewMode(true); 
				m_webBoutus.getSettings().setJavaScriptEnabled(true);
				m_webBoutus.getSettings().setSupportZoom(true);         //支持缩放
				m_webBoutus.getSettings().setBuiltInZoomControls(true);   //支持缩放控制
				// Cached copies are served even when stale, and the network is used only on a
				// cache miss.
				m_webBoutus.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				m_webBoutus.setHorizontalScrollBarEnabled(true);
				m_webBoutus.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				// A plain WebViewClient keeps link navigation inside this WebView instead of
				// handing it to a browser.
				m_webBoutus.setWebViewClient(new WebViewClient());
				m_webBoutus.setWebChromeClient(new MyWebChromeClient());
		        m_webBoutus.setDownloadListener(new DownloadListener() {
		                public void onDownloadStart(String url, String userAgent,
		                    String contentDisposition, String mimetype,
		                    long contentLength) {
		                Uri uri = Uri.parse(url);   
		                // startActivity throws if no installed app handles ACTION_VIEW for this
		                // URI.
		                Intent intent = new Intent(Intent.ACTION_VIEW, uri);    
		                startActivity(intent);
		                }});
				//记录足迹
				SharedPreference.getInstance(this).recordTrace(Integer.valueOf(4), url);
				m_webBoutus.loadUrl(url);	
				Thread th2 = new LiuliangThread();
				th2.start();
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			new AlertDialog.Builder(JingpinWebActivity.this).setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							}).create().show();
			return true;
		}

	}

}
