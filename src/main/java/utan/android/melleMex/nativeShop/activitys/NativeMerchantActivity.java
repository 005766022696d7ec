/*
 * Shows a merchant page in a WebView with JavaScript enabled. With no httpUrl extra it loads the
 * index page with the user_id query. A given URL gets the same query only when its host matches
 * the index host over http or https. On the index page, navigation to any other URL is stopped and
 * opened in a new screen instead: the launch activity for URLs containing udoutongpop, otherwise
 * another instance of this activity.
 */
package utan.android.melleMex.nativeShop.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.sylalin.app.push.PsPushUserData;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.udout.UDouTongLaunchActivity;
import utan.android.melleMex.net.UtanRequestParameters;

public class NativeMerchantActivity extends BaseActivity implements View.OnClickListener {

	private static final String INDEX_BASE_URL = "http://m.app.example/localserver/orgself";

	private Button btn_back;
	private WebView webView;
	private String httpUrl;
	private String indexUrl;
	private boolean isIndex;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.native_merchant_web_view);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		httpUrl = getIntent().getStringExtra("httpUrl");
		UtanRequestParameters nUtanRequestParameters = new UtanRequestParameters();
		nUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(NativeMerchantActivity.this));
		String paramStr = nUtanRequestParameters.getRquestParam();
		if (httpUrl == null || httpUrl.equals("")) {
			httpUrl = INDEX_BASE_URL + "?" + paramStr;
			// indexUrl is set only on this branch, and onPageStarted reads it only while isIndex
			// is true.
			indexUrl = httpUrl;
			isIndex = true;
		} else {
			isIndex = false;
			if (isIndexHost(httpUrl)) {
				httpUrl = httpUrl
						+ (httpUrl.indexOf("?") != -1 ? "&" + paramStr : "?"
								+ paramStr);
			}
		}

		webView.loadUrl(httpUrl);
		// On the index page, every other link opens in a new screen
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(isIndex){
					// The test is exact string equality, so the index page's own load passes and
					// any other URL, a redirect included, is stopped.
					if(!indexUrl.equals(url)){
						view.stopLoading();
						if(url.indexOf("udoutongpop") != -1){
							startActivity(new Intent(NativeMerchantActivity.this, UDouTongLaunchActivity.class));
						}else{
							startActivity(new Intent(NativeMerchantActivity.this, NativeMerchantActivity.class).putExtra("httpUrl", url));
						}
					}
				}
			}
		});		
	}

	/**
	 * A URL with no host, such as a relative one, gives a null host and returns false; the host
	 * comparison ignores case.
	 */
	private static boolean isIndexHost(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String indexHost = Uri.parse(INDEX_BASE_URL).getHost();
		return host != null && host.equalsIgnoreCase(indexHost)
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
