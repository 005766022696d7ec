// Stand-in for the Taobao TAE SDK: nobody is ever signed in and nothing is ever paid.
package com.taobao.tae.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

/**
 * Unlike the TAE SDK, no login or trade page opens; each call posts a failure, or logout's
 * success, to the main thread.
 */
public class TaeSDK {

    private static final int FAILED = -1;

    public static Session getSession() {
        return new Session();
    }

    public static void showLogin(Activity activity, final LoginCallback callback) {
        post(new Runnable() {
            public void run() {
                callback.onFailure(FAILED, "未登录淘宝");
            }
        });
    }

    public static void showPage(Activity activity, final TradeProcessCallback callback,
            TaeWebViewUiSettings settings, String url) {
        post(new Runnable() {
            public void run() {
                callback.onFailure(FAILED, "未支付");
            }
        });
    }

    // There is never a session, so signing out always succeeds.
    public static void logout(Activity activity, final LogoutCallback callback) {
        post(new Runnable() {
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
