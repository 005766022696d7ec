/*
 * Loads the URL from the "pageID" extra into a WebView configured for wide viewport, zoom,
 * JavaScript and cache-first loading. It then reports traffic through MamabAdmin on a separate
 * thread.
 */
package utan.android.melleMex;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylalin.app.push.PsPushUserData;

public class BuyWebActivity extends BaseActivity {
	private WebView m_webBoutus;
	private String url;
	private MamabAdmin mamabAdmin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingpin_web);
		// getExtras() must be non-null, or onCreate throws.
		url = getIntent().getExtras().getString("pageID");
		mamabAdmin = MamabAdmin.getInstance(BuyWebActivity.this);
		m_webBoutus = (WebView) findViewById(R.id.webView_aboutus);

		m_webBoutus.getSettings().setUseWideViewPort(true); // 把图片调整到适合webview的大小

		m_webBoutus.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		// 设置是否允许执行JavaScript脚本
		m_webBoutus.getSettings().setJavaScriptEnabled(true);
		// 设置支持缩放
		m_webBoutus.getSettings().setSupportZoom(true);
		m_webBoutus.getSettings().setBuiltInZoomControls(true); // 设置WebView可触摸放大缩小

		// 启动缓存
		m_webBoutus.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 设置可以显示水平滚动条
		m_webBoutus.setHorizontalScrollBarEnabled(true);
		m_webBoutus.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 设置滚动条的样式

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		m_webBoutus.setWebViewClient(new WebViewClient());
		// 记载url
		m_webBoutus.loadUrl(url);
       
		// liuliang runs off the main thread with code 2 and the current user id. The thread is not
		// tied to the activity lifecycle and may finish after the activity closes.
		Thread th2 = new LiuliangThread();
		th2.start();
	}

	class LiuliangThread extends Thread {
		@Override
		public void run() {
			mamabAdmin.liuliang(2, PsPushUserData.getUserId(BuyWebActivity.this));
		}
	}
}
