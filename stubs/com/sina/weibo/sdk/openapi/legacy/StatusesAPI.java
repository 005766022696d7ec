// Stand-in for the Sina Weibo SDK statuses API: with no Weibo sign-in, every post answers an error.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Posts nothing to Weibo, unlike the SDK: update and upload ignore their arguments and post
 * onWeiboException.
 */
public class StatusesAPI {

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        notSignedIn(listener);
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        notSignedIn(listener);
    }

    private static void notSignedIn(final RequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onWeiboException(new WeiboException("未登录新浪微博"));
            }
        });
    }
}
