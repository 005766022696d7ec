// Stand-in for the Tencent QQ connect SDK: sign-in is never granted; login() and the shares answer that the user cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onCancel();
                }
            });
        }
        return 0;
    }

    // The token is not checked with any server, so it signs nobody in.
    public void setAccessToken(String token, String expiresIn) {
    }

    // No QQ screen is ever started, so no result is taken.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // No QQ app is reached, so a share is answered as cancelled.
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        login(activity, null, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        login(activity, null, listener);
    }
}
