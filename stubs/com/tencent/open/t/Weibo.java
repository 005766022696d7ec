// Stand-in for the Tencent QQ connect SDK's QQ Weibo API: no QQ Weibo server is reached, so a post
// is answered as cancelled.
package com.tencent.open.t;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class Weibo {

    public Weibo(Context context, QQToken token) {
    }

    public void sendText(String content, IUiListener listener) {
        cancelled(listener);
    }

    public void sendPicText(String content, String picPath, IUiListener listener) {
        cancelled(listener);
    }

    private static void cancelled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onCancel();
            }
        });
    }
}
