/*
 * Shows a rules page in a WebView. The title comes from the "utanruletitel" extra and the address
 * from the "httpUrl" extra. Each is used only when non-null and non-empty; otherwise the layout
 * title and the default address stay.
 */
package utan.android.melleMex.login.activitys;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;

public class UtanRuleActivity extends BaseActivity {

	private WebView webView;

	/**
	 * This is the default address. It is replaced per instance by a non-empty "httpUrl" extra.
	 */
	private String RULE_URL = "http://m.babyapp.example/user/regpact";

	private TextView titleTextView;
	private String utanRuleTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_utan_baby_rule);
		titleTextView = (TextView) findViewById(R.id.utanruletitle);
		utanRuleTitle = getIntent().getStringExtra("utanruletitel");
		if (utanRuleTitle != null && !utanRuleTitle.equals("")) {
			titleTextView.setText(utanRuleTitle);
		}
		String newUrl = null;
		newUrl = getIntent().getStringExtra("httpUrl");
		if (newUrl != null && !newUrl.equals("")) {
			RULE_URL = newUrl;
		}
		// initView must come before initWebView, which uses the webView it assigns.
		initView();
		initWebView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
	}

	private void initWebView() {
		webView.loadUrl(RULE_URL);
	}

}
