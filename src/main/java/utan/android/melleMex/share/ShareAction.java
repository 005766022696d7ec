/*
 * Sends a share to a chosen service through that service's SDK and reports success, failure or
 * cancel as a short toast. QQ and Qzone go through a new Tencent instance on each call. QQ Weibo
 * and Sina Weibo first read a saved token through LoginAction and, if there is none, hand off to a
 * sign-in step. WeChat builds a webpage message and sends it to the WeChat app. A picture is
 * attached only when the given path names an existing local file, so a web image URL gives a
 * text-only post on both Weibo services and no thumbnail on WeChat.
 */
package utan.android.melleMex.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.sylalin.app.data.system.ShareParams;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.login.activitys.QQWeiboLoginActivity;
import utan.android.melleMex.login.modules.LoginAction;

/**
 * Shares a title, text, picture and link to QQ, Qzone, QQ Weibo, Sina Weibo and WeChat through
 * their SDKs, and shows the answer as a toast.
 */
public class ShareAction {

	/**
	 * One QQ app id serves QQ, Qzone and the QQ Weibo token, so changing it affects all three.
	 */
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * Side of the square WeChat thumbnail; the picture is scaled to 150 by 150 without keeping its
	 * aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;

	public static void shareToQQ(Activity act, String content, String url, String title) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		params.putString("appName", act.getString(R.string.app_name));
		// Answers arrive through ShareUiListener, which only shows a toast.
		Tencent.createInstance(QQ_APP_ID, act).shareToQQ(act, params, new ShareUiListener(act));
	}

	public static void getdoShareToQzone(Activity act, String title, String content, String pic,
			String url) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		ArrayList<String> images = new ArrayList<String>();
		// An empty or null picture still sends an empty imageUrl list rather than leaving the key
		// out.
		if (!TextUtils.isEmpty(pic)) {
			images.add(pic);
		}
		params.putStringArrayList("imageUrl", images);
		Tencent.createInstance(QQ_APP_ID, act).shareToQzone(act, params, new ShareUiListener(act));
	}

	/**
	 * Posts with the stored QQ Weibo token; without one, the QQ Weibo sign-in screen opens and
	 * shares when it gets a token.
	 */
	public static void shareQQWeibo(Activity act, String content, String picUrl) {
		LoginAction action = new LoginAction();
		String token = action.getTokenByPreferences(act, LoginAction.qq_wb_token_key);
		if (TextUtils.isEmpty(token)) {
			// The extra keys set here (login_type, shareContent, sharePicUrl) must match the names
			// QQWeiboLoginActivity reads from its intent.
			Intent intent = new Intent(act, QQWeiboLoginActivity.class);
			intent.putExtra("login_type", "login_type_share");
			intent.putExtra("shareContent", content);
			intent.putExtra("sharePicUrl", picUrl);
			act.startActivity(intent);
			return;
		}
		QQToken qqToken = new QQToken(QQ_APP_ID);
		qqToken.setAccessToken(token, action.getTokenByPreferences(act, LoginAction.qq_wb_expires_key));
		qqToken.setOpenId(action.getTokenByPreferences(act, LoginAction.qq_wb_openid_key));
		Weibo weibo = new Weibo(act, qqToken);
		// A remote picture URL is not a local file, so it is dropped and only the text is posted.
		if (isLocalFile(picUrl)) {
			weibo.sendPicText(content, picUrl, new ShareUiListener(act));
		} else {
			weibo.sendText(content, new ShareUiListener(act));
		}
	}

	/**
	 * Posts with the stored Sina Weibo token; without one, signs in first through the handler.
	 */
	public static void shareSinaWeibo(final Activity act, SsoHandler ssoHandler,
			final ShareParams params) {
		LoginAction action = new LoginAction();
		String token = action.getTokenByPreferences(act, LoginAction.sina_token_key);
		if (!TextUtils.isEmpty(token)) {
			postSinaWeibo(act, new Oauth2AccessToken(token,
					action.getTokenByPreferences(act, LoginAction.sina_expires_key)), params);
			return;
		}
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// Tokens are saved before posting, so the next share finds sina_token_key set and
				// skips the sign-in.
				LoginAction.saveTokenToPreferences(act, LoginAction.sina_token_key, values.getString("access_token"));
				LoginAction.saveTokenToPreferences(act, LoginAction.sina_uid_key, values.getString("uid"));
				LoginAction.saveTokenToPreferences(act, LoginAction.sina_expires_key, values.getString("expires_in"));
				postSinaWeibo(act, Oauth2AccessToken.parseAccessToken(values), params);
			}

			@Override
			public void onCancel() {
				toast(act, R.string.errcode_cancel);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				toast(act, R.string.share_fail);
			}
		});
	}

	private static void postSinaWeibo(final Activity act, Oauth2AccessToken token, ShareParams params) {
		StatusesAPI api = new StatusesAPI(act, WEIBO_APP_KEY, token);
		RequestListener listener = new RequestListener() {
			@Override
			public void onComplete(String response) {
				toast(act, R.string.errcode_success);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				toast(act, R.string.share_fail);
			}
		};
		// decodeFile gives null for an unreadable or non-image file, and then the post falls back
		// to update, which sends the text alone.
		Bitmap bitmap = isLocalFile(params.getPic()) ? BitmapFactory.decodeFile(params.getPic()) : null;
		if (bitmap != null) {
			api.upload(params.getContent(), bitmap, null, null, listener);
		} else {
			api.update(params.getContent(), null, null, listener);
		}
	}

	public static void shareWx(Activity act, ShareParams params) {
		sendToWx(act, params, SendMessageToWX.Req.WXSceneSession);
	}

	public static void shareWxZone(Activity act, ShareParams params) {
		sendToWx(act, params, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * WeChat answers to its entry activity (wxapi.WXEntryActivity).
	 */
	private static void sendToWx(Activity act, ShareParams params, int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(act, WX_APP_ID, false);
		// The app is registered on every call, before the install check, with the same id the API
		// was created with.
		api.registerApp(WX_APP_ID);
		if (!api.isWXAppInstalled()) {
			toast(act, R.string.weixin_not_installed);
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = params.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = params.getTitle();
		msg.description = params.getContent();
		Bitmap bmp = isLocalFile(params.getPic()) ? BitmapFactory.decodeFile(params.getPic()) : null;
		if (bmp != null) {
			// createScaledBitmap can return the same bitmap when the size already matches, so the
			// original is recycled only when a new one was made.
			Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			if (thumb != bmp) {
				bmp.recycle();
			}
			msg.thumbData = Util.bmpToByteArray(thumb, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time in milliseconds makes the transaction string differ between calls, so WeChat's
		// reply can be matched to its request.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * Examples: null or "" gives false without touching the file system; an http URL gives false
	 * because no such file exists; a path to a directory also gives false.
	 */
	private static boolean isLocalFile(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	private static void toast(Activity act, int resId) {
		Toast.makeText(act, resId, Toast.LENGTH_SHORT).show();
	}

	/** Shows the answer of a QQ share. */
	private static class ShareUiListener implements IUiListener {
		/**
		 * Each answer shows its toast against this activity.
		 */
		private final Activity mActivity;

		ShareUiListener(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void onComplete(Object response) {
			toast(mActivity, R.string.errcode_success);
		}

		@Override
		public void onError(UiError e) {
			toast(mActivity, R.string.share_fail);
		}

		@Override
		public void onCancel() {
			toast(mActivity, R.string.errcode_cancel);
		}
	}
}
