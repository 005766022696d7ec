/*
 * Shows a web page inside the app, with back, forward, refresh and stop buttons, a progress bar
 * and a title bar. onCreate binds the views in initView and then runs initData, which takes the
 * URL from the intent and, when it contains "utan", appends the user id, email, token and a fixed
 * code parameter. initData then configures the WebView, installs the two client classes below and
 * loads the page. mWebViewClient keeps every navigation inside this view and records each URL.
 * mWebChromeClient drives the progress bar, the stop/refresh swap and the title, and answers the
 * page's location, confirm and file requests. A file request parks the page's callback in
 * mUploadMessage until onActivityResult answers it.
 */
package utan.android.melleMex.gbox;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.expert.ConsultationActivity;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;

/**
 * webView
 */
public class gboxWebActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "gboxWebActivity";
	/**
	 * Request code that all the file choosers pass to startActivityForResult; onActivityResult
	 * answers the page only when the returned code matches it.
	 */
	public static int FILECHOOSER_RESULTCODE = 1;
	private WebView mWebView;
	private ProgressBar mWVPB;
	private String url;
	private Button mGo, mBack_TB, mRefresh, mClose,btn_all;
	private TextView mTitle;
	private String title;
	/**
	 * Page callback waiting for a chosen picture: set by openFileChooser, null when no chooser is
	 * open, and cleared after onActivityResult answers it once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private String userId;
	/**
	 * Holds the token already URI-encoded by initData, so it can go straight into the query
	 * string.
	 */
	private String YR_TOKEN;
	private String url_error = "http://m.webapp.example/html/about";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gbox_webview);
		initView();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 點擊事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left://返回
			finish();
			break;
		case R.id.btn_all:
			// btn_all is shown only when the intent's ref is "expert". The request answers
			// asynchronously: code 0 with a ListEntry opens ConsultationActivity carrying it, code
			// 1 only logs, and any other code does nothing.
			ExpertManager.getExpertConsultationRequest(this,  new RequestListener() {
				@Override
				public void onResult(int isSuccess, Object data) {
					if (isSuccess == 0) {
						if (data instanceof ListEntry) {
							ListEntry datas = (ListEntry) data;
							if (datas != null) {
								Intent intent = new Intent();
								intent.setClass(gboxWebActivity.this, ConsultationActivity.class);
								intent.putExtra("com.sylalin.app.intent.extra.Expert.Consultation",datas);
								startActivity(intent);
							}
						}
					} else if (isSuccess == 1) {
						Logger.i("failed data");
					}
				}
			});
			break;
		case R.id.wv_back:
			mWebView.goBack();
			break;
		case R.id.wv_go:
			mWebView.goForward();
			break;
		case R.id.wv_refresh:
			mWebView.reload();
			break;
		case R.id.wv_close:
			// The stop button is visible only while a page is loading, because onProgressChanged
			// swaps it with refresh.
			mWebView.stopLoading();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the picture chosen for the page's file input goes back to the page
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			// A cancelled pick or an empty result sends null, so the page's input is answered and
			// not left waiting.
			mUploadMessage.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
			// Clearing the callback makes any later result with the same code a no-op.
			mUploadMessage = null;
		}
	}

	/**
	 * 返回鍵
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back first walks the WebView's history; only when there is no earlier page does the
		// default handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// initView must run before initData, which sets btn_all's visibility and configures
		// mWebView.
		btn_all = (Button)findViewById(R.id.btn_all);
		btn_all.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.webview);
		mGo = (Button) findViewById(R.id.wv_go);
		mGo.setOnClickListener(this);
		mBack_TB = (Button) findViewById(R.id.wv_back);
		mBack_TB.setOnClickListener(this);
		mRefresh = (Button) findViewById(R.id.wv_refresh);
		mRefresh.setOnClickListener(this);
		mClose = (Button) findViewById(R.id.wv_close);
		mClose.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		mWVPB = (ProgressBar) findViewById(R.id.wv_pb);
	}

	/**
	 * 拼接用户参数、设置 WebView 并加载页面
	 */
	@SuppressLint("NewApi")
	private void initData() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("httpUrl");
		// the toolbox sends "httpUrl"; the other openers (daily task banner, links) send "url"
		if (url == null) {
			url = getIntent().getStringExtra("url");
		}
		getIntent().getStringExtra("type");
		// The email is encoded below with "@" kept as a literal character, while the token is
		// fully encoded here.
		YR_TOKEN = Uri.encode(PsPushUserData.getYRToken(this));
		userId = PsPushUserData.getUserId(this);
		if (url != null && url.contains("utan")) {
			// The requestMethod branch differs only when there is no "?": there the appended part
			// starts with "?&" instead of "?".
			if (url.contains("requestMethod")) {
				if (url.contains("?")) {
					url = url + "&user_id="+ userId + "&email="+Uri.encode(PsPushUserData.getEMail(this), "@")+"&token="+ YR_TOKEN + "&code=yuying";
				} else {
					url = url + "?&user_id="+ userId + "&email="+Uri.encode(PsPushUserData.getEMail(this), "@")+"&token="+ YR_TOKEN + "&code=yuying";
				}
			} else {
				if (url.contains("?")) {
					url = url + "&user_id="+ userId + "&email="+Uri.encode(PsPushUserData.getEMail(this), "@")+"&token="+ YR_TOKEN + "&code=yuying";
				} else {
					url = url + "?user_id="+ userId + "&email="+Uri.encode(PsPushUserData.getEMail(this), "@")+"&token="+ YR_TOKEN + "&code=yuying";
				}
			}
		}
		String ref = getIntent().getStringExtra("ref");
		// An "expert" referrer shows the consultation button and replaces any title from the
		// intent with the string resource.
		if(ref!=null&&ref.equals("expert")){
			btn_all.setVisibility(View.VISIBLE);
			title =getResources().getString(R.string.specialist_meetings_title);
		}
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new mWebViewClient());
		mWebView.setWebChromeClient(new mWebChromeClient());
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// setLayerType exists only from API 11, so software rendering is requested only on those
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Downloads are not saved in the app: the URL goes to whichever app handles ACTION_VIEW,
		// and startActivity throws ActivityNotFoundException if none does.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// The first URL is recorded with trace type 4, the same type shouldOverrideUrlLoading uses
		// for every later navigation.
		SharedPreference.getInstance(this).recordTrace(4,url);
		mWebView.loadUrl(url);
	}

	/**
	 * webView 设置
	 */
	class mWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(android.webkit.WebView view,SslErrorHandler handler, android.net.http.SslError error) {
			handler.cancel(); // 证书无效时不加载
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link, whatever its scheme, is recorded and then loaded in this same view;
			// returning true stops the WebView from handling it a second time.
			SharedPreference.getInstance(gboxWebActivity.this).recordTrace(4,url);
			view.loadUrl(url);
			return true;
		}
	}

	class mWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// The page gets the location only when the user allows it.
			new AlertDialog.Builder(gboxWebActivity.this).setMessage(origin + " 请求获取您的位置")
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The last argument false means the answer is not remembered, so the prompt
					// appears again on the next request.
					callback.invoke(origin, true, false);
				}
			}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Dismissing the dialog counts as a refusal, so the callback is answered on
					// every path.
					callback.invoke(origin, false, false);
				}
			}).show();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// At 100 the bar and stop button hide and refresh shows. A title from the intent wins;
			// otherwise the page title is used, and one longer than 10 characters is cut to 8 plus
			// "...", so a 12-character title "ABCDEFGHIJKL" shows as "ABCDEFGH...".
			if (newProgress == 100) {
				mWVPB.setVisibility(View.GONE);
				mClose.setVisibility(View.GONE);
				mRefresh.setVisibility(View.VISIBLE);
				if (title == null) {
					String titleString = mWebView.getTitle();
					if (titleString != null && titleString.length() > 10) {
						mTitle.setText(titleString.substring(0, 8) + "...");
					} else if (titleString != null) {
						mTitle.setText(titleString);
					}
				} else {
					mTitle.setText(title);
				}
			} else {
				// The bar is shown again when a new load starts after an earlier one has hidden
				// it.
				if (mWVPB.getVisibility() == View.GONE) {
					mWVPB.setVisibility(View.VISIBLE);
				}
				mWVPB.setProgress(newProgress);
				mClose.setVisibility(View.VISIBLE);
				mRefresh.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
        /* 网页选择文件时打开图片选择器 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// The three overloads are hidden hooks that older WebViews call with different
			// arguments; all three ignore acceptType and capture, always ask for images and share
			// the same request code.
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),FILECHOOSER_RESULTCODE);
		}

		/* Android 5 and later ask here, not in openFileChooser: the same chooser answers. */
		@Override
		public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			openFileChooser(new ValueCallback<Uri>() {
				public void onReceiveValue(Uri value) {
					// The chosen Uri is wrapped in a one-element array, and null stays null, which
					// tells the WebView the pick was cancelled.
					filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
				}
			});
			// Returning true means this code takes on calling filePathCallback, which happens
			// through onActivityResult.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {

			// OK confirms, while Cancel or dismissal cancels, so the script waiting on confirm()
			// always resumes; returning true tells the WebView not to show its own dialog.
			new AlertDialog.Builder(gboxWebActivity.this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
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
}
