/*
 * Hosts an in-app WebView that loads the URL passed in the launching intent after recording it,
 * injecting stored cookies and, for listed hosts, appending a system query parameter. Every
 * navigation goes through parseScheme, which turns special links into native actions (a server
 * share payload, a product detail screen, close or share commands, another app) and otherwise
 * reloads the transformed URL in the view. Share data builds up in the shared contents field from
 * the server response, from the JavaScript bridge that page script calls once the parser script is
 * injected after each page finishes, or from a fixed app-name fallback. The share dialog's
 * listener reads that field to build each share, and file-chooser and SSO results return through
 * onActivityResult.
 */
package com.sylalin.app.ui.broswer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.sns.ShareFeedBackInfoRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.ShareManager;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.BroswerUrlData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.LeImageLoader;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.tabutan.BangContentFragment;
import com.sylalin.app.utils.FileUtils;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.dialog.CustomDialog;
import com.sylalin.app.widget.dialog.DialogShare;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.utan.app.toutiao.JumpHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import utan.android.melleMex.R;
import utan.android.melleMex.share.ShareAction;

public class BroswerActivity extends BaseActivity {

    /**
     * Request code for the image chooser that every openFileChooser overload starts;
     * onActivityResult hands a result to the waiting page callback only when the request code
     * matches.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;

    /**
     * Hosts whose URLs get the system query parameter from UrlTransformer; checkFilterHost tests
     * the blacklist first, so a URL matching both lists is left unchanged.
     */
    public final static String[] FILTER_WHITE_HOST = new String[] {
            ".parentnet.example",
            "infantcare.example",
            "kidmall.example"
    };

    /**
     * Hosts excluded from the query parameter even when a whitelisted host also appears in the
     * URL.
     */
    public final static String[] FILTER_BLACK_HOST = new String[] {
            ".alipay.com",
            "pay.kidmall.example"
    };

    /**
     * Marker of a special product list link; checkJumpBreak opens such links natively, and the
     * activity then finishes instead of loading them.
     */
    public final static String MALL_SPECIAL = "kidmall.example/tegou/special/listproduct/?sid=";

    private ProgressBar mProgressBar;
    private WebView mWebView;


    private CustomDialog mShareDialog;

    /**
     * Title from the launching intent; when set, it replaces the page title in the top bar once
     * loading reaches 100.
     */
    private String title;

    /**
     * Share payload written by the server share response, the JavaScript bridge and the low-API
     * fallback, and read by the share listener; while it stays null the listener shares empty
     * strings.
     */
    private ShareFeedBackInfoRequest.ShareFeedBackInfoContents contents = null;

    /**
     * Page callback waiting for a chosen file; only one is held, so a second chooser request
     * replaces the first before it is answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Matched against the lowercased navigation URL in parseScheme, so it must stay lowercase to
     * match at all.
     */
    private String url_share = "http://m.parentnet.example/api/alertshare";
    /**
     * Scheme prefix of product detail links, matched the same way against the lowercased URL.
     */
    private String url_mall_Store = "showdetail://";
    /**
     * Created with the activity on the UI thread, so posted runnables run there; used to show the
     * share dialog from background callbacks and to delay the parser script.
     */
    private Handler mHandler = new Handler();
    private SsoHandler mSsoHandler;

    private String titleNew;

    /**
     * Set before initWebView runs, because that method reads it to choose between registering the
     * bridge and using a fixed app-name payload.
     */
    private boolean enableShareParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broswer);
        // GINGERBREAD is API level 9; below it no bridge is registered and no parser script is
        // injected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            enableShareParser = true;
        } else {
            enableShareParser = false;
        }
        // The dialog must exist before the web view starts, since page navigations and bridge
        // callbacks can show it.
        initDialog();
        initView();
        setData();
    }

    private void initView() {
        // Kept so that onActivityResult can forward the SSO authorization result to it.
        mSsoHandler = new SsoHandler(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://www.parentnet.example/oauth/weibo/successcallback/",
                ""));
        mWebView = (WebView)findViewById(R.id.webView);
        mProgressBar = (ProgressBar)findViewById(mellemex.res.R.id.progressBar);
        initWebView();
        mWebView.getTitle();
    }

    private void setData() {
        // With no URL extra nothing is loaded, and the activity stays open with an empty view.
        String url = getIntent().getStringExtra("com.sylalin.app.intent.extra.Broswer.Url");

        title = getIntent().getStringExtra("com.sylalin.app.intent.extra.Broswer.title");
        if (!StringUtils.isEmpty(url)) {
            if (!checkUrl(url)) {
                finish();
                return;
            }

            // The trace is recorded before the special-link check, so a URL that jumps natively is
            // still recorded.
            SharedPreference.getInstance(this).recordTrace(Integer.valueOf(4), url);

            // Special list links open their native screen and never reach the web view.
            if (checkJumpBreak(url)) {
                finish();
                return;
            }

            // Cookies are set before loadUrl so the first request already carries them.
            setCookie(url);

            mWebView.loadUrl(UrlTransformer(url));
        }
    }

    /**
     * Copies every stored cookie onto the stored domain for this URL's host, and only when that
     * host has a non-empty domain entry. Example: host H mapped to domain D sets each stored pair
     * k=v as a cookie for D, then a domain=D cookie, and the sync manager then flushes them.
     */
    private void setCookie(String url) {
        HashMap<String, String> cookies = SQLiteUtils.getCookies(this);
        HashMap<String, String> domains = SQLiteUtils.getDomains(this);
        CookieManager cookieManager = CookieManager.getInstance();
        String key = getUrlKey(url);
        if (!StringUtils.isEmpty(domains.get(key))) {
            Iterator iter = cookies.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                cookieManager.setCookie(domains.get(key), entry.getKey() + "=" + entry.getValue());
            }
            cookieManager.setCookie(domains.get(key), "domain=" + domains.get(key));
            CookieSyncManager.getInstance().sync();
            CookieSyncManager.getInstance().startSync();
        }
    }

    /**
     * Returns the host used as the key into the stored domains; a string that URI cannot parse is
     * used whole as its own key, and a parsable URI without a host gives null.
     */
    private String getUrlKey(String url) {
        String key;
        try {
            URI uri = new URI(url);
            key = uri.getHost();
            return key;
        } catch (URISyntaxException e) {
            return url;
        }
    }

    /**
     * Returns true when the URL must be left as is. Each host is found by substring search, and a
     * match counts only at an index above 0, which holds for any full URL because the scheme comes
     * first. Example: an http URL on a whitelisted host with no blacklisted host gives false, so
     * the parameter is appended; a URL naming no listed host gives true.
     */
    private Boolean checkFilterHost(String url) {
        for (String host : FILTER_BLACK_HOST) {
            if (url.indexOf(host) > 0) {
                return true;
            }
        }
        for (String host : FILTER_WHITE_HOST) {
            if (url.indexOf(host) > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Example: a URL containing the marker followed by 123&from=x extracts 123, opens special 123
     * and returns true; when a non-digit follows sid=, the extracted text is empty and the URL is
     * loaded normally.
     */
    private Boolean checkJumpBreak(String url) {
        if (url.indexOf(MALL_SPECIAL) > 0) {
            // the special's id is the number after sid=; other parameters may follow it
            String str = url.substring(url.indexOf(MALL_SPECIAL) + MALL_SPECIAL.length()).split("\\D", 2)[0];
            if(!TextUtils.isEmpty(str)){
                SylalinApplication.getInstance().gotoSpecial(Integer.parseInt(str));
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the system parameter only to URLs that checkFilterHost does not exclude, and never
     * twice. Example: a whitelisted URL ending in /page gains ? and then the pair built by
     * AmsSession.appendRequestParam; a URL already holding YR_SYSTEM= gains at most a missing ?.
     */
    private String UrlTransformer(String url) {
        if (!checkFilterHost(url)) {
            StringBuffer sb = new StringBuffer();
            sb.append(url);
            // add a query separator if the url has none
            if (url.indexOf("?") <= 0) {
                sb.append("?");
            }

            if (url.indexOf("YR_SYSTEM=") <= 0) {
                sb.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
            }
            url = sb.toString();
        }
        return url;
    }

    private Boolean checkUrl(String url) {
        return TextUtils.isEmpty(url) ? false : true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on both for the pages and for the injected share parser script.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        /* HTML5 API flags */
        webSettings.setGeolocationEnabled(true);

        /* HTML5 configuration settings */
        webSettings.setSupportZoom(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The client routes every navigation through parseScheme; the chrome client drives the
        // progress bar, the title, location prompts, confirm dialogs and the file chooser.
        mWebView.setWebViewClient(new mWebViewClient());
        mWebView.setWebChromeClient(new mWebChromeClient());
        mWebView.setDownloadListener(new mWebViewDownloadListener());
        // The bridge is exposed under the name ParseJavaScriptInterface only when
        // enableShareParser is true; otherwise the share payload starts with the app name as its
        // content.
        if (enableShareParser) {
            ParseJavaScriptInterface javaInterface = new ParseJavaScriptInterface();
            mWebView.addJavascriptInterface(javaInterface, "ParseJavaScriptInterface");
        } else {
            if (contents == null) {
                contents = new ShareFeedBackInfoRequest.ShareFeedBackInfoContents();
            }
            contents.setContent(getResources().getString(R.string.app_real_name));
        }
        // Login cookies are applied here, before setData loads the first URL.
        setURICookies();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's history, and leaves the activity only when no earlier
        // page remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when the URL was handled here and the view must not load it; false tells
     * shouldOverrideUrlLoading to record the URL and load its transformed form. isFinish closes
     * the activity after a non-web URL is handed to the system browser.
     */
    private Boolean parseScheme(String url, boolean isFinish) {
        String tempUrl = url.toLowerCase();
        if (tempUrl.contains(url_share)) {
            // The query after the first ? is sent as the request parameters; without a ?, indexOf
            // gives -1, so the whole URL is sent.
            String urlparams = url.substring(url.indexOf("?") + 1);
            showLoading();
            // The loading indicator is dismissed on both outcomes; success replaces the shared
            // payload and starts the share flow, and failure shows data as a toast message.
            SnSManager.getShareFeedBackInfo(urlparams, this, new RequestListener() {

                @Override
                public void onResult(int isSuccess, Object data) {
                    dismissLoading();
                    if (isSuccess == 0) {
                        if (data != null) {
                            contents = (ShareFeedBackInfoRequest.ShareFeedBackInfoContents)data;
                            showShare(contents);
                        }
                    } else {
                        SylalinToast.toastShow(BroswerActivity.this, (String)data);
                    }
                }
            });
            return true;
        } else if (tempUrl.contains(url_mall_Store)) {
            String urlparam;
            if (url.contains("?")) {
                urlparam = url.substring(url.indexOf("//") + 2, url.indexOf("?"));
            } else {
                urlparam = url.substring(url.indexOf("//") + 2);
            }
            String[] urlParams = urlparam.split("&");

            // Values are taken by position, not by name: the first pair gives the open id, the
            // second the item type and the third the tk flag.
            String openId = urlParams[0].split("=", -1)[1];
            int itemType = 1;
            // Splitting with limit -1 keeps an empty value, so type= gives an empty string and the
            // default 1 stays; without the limit the array would have one element. Example
            // continued: type=2 sets itemType to 2, and tk=1 sets isTk to 1.
            if (urlParams.length > 1 && !StringUtils.isEmpty(urlParams[1].split("=", -1)[1])) {
                itemType = Integer.valueOf(urlParams[1].split("=")[1]);
            }

            int isTk = 0;
            if (urlParams.length > 2 && !StringUtils.isEmpty(urlParams[2].split("=", -1)[1])) {
                isTk = Integer.valueOf(urlParams[2].split("=")[1]);
            }

            MallProductEntry productEntry = new MallProductEntry();
            productEntry.setOpenId(openId);
            productEntry.setItemType(itemType);
            productEntry.setIsTk(isTk);

            SylalinApplication.getInstance().gotoTaobaoProductDetail(this, productEntry);
            return true;
        } else {
            if (url.contains("http://") || url.contains("https://")) {
                BroswerUrlData browserData = Utility.getBroswerUrlData(url);
                if (parseSchemeWithHeaderProtocol(url, browserData)) {
                    return true;
                }
                return false;
            }
            JumpHelper.openSysBrowser(this, url);
            if (isFinish) {
                finish();
            }
            return true;
        }
    }

    /**
     * Interprets the header and data that Utility.getBroswerUrlData extracts. A close command with
     * is_pay 1 finishes with RESULT_OK for the caller; with is_pay 0 it finishes without setting a
     * result; any other value falls through to the host check.
     */
    private boolean parseSchemeWithHeaderProtocol(String url, BroswerUrlData data) {
        if (data.getProtocolHeader().equals("close")) {
            if (data.getProtocolData().get("is_pay").equals("1")) {
                Intent it = new Intent();
                setResult(RESULT_OK, it);
                finish();
                return true;
            } else if (data.getProtocolData().get("is_pay").equals("0")) {
                finish();
                return true;
            }
        } else if (data.getProtocolHeader().equals("gotoshare")) {
            // share dialog
            mShareDialog.show();
            return true;
        } else if (data.getProtocolHeader().contains("mellemex") && data.getProtocolContent().contains("share")) {
            // Runs the parser script variant that also opens the dialog, and shows the dialog at
            // once unless it is already showing, so it is not stacked twice.
            mWebView.loadUrl(getResources()
                    .getString(R.string.share_js_parser_prefix)
                    + getResources().getString(
                            R.string.share_js_parser_content_with_opening_share_dialog)
                    + getResources().getString(R.string.share_js_parser_suffix));
            if (!mShareDialog.isShowing()) {
                mShareDialog.show();
            }
            return true;
        }
        // A URL whose parsed form has no host goes to any app that can view it, and the activity
        // closes when none can; either way the view does not load it.
        if (TextUtils.isEmpty(Uri.parse(url).getHost())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * With a picture, the dialog opens only after ImageLoader reports a non-empty local path,
     * posted to the UI thread; an empty path shows a network error toast, and a failed download
     * shows nothing. Without a picture the dialog opens at once.
     */
    private void showShare(ShareFeedBackInfoRequest.ShareFeedBackInfoContents contents) {
        if (!StringUtils.isEmpty(contents.getPic())) {
            ImageLoader.DownloadImage(BroswerActivity.this, contents.getPic(),
                    new RequestListener() {

                @Override
                public void onResult(int isSuccess, Object data) {

                    if (isSuccess == 0) {
                        String path = (String)data;

                        if (TextUtils.isEmpty(path)) {
                            SylalinToast.toastShow(BroswerActivity.this,
                                    BroswerActivity.this.getString(mellemex.res.R.string.network_error));
                        } else {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mShareDialog.show();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            mShareDialog.show();
        }
    }

    /**
     * Downloads are not handled in the view: the file URL is passed to the system in an
     * ACTION_VIEW intent.
     */
    class mWebViewDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype,
                long contentLength) {
            Uri uri = android.net.Uri.parse(url);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    class mWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such a page is never shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.i("shouldOverrideUrlLoading url:" + url);
            if (!parseScheme(url, false)) {
                SharedPreference.getInstance(BroswerActivity.this).recordTrace(
                        Integer.valueOf(4), url);
                view.loadUrl(UrlTransformer(url));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After a 500 ms delay the view loads the URL built from the parser prefix, content
            // and suffix strings. It is gated by the same flag that registers the bridge.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (enableShareParser) {

                        mWebView.loadUrl(getResources()
                                .getString(R.string.share_js_parser_prefix)
                                + getResources().getString(R.string.share_js_parser_content)
                                + getResources().getString(R.string.share_js_parser_suffix));
                    }
                }
            }, 500);
        }

    }

    class mWebChromeClient extends WebChromeClient {

        /**
         * Dismissing the dialog counts as a refusal, so the callback is always answered; the last
         * argument false means the choice is not retained.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                final GeolocationPermissions.Callback callback) {
            // The page gets the location only when the user allows it.
            new AlertDialog.Builder(BroswerActivity.this).setMessage(origin + " 请求获取您的位置")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);
                }
            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    callback.invoke(origin, false, false);
                }
            }).show();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar hides and the top bar title is set; any lower value shows the bar
            // again if an earlier page hid it.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);

                if (title == null) {
                    String titleString = mWebView.getTitle();
                    // Page titles longer than 10 characters are cut to 8 plus an ellipsis.
                    // Example: a 17-character title becomes its first 8 characters followed by
                    // ..., while titles of 9 or 10 characters are kept whole.
                    if (titleString != null && titleString.length() > 10) {
                        setTopBarTitle(titleString.substring(0, 8) + "...");
                    } else if (titleString != null) {
                        setTopBarTitle(titleString);
                    }
                } else {
                    setTopBarTitle(title);
                }

            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        /**
         * The three openFileChooser overloads are not overrides; older WebView versions call
         * whichever signature they know. All three ignore the accept type and the capture hint,
         * and open the same image-only chooser.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.tip_webview_open_file_chooser)),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.tip_webview_open_file_chooser)),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.tip_webview_open_file_chooser)),
                    FILECHOOSER_RESULTCODE);
        }

        /* Android 5 and later ask here, not in openFileChooser: the same chooser answers. */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // The single chosen Uri is wrapped in a one-element array; a cancelled pick passes
            // null through.
            openFileChooser(new ValueCallback<Uri>() {
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
                }
            });
            return true;
        }

        /**
         * Returning true makes the page wait for this dialog; every path, including
         * back-dismissal, answers the result exactly once.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            new AlertDialog.Builder(BroswerActivity.this).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).
            setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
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

    /**
     * Methods here can be called from page script; parseHeaderaa is the variant that never opens
     * the dialog.
     */
    public class ParseJavaScriptInterface {
        @JavascriptInterface
        public void parseHeaderaa(String title, String content, String pic, String url) {
            parseHeader(title, content, pic, url, false);
        }

        @JavascriptInterface
        public void parseHeader(String title, String content, String pic, String url,
                final boolean isShowShareDialog) {
            // Title, content and url are written at once, but pic changes only after the image is
            // fetched, so a share picked in between uses the previous picture.
            if (contents == null) {
                contents = new ShareFeedBackInfoRequest.ShareFeedBackInfoContents();
            }
            contents.setTitle(title);
            contents.setContent(content);
            contents.setUrl(url);

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(pic))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // The picture is fetched and decoded through the Fresco pipeline, and
            // CallerThreadExecutor runs the subscriber on whichever thread delivers the result.
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    imagePipeline.fetchDecodedImage(imageRequest, getApplicationContext());
            BaseBitmapDataSubscriber bitmapDataSubscriber = new BaseBitmapDataSubscriber() {

                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap != null) {
                        // The bitmap is saved under a name taken from the current time in
                        // milliseconds, and pic then holds the value that saveProductBitmapToFile
                        // returns in place of the page's image URL.
                        contents.setPic(FileUtils.saveProductBitmapToFile(
                                String.valueOf(System.currentTimeMillis()),
                                bitmap));
                        if (isShowShareDialog) {
                            // the page's script calls in on its own thread: show on the UI thread
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mShareDialog.show();
                                }
                            });
                        }
                    }
                }

                @Override
                protected void onFailureImpl(
                        DataSource<CloseableReference<CloseableImage>> dataSource) {

                }

            };
            dataSource.subscribe(bitmapDataSubscriber, CallerThreadExecutor.getInstance());
        }

    }

    /**
     * Builds the share from the shared payload each time a share entry is chosen. Cancel only
     * dismisses the dialog; every other action trims the title to 15 and the content to 30
     * characters, then dismisses, even when no share branch matches.
     */
    public SelectionListener<Entry> mShareListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            // Entries without an intent are ignored and leave the dialog open.
            if (item.getIntent() != null) {
                String action = item.getIntent().getAction();
                String picPath = "";
                String title = "";
                String content = "";
                String url = "";

                if (action.equals("com.sylalin.app.intent.action.operation.cancel")) {
                    mShareDialog.dismiss();
                    return;
                }

                if (contents != null) {
                    if (!TextUtils.isEmpty(contents.getPic())) {
                        // The cached file for the picture is preferred; when the loader has none,
                        // the raw pic value is used as the path.
                        picPath = LeImageLoader.getInstance().getCachePath(BroswerActivity.this,
                                contents.getPic(),
                                true);
                        if (TextUtils.isEmpty(picPath)) {
                            picPath = contents.getPic();
                        }
                    }
                    // Example: a 20-character title is shared as its first 15 characters, and a
                    // 12-character title is kept whole.
                    if (contents.getTitle().length() > 15) {
                        title = contents.getTitle().substring(0, 15);
                    } else {
                        title = contents.getTitle();
                    }

                    content = contents.getContent();
                    if (contents.getContent().length() > 30) {
                        content = contents.getContent().substring(0, 30);
                    }

                    url = contents.getUrl();
                }

                if (action.equals("com.sylalin.app.intent.action.share.qq")) {
                    ShareAction.shareToQQ(BroswerActivity.this, content, url, title);
                }

                else if (action.equals("com.sylalin.app.intent.action.share.qq_zone")) {
                    ShareAction.getdoShareToQzone(BroswerActivity.this, title, content, picPath, url);
                }

               else if (action.equals("com.sylalin.app.intent.action.share.weibo")) {
                    // This target gets the link appended to the text body as well as passed as the
                    // link.
                    ShareAction.shareSinaWeibo(BroswerActivity.this, mSsoHandler,
                            BangContentFragment.getShareParams(title, content + " " + url, picPath, url));
                }

                else if (action.equals("com.sylalin.app.intent.action.share.weixin")) {
                    ShareAction.shareWx(BroswerActivity.this,
                            BangContentFragment.getShareParams(title, content, picPath, url));
                }

                else if (action.equals("com.sylalin.app.intent.action.share.weixin_friend")) {
                    ShareAction.shareWxZone(BroswerActivity.this,
                            BangContentFragment.getShareParams(title, content, picPath, url));
                }

                mShareDialog.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The SSO handler receives only successful results, for any request code, before the
        // file-chooser check.
        if (mSsoHandler != null && resultCode == RESULT_OK) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled or empty pick delivers null; the callback is then cleared, so a later
            // result is not sent to a request that was already answered.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * The dialog is populated once, from the share list available when the activity is created.
     */
    private void initDialog() {
        mShareDialog = new CustomDialog(this, new DialogShare(this));
        mShareDialog.setSelectionListener(mShareListener);
        mShareDialog.populate(ShareManager.getShareList(getApplicationContext()));
    }

    /**
     * Sets every saved cookie on every saved domain, plus one YR_TOKEN cookie per domain, and only
     * when both saved strings are non-empty. Example: domains a;b and cookies k=1;j=2 give four
     * cookie calls and two token calls.
     */
    private void setURICookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String domain = PsPushUserData.getCurrentUtanDomain(this);
        String cookie = PsPushUserData.getCurrentUtanCookie(this);
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(cookie)) {
            String[] domains = domain.split(";");
            String[] cookies = cookie.split(";");
            for (String domainStr : domains) {
                for (String cookieStr : cookies) {
                    cookieManager.setCookie(domainStr, cookieStr);
                }
                cookieManager.setCookie(domainStr,
                        "YR_TOKEN=" + PsPushUserData.getYRToken(SylalinApplication.getApplication()));

            }
        }
    }

}
