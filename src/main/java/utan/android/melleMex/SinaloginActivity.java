/*
 * Runs a Weibo login, either from stored state or through a web page. onCreate checks two values
 * stored in mamabAdmin: when getTuichu is not "0" and getLogintype is "2", it skips the web page,
 * and mHandler_al stores the login data and closes. Otherwise MyThread posts a request to the
 * server, mHandler parses the reply on the main thread, and jsonurl loads the returned URL into
 * the WebView. When a page on one http host finishes loading, HelloWebViewClient posts to that URL
 * on another thread and passes the reply to jsonurl2, which saves it and returns RESULT_OK. Both
 * branches also start LiuliangThread.
 */
package utan.android.melleMex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaloginActivity extends BaseActivity {
private Button m_btnBack;
private WebView m_webSina;
private String postParams,m_strjobj;
private String url;
private String pageID = "";
private MamabAdmin mamabAdmin;
private Button webback,webforward,webrefresh;            
private String str_obj;
private TextView texttitle;
private ProgressDialog progressDialog = null;
private String buyurl = "";
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. It answers only
	 * what == 1, which MyThread_AutoLogin sends.
	 */
	private Handler mHandler_al = new Handler() {
		public void handleMessage(Message msg) {		
			switch (msg.what) {			
			case 1:
				mamabAdmin.jsonlogindata(SinaloginActivity.this);				
				finish();
				break;
			}
			
		}
	};
	
	/**
	 * MyThread writes m_strjobj before it sends the message, so the value is set by the time this
	 * runs. A null or empty reply shows a failure toast instead of loading the page.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {		
			switch (msg.what) {			
			case 1:
				if (m_strjobj!=null&&m_strjobj.length() > 0) {
					jsonurl();
				} else {
					Toast.makeText(SinaloginActivity.this, "网络连接失败!", Toast.LENGTH_LONG).show();
				}
				break;			
			}			
		}
	};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.sinalogin);
	mamabAdmin = MamabAdmin.getInstance(SinaloginActivity.this);
	Log.v("mamabAdmin.getTuichu(SinaloginActivity.this)",mamabAdmin.getTuichu(SinaloginActivity.this));
	Log.v("mamabAdmin.getLogintype(SinaloginActivity.this)",mamabAdmin.getLogintype(SinaloginActivity.this));
	Log.v("mamabAdmin.getZidongLogin(SinaloginActivity.this)",""+mamabAdmin.getZidongLogin(SinaloginActivity.this));
	// In this branch the views are never looked up, so texttitle, m_btnBack and m_webSina stay
	// null.
	if(!mamabAdmin.getTuichu(SinaloginActivity.this).equals("0")&&mamabAdmin.getLogintype(SinaloginActivity.this).equals("2"))
	{
		Thread th_autologin = new MyThread_AutoLogin();
		th_autologin.start();
	}
	else{
		
		
		texttitle = (TextView) findViewById(R.id.texttitle);
		m_btnBack = (Button) findViewById(R.id.sinalogin_btnback);
		m_webSina = (WebView) findViewById(R.id.webView_sina);
		m_btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		pageID = this.getIntent().getExtras().getString("pageID");
		// Only "sina" sets a title; any other pageID keeps the layout's text.
		if (pageID.equals("sina")) {
			texttitle.setText("新浪微博登陆");			
		}
		postParams="requestMethod=Oauth.weibo.redirecturl";		
		Thread th = new MyThread();
		th.start();
	}
	
	// Starts in both branches and calls liuliang with 28 and the push user id.
	Thread th2 = new LiuliangThread();
	th2.start();
}
class MyThread extends Thread {
	public void run() {
		// sendPost blocks on the network, so it runs off the UI thread and hands its result back
		// through the field.
		m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection0,postParams);
		Message message = new Message();
		message.what = 1;
		mHandler.sendMessage(message);
	}
}
/**
 * Does nothing but post a message, so the login work in mHandler_al runs on the main thread.
 */
class MyThread_AutoLogin extends Thread {
	public void run() {
		Message message = new Message();
		message.what = 1;
		mHandler_al.sendMessage(message);
	}
}
class LiuliangThread extends Thread {
	public void run() {
	mamabAdmin.liuliang(28,PsPushUserData.getUserId(SinaloginActivity.this));								
	}
}
private void jsonurl() {
	try {
		// The reply must look like {"status":"0","data":"..."} where data is itself JSON text
		// holding "url". Any other status shows a toast, and malformed JSON is only logged.
		JSONObject jobj = new JSONObject(m_strjobj);
		String status = jobj.getString("status");
		if (status.equals("0")) {
			String data = jobj.getString("data");
			JSONObject jobj2 = new JSONObject(data);
			url = jobj2.getString("url");			
			// The client is set before loadUrl so that redirects during the OAuth flow are routed
			// through HelloWebViewClient.
			m_webSina.setWebViewClient(new HelloWebViewClient());
			m_webSina.getSettings().setJavaScriptEnabled(true);
			m_webSina.loadUrl(url);
			WebBackForwardList mWebBackForwardList =m_webSina.copyBackForwardList();
			
			for(int i=0;i<mWebBackForwardList.getSize();i++)
			{
				mWebBackForwardList.getItemAtIndex(i);
			}
		} else {
			Toast.makeText(SinaloginActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}





private class HelloWebViewClient extends WebViewClient
{
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Loading the URL in the same view and returning true keeps every navigation inside this
        // WebView.
        view.loadUrl(url);
        return true;
    }
    @Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
 
	// 加载完成时调用
    @Override
	public void onPageFinished(WebView view, final String url) {
        // 执行页面 加载完成时的事物，参数为url 
		
        Uri pageUri = Uri.parse(url);
        // Matches only the http scheme on this exact host, so an https URL on the same host does
        // not trigger the fetch.
        if("http".equals(pageUri.getScheme()) && "m.portal.site.example".equals(pageUri.getHost())) {
        	 new Thread() {
        		 public void run() {
        	 // Posts an empty body to the finished page's URL. The reply is kept in str_obj and
        	 // then read on the UI thread.
        	 str_obj = HttpGetPost.sendPost(url, "");
        	 runOnUiThread(new Runnable() {
        		 public void run() {
        	 jsonurl2();
        		 }
        	 });
        		 }
        	 }.start();
         }
       
        super.onPageFinished(view, url);
    }
}
public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	handler.cancel();
}

private void jsonurl2()
{
	// Saves the reply as login type logintype[1], then tells the calling activity that login
	// succeeded.
	mamabAdmin.json_data(SinaloginActivity.this, str_obj,MamabAdmin.logintype[1]);
	Toast.makeText(SinaloginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
	setResult(Activity.RESULT_OK);
	finish();
}
}
