/*
 * Web page for account links: it reads Title and URL extras, appends the user's email, user id and
 * token as query parameters, and loads the URL in a WebView with JavaScript and DOM storage on
 * that opens every followed link in itself. JavaScript confirm prompts become native dialogs whose
 * buttons or cancel answer the page. The title-bar back button only finishes, while system back
 * reopens Loft on tab index 5.
 */
package utan.android.melleMex.shop.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;

public class MyAccountInternetActivity extends BaseActivity {

	private WebView myWebView;
	private MyAccountMainActivity activty;
	private TextView my_account_titletx; // 自定义标题控件
	private Button  btnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_account_items_internet);
		super.onCreate(savedInstanceState);
	
		// getExtras() returns null when the intent has no extras, so this screen must be started
		// with Title and URL.
		Bundle b =  this.getIntent().getExtras();      
		String info = b.getString("Title");
		String url =b.getString("URL");
		 
		btnBack = (Button) findViewById(R.id.bt_back);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();				
			}});
		/// 获取邮箱和登录标识
		String email = PsPushUserData.getEMail(this);
		String userid = PsPushUserData.getUserId(this);
		// 添加收货地址链接里面以？结尾
		if(url != null && url.length() >= 10) {
			// Takes the last 10 characters; "addressadd" is exactly 10 long, so a URL ending in it
			// gets "?" before the parameters, e.g. .../addressadd becomes
			// .../addressadd?&email=...
			String urlFmt = url.substring(url.length() - 10, url.length());
			String shouhuodizhi ="addressadd";
			if(urlFmt.equals(shouhuodizhi))
				url += "?";
		}
		// 登录标识用户ID邮箱地址
		url += "&email=";
		// The second argument keeps '@' unencoded so the email keeps its @ sign; user_id is
		// appended without encoding.
		url += Uri.encode(email, "@");
		url += "&user_id=";
		url += userid;
		// token 验证
		url += "&token=";
		url += Uri.encode(PsPushUserData.getYRToken(this));

		my_account_titletx = (TextView) findViewById(R.id.my_account_titletx);
		my_account_titletx.setText(info);
		myWebView = (WebView) findViewById(R.id.myAccountWebView1);
		WebSettings webSetting =myWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		myWebView.setWebChromeClient(new MyWebChromeClient());
		myWebView.loadUrl(url);

		myWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				myWebView.loadUrl(url);
				return true;
			}
		});

	}
	private Handler mHandler = new Handler();
	
	 class MyWebChromeClient extends WebChromeClient {
		 @Override
		 public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			 new AlertDialog.Builder(MyAccountInternetActivity.this)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							result.confirm();
						}
					}).setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							result.cancel();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			}).create().show();
			return true;
		 }
	 }

	@Override
	public void onBackPressed() {
		// System back goes to Loft at tab 5 with everything above it cleared, not to whichever
		// screen opened this one.
		Intent mytiaozhuan = new Intent(MyAccountInternetActivity.this, Loft.class);
		  mytiaozhuan.putExtra("tabIndex", 5);
		  mytiaozhuan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(mytiaozhuan);
		 finish();
		 super.onBackPressed();
		
	}

}
