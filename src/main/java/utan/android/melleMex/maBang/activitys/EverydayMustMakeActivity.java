/*
 * Shows a dialog-styled screen for the day's three tasks, built from the ToDayTaskVo passed in the
 * intent under "mToDayTaskVo". onCreate picks a layout by whether the task has a pic; when it does
 * and also has a url, it sets up a WebView that records and loads that url. initView then binds
 * the banner and three task boxes, choosing each box's background and visible caption from its
 * state field. A check-in click runs a background request, updates the task on success and calls
 * initView again to redraw. The close button and the other two boxes send a close request and
 * finish the activity once it returns.
 */
package utan.android.melleMex.maBang.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.dao.SharedPreference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.gbox.gboxWebActivity;
import utan.android.melleMex.maBang.service.MaBangService;
import utan.android.melleMex.maBang.vo.ToDayTaskVo;
import utan.android.melleMex.widgets.UduanAnimationView;

/**
 * 每日必做页面
 */
public class EverydayMustMakeActivity extends Activity implements View.OnClickListener {
	public static boolean isShow = true;
	private static String TAG = "EverydayMustMakeActivity";

	private RelativeLayout everydayDoLayout;
	public DisplayImageOptions options = null;
	private RelativeLayout bannerLayout;
	private ImageView bannerView;

	private RelativeLayout box1;
	private RelativeLayout box2;
	private RelativeLayout box3;

	/**
	 * Captions come in pairs, one pair per box: txt2/txt3 for box1, txt5/txt6 for box2 and
	 * txt8/txt9 for box3. Each initView call shows one caption of each pair, chosen by the box's
	 * state.
	 */
	private TextView txt2;
	private TextView txt3;
	private TextView txt5;
	private TextView txt6;
	private TextView txt8;
	private TextView txt9;

	private Button closeBtn;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Read from the launching intent in onCreate; checkIn later changes its check-in fields in
	 * place before redrawing.
	 */
	private ToDayTaskVo mToDayTaskVo;

	private UduanAnimationView mUduanAnimationView;

	private WebView mWebView;
	private ProgressDialog mProgressDialog;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The next line dereferences this object, so the launching intent must carry it under this
		// key.
		mToDayTaskVo = (ToDayTaskVo) this.getIntent().getSerializableExtra("mToDayTaskVo");
		// A null or empty pic selects dialog_about_everyday_do; otherwise the normal layout is
		// used, and only that branch may set up the WebView.
		if (TextUtils.isEmpty(mToDayTaskVo.pic)) {
			setContentView(R.layout.dialog_about_everyday_do);
		} else {
			setContentView(R.layout.dialog_about_everyday_do_normal);
			String str_url= mToDayTaskVo.url;
			// Without a url the WebView is left unconfigured and mWebView stays null.
			if (!TextUtils.isEmpty(str_url)) {
				mWebView = (WebView) findViewById(R.id.webview);
				mWebView=(WebView) findViewById(R.id.webview);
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
				mWebView.setBackgroundColor(Color.TRANSPARENT); // webview 背景透明

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}

				// 设置下载监听，交给手机默认浏览器下载
				mWebView.setDownloadListener(new DownloadListener() {
					public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
							long contentLength) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
				// The first url is recorded with trace type 4 before loading;
				// shouldOverrideUrlLoading records each later navigation the same way.
				SharedPreference.getInstance(EverydayMustMakeActivity.this).recordTrace(4, str_url);
				mWebView.loadUrl(str_url);
			}
		}
		
		
		// Order matters: options must be built before initView, which passes them to displayImage
		// for the banner.
		initImageOptions();
		initView();
		initAction();
	}

	/**
	 * The custom displayer scales by width and keeps the aspect ratio. For example, a 400x200
	 * bitmap in a view 800 wide gets scale 800/400 = 2.0 and becomes 800x400. If any size is zero,
	 * such as a view not yet measured, or if memory runs out, the original bitmap is shown
	 * unscaled.
	 */
	private void initImageOptions() {// 图片显示
		options = new DisplayImageOptions.Builder()//
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						Bitmap newbM;
						try {
							int bw = bitmap.getWidth();// 获得图片的宽高
							int bh = bitmap.getHeight();
							int iw = imageAware.getWidth();
							if (bw > 0 && bh > 0 && iw > 0) {
								Matrix matrix = new Matrix();
								// 设置缩放比例，按宽度等比缩放
								float scaleWidth = ((float) iw) / bw;
								matrix.reset();// 重置matrix

								matrix.postScale(scaleWidth, scaleWidth);// scaleWidth=scaleHeight

								// 建立新的bitmap，其内容是对原bitmap的缩放后的图
								newbM = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
							} else {

								newbM = bitmap;
							}

						} catch (OutOfMemoryError e) {
							L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
							newbM = bitmap;
						}
						imageAware.setImageBitmap(newbM);
					}
				})//
				.showStubImage(R.drawable.shanchangdefault)//
				.showImageForEmptyUri(R.drawable.shanchangdefault)//
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
				.build();// 创建配置过得DisplayImageOption对象
	}

	/**
	 * Empty; all click listeners are attached in initView.
	 */
	private void initAction() {

	}

	/**
	 * Called from onCreate, from onNewIntent and after a successful check-in. The null checks make
	 * view lookup, overlay inflation and listener wiring happen once. The caption reset and state
	 * switching below run on every call, so each redraw reflects the current task object.
	 */
	private void initView() {
		
		// The animation overlay is inflated once and added centred on top of the content view;
		// checkIn plays it after a successful check-in.
		if (mUduanAnimationView == null) {
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		addContentView(getLayoutInflater().inflate(R.layout.ydou_animation, null), p);

		mUduanAnimationView = (UduanAnimationView) findViewById(R.id.ydou_box);
		}

		// With no task object, nothing is bound and the boxes have no click listeners.
		if (mToDayTaskVo != null) {
			if (box1 == null) {
				box1 = (RelativeLayout) findViewById(R.id.box1);
				box2 = (RelativeLayout) findViewById(R.id.box2);
				box3 = (RelativeLayout) findViewById(R.id.box3);

				txt2 = (TextView) findViewById(R.id.txt2);
				txt3 = (TextView) findViewById(R.id.txt3);
				txt5 = (TextView) findViewById(R.id.txt5);
				txt6 = (TextView) findViewById(R.id.txt6);
				txt8 = (TextView) findViewById(R.id.txt8);
				txt9 = (TextView) findViewById(R.id.txt9);

				bannerView = (ImageView) findViewById(R.id.image_banner);
				bannerView.setOnClickListener(this);
				Log.i(TAG, "the pic url is:" + mToDayTaskVo.pic);
				if (!TextUtils.isEmpty(mToDayTaskVo.pic)) {
					imageLoader.displayImage(mToDayTaskVo.pic, bannerView, options);
				}
				closeBtn = (Button) findViewById(R.id.close_btn);
				closeBtn.setOnClickListener(this);

				box1.setOnClickListener(this);
				box2.setOnClickListener(this);
				box3.setOnClickListener(this);

			}

			// All six captions are hidden first, so each call leaves exactly one caption per box
			// visible.
			txt2.setVisibility(View.GONE);
			txt3.setVisibility(View.GONE);
			txt5.setVisibility(View.GONE);
			txt6.setVisibility(View.GONE);
			txt8.setVisibility(View.GONE);
			txt9.setVisibility(View.GONE);

			// A state of "0" gives the not-done background and txt3. Any other value, such as the
			// "1" that checkIn sets, gives the done background and txt2.
			if (mToDayTaskVo.check_in_state.equals("0")) {
				box1.setBackgroundResource(R.drawable.image_1__07);
				txt3.setVisibility(View.VISIBLE);
				txt3.setText(mToDayTaskVo.check_in_desc);
			} else {
				box1.setBackgroundResource(R.drawable.image_1__05);
				txt2.setVisibility(View.VISIBLE);
				txt2.setText(mToDayTaskVo.check_in_desc);
			}

			// A reply without the shopping task leaves its state null: shown as not done.
			if (mToDayTaskVo.shangou_state == null || mToDayTaskVo.shangou_state.equals("0")) {
				box2.setBackgroundResource(R.drawable.image_1_15);
				txt6.setVisibility(View.VISIBLE);
				txt6.setText(mToDayTaskVo.shangou_desc);
			} else {
				box2.setBackgroundResource(R.drawable.image_1_16);
				txt5.setVisibility(View.VISIBLE);
				txt5.setText(mToDayTaskVo.shangou_desc);
			}

			// Same rule for the third box: "0" shows txt9, anything else shows txt8.
			if (mToDayTaskVo.dailymission_state.equals("0")) {
				box3.setBackgroundResource(R.drawable.image_1__03);
				txt9.setVisibility(View.VISIBLE);
				txt9.setText(mToDayTaskVo.dailymission_desc);
			} else {
				box3.setBackgroundResource(R.drawable.image_1__14);
				txt8.setVisibility(View.VISIBLE);
				txt8.setText(mToDayTaskVo.dailymission_desc);
			}

		}
		

	}

	/**
	 * The back key does nothing. The screen is left only through the close button, box2 or box3,
	 * which finish it via closeToadayTask; the banner opens another activity on top.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Runs the close request off the main thread. The returned string is ignored, and finish runs
	 * in onPostExecute whatever the result, null included.
	 */
	private void closeToadayTask() {
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				return MaBangService.getInstance().closeTodayTask(EverydayMustMakeActivity.this);
			}

			@Override
			protected void onPostExecute(String result) {
				EverydayMustMakeActivity.this.finish();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.close_btn:
			closeToadayTask();
			break;
		// Only the first box triggers check-in. The toast appears at once, before the request
		// starts.
		case R.id.box1:
			 Toast.makeText(this, "正在发送请求...", Toast.LENGTH_LONG).show();
			checkIn();
			break;
		// The tab is set right away, while the close request is still running; the activity
		// finishes only once that request returns.
		case R.id.box2:
			closeToadayTask();
			SylalinApplication.getInstance().SetCurrentTab(4);
			break;
		case R.id.box3:
			 closeToadayTask();
			SylalinApplication.getInstance().SetCurrentTab(2);
			break;
		// Opens the task url in gboxWebActivity with type "AD". This screen stays open beneath it.
		case R.id.image_banner:
			if (mToDayTaskVo != null) {
				startActivity(new Intent(this, gboxWebActivity.class).putExtra("httpUrl", mToDayTaskVo.url).putExtra("title",
						mToDayTaskVo.title).putExtra("type", "AD"));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Redraws from the task object already held. The new intent's extras are not read here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initView();
	}

	/**
	 * Performs check-in in the background and reads the returned list by position. Index 0 is the
	 * status; "-1" toasts the message at index 1. "0" uses index 2 as the amount shown in the
	 * animation and index 3 as the new caption. Any other status shows a retry toast.
	 */
	private void checkIn() {
		new AsyncTask<Object, Object, ArrayList<String>>() {

			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected ArrayList<String> doInBackground(Object... params) {
				return MaBangService.getInstance().checkin(EverydayMustMakeActivity.this);
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {

				// A null result ends the task silently, with no toast and no redraw.
				if (result != null) {

					String status = result.get(0);

					if (status.equals("-1")) {// 提示用户信息的错误
						Toast.makeText(EverydayMustMakeActivity.this, result.get(1), Toast.LENGTH_SHORT).show();
					} else if (status.equals("0")) {

						mUduanAnimationView.startPlay("签到成功 +" + result.get(2) + "优豆");
						// Setting the state to "1" and calling initView switches box1 to the done
						// background and shows the new caption in txt2.
						mToDayTaskVo.check_in_state = "1";
						mToDayTaskVo.check_in_desc = result.get(3);
						initView();
					} else {
						Toast.makeText(EverydayMustMakeActivity.this, "签到失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute();
	}

	class mWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {

				String url = mToDayTaskVo.url;
			
			}
			super.onProgressChanged(view, newProgress);

		}

		/**
		 * Replaces the page's confirm() with a native dialog. OK confirms, while Cancel and
		 * dismissing the dialog both cancel, so the JsResult always gets an answer. Returning true
		 * tells the WebView the dialog is handled here.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

			new AlertDialog.Builder(EverydayMustMakeActivity.this).setMessage(message).setPositiveButton(
					android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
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

	class mWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			SharedPreference.getInstance(EverydayMustMakeActivity.this).recordTrace(4, url);
			view.loadUrl(url);
			return true;
		}

	}

}
