/*
 * Shows a share dialog that sends one piece of text, a picture URL and a link to QQ, QQ Weibo,
 * Sina Weibo or WeChat. onCreate builds the image options, reads the share values from the intent,
 * registers the WeChat API and wires the buttons, in that order. Every button goes through onClick
 * to a share method. The Weibo path first caches the picture with ImageLoader to get a local file
 * path. The WeChat path downloads the picture in an AsyncTask, then sends a webpage message with a
 * thumbnail. WeChat results come back through onNewIntent into onResp, which shows a toast.
 */
package utan.android.melleMex.activitys.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sylalin.app.ui.tabutan.BangContentFragment;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import utan.android.melleMex.R;
import utan.android.melleMex.share.ShareAction;
import utan.android.melleMex.util.StringUtils;

/**
 * Acts as the click listener for every button and as the WeChat event handler for onReq and
 * onResp.
 */
public class WXEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {
    public static final String TAG = "WXEntryActivity";

    private IWXAPI api;
    private boolean isSetupWx;
    private TextView dialog_qq_btn;
    private TextView dialog_sina_btn;
    private TextView dialog_qwb_btn;
    private TextView dialog_mmb_btn;
    private TextView dialog_weixin; //分享微信好友
    private TextView dialog_weixin_friends; //分享到朋友圈
    private Button dialog_cancel_btn;

    private SsoHandler mSsoHandler;

    private String shareContent;
    private Bitmap bitmap;
    private String sharePicurl;
    private String shareLink;
    private String goods_id;
	private String flash_id;
	/**
	 * Edge length in pixels of the square WeChat thumbnail. The picture is stretched to 150×150
	 * without keeping its aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;

    public DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dialog);

        // initData has to run before initView, because initView reads flash_id and goods_id to
        // decide whether the mmb button shows.
        initImageOptions();
        initData();
        initWxEntty();
        initView();
    }

    /**
     * 微信
     */
    private void initWxEntty() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // The id registered here must match the one given to createWXAPI.
        api.registerApp("YOUR_WX_APP_ID");
        //检测是否安装了微信
        isSetupWx = api.isWXAppInstalled();
        Log.i(TAG, "是否安装了微信：" + isSetupWx);
    }

    private void initImageOptions() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shanchangdefault)
                .showImageForEmptyUri(R.drawable.shanchangdefault)
                .cacheInMemory()
                .cacheOnDisc()
				.build();
    }

    private void initData() {
        // Built once and reused by every Sina Weibo share from this screen.
        mSsoHandler = new SsoHandler(this, new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.site.example/oauth/weibo/successcallback/", null));

        // Each extra defaults to "", so shareTitle's length check and the string joins never see
        // null.
        shareContent = (getIntent().getStringExtra("shareContent") == null ? "" : getIntent().getStringExtra("shareContent"));
        sharePicurl = (getIntent().getStringExtra("sharePicurl") == null ? "" : getIntent().getStringExtra("sharePicurl"));
        shareLink = (getIntent().getStringExtra("shareLink") == null ? "" : getIntent().getStringExtra("shareLink"));

		flash_id = (getIntent().getStringExtra("com.sylalin.app.intent.extra.bangthreadflashid") == null ? "" : getIntent().getStringExtra("com.sylalin.app.intent.extra.bangthreadflashid"));
		goods_id = (getIntent().getStringExtra("com.sylalin.app.intent.extra.bangthreadgoodsid") == null ? "" : getIntent().getStringExtra("com.sylalin.app.intent.extra.bangthreadgoodsid"));
    }

    private void initView() {
        dialog_qq_btn = (TextView) findViewById(R.id.dialog_qq_btn);
        dialog_sina_btn = (TextView) findViewById(R.id.dialog_sina_btn);
        dialog_qwb_btn = (TextView) findViewById(R.id.dialog_qwb_btn);
        dialog_mmb_btn = (TextView) findViewById(R.id.dialog_mmb_btn);
        dialog_weixin = (TextView) findViewById(R.id.dialog_weixin);
        dialog_weixin_friends = (TextView) findViewById(R.id.dialog_weixin_friends);
        dialog_cancel_btn = (Button) findViewById(R.id.dialog_cancel_btn);

        dialog_qq_btn.setOnClickListener(this);
        dialog_sina_btn.setOnClickListener(this);
        dialog_qwb_btn.setOnClickListener(this);
        dialog_mmb_btn.setOnClickListener(this);
        dialog_weixin.setOnClickListener(this);
        dialog_weixin_friends.setOnClickListener(this);
        dialog_cancel_btn.setOnClickListener(this);

		// The mmb button is shown only when both ids are non-empty.
		if (!StringUtils.isEmpty(flash_id) && !StringUtils.isEmpty(goods_id)) {
			dialog_mmb_btn.setVisibility(View.VISIBLE);
		} else {
			dialog_mmb_btn.setVisibility(View.GONE);
		}
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, and handleIntent
        // dispatches it to onReq or onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    public void shareMmb() {

    }

    public void shareQQwb() {
        ShareAction.shareQQWeibo(this, shareContent, sharePicurl);
    }

    public void shareQQ() {
        ShareAction.shareToQQ(this, shareContent, shareLink, shareTitle());
    }

    //分享到新浪微博
    public void shareSinawb() {
        // With a picture URL, the picture is loaded first. On success the share uses its
        // disc-cache file, and on failure it shares without an image. A cancelled load shares
        // nothing. With no URL it shares text only.
        if (sharePicurl != null && !sharePicurl.equals("")) {
            ImageLoader.getInstance().loadImage(sharePicurl, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    shareSinawb("");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The share parameters take a file path, so this reads the disc-cache file
                    // (the options enable cacheOnDisc) instead of using loadedImage.
                    String localImagePath = ImageLoader.getInstance().getDiscCache().get(sharePicurl).getPath();
                    shareSinawb(localImagePath);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            shareSinawb("");
        }
    }

    private void shareSinawb(String localImagePath) {
        // The body is the content, a space, then the link. For example, "Hello" and link "L" give
        // "Hello L".
        ShareAction.shareSinaWeibo(this, mSsoHandler,
                BangContentFragment.getShareParams(shareTitle(), shareContent + " " + shareLink, localImagePath, shareLink));
    }

    /** The title of a share: the first 10 characters of its text. */
    private String shareTitle() {
        // For example, "abcdefghijkl" (12 characters) gives "abcdefghij". Text of 10 characters or
        // fewer, including "", is returned whole.
        return shareContent.length() > 10 ? shareContent.substring(0, 10) : shareContent;
    }

    /**
     * 微信
     */
    @Override
    public void onReq(BaseReq baseReq) {
        // Request types 3 and 4 are only logged; no request is acted on.
        switch (baseReq.getType()) {
            case 3:
                Log.i(TAG, "type 1:3");
                break;
            case 4:
                Log.i(TAG, "type 2:4");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;

        // Maps the error code to a string resource. Any code other than OK, user cancel or auth
        // denied falls to the unknown message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Log.i(TAG, getString(result));
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // The two WeChat buttons share one method and differ only by flag: 1 for a chat, 2 for the
        // timeline.
        switch (view.getId()) {
            case R.id.dialog_qq_btn:
                shareQQ();
                break;
            case R.id.dialog_sina_btn:
                shareSinawb();
                break;
            case R.id.dialog_qwb_btn:
                shareQQwb();
                break;
            case R.id.dialog_weixin: //分享到微信好友
                shareToWeiXinOrTimeline(1);
                break;
            case R.id.dialog_weixin_friends: //分享到朋友圈
                shareToWeiXinOrTimeline(2);
                break;
            case R.id.dialog_mmb_btn:
                shareMmb();
                break;
            case R.id.dialog_cancel_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private String buildTransaction(final String type) {
        // For example, "webpage" at time 1000 gives "webpage1000", and a null type gives just
        // "1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /** Fetches the picture off the UI thread, then shares on it. */
    private void shareToWeiXinOrTimeline(final int flag) {
        // The picture is fetched in doInBackground because network reads are not allowed on the UI
        // thread. onPostExecute then runs the share on the UI thread.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // An empty URL, an IOException or data that BitmapFactory cannot decode all give
                // null, and the message is then sent without a thumbnail.
                if (StringUtils.isEmpty(sharePicurl)) {
                    return null;
                }
                InputStream in = null;
                try {
                    in = new URL(sharePicurl).openStream();
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // Runs whether or not decoding succeeded, so the stream is closed on every
                    // path that opened it.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {
                shareToWeiXinOrTimeline(flag, bmp);
            }
        }.execute();
    }

    private void shareToWeiXinOrTimeline(final int flag, Bitmap bmp) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareLink;
        WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle();
        msg.description = shareContent;
		if (bmp != null) {
			// Scales to the fixed square thumbnail before converting it to the byte array that
			// WeChat carries as thumbData.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			// createScaledBitmap may hand back the same bitmap when no scaling is needed
			if (thumbBmp != bmp) {
				bmp.recycle();
			}
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		}

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Flag 1 sends to a chat session; any other value sends to the timeline.
        if (flag == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;  //会话
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;  //朋友圈
        }

        // sendReq only hands the message to WeChat. The result arrives later through onResp.
        api.sendReq(req);

        api.handleIntent(getIntent(), this);
    }

}
