// Stand-in for the Alibaba (Taobao) trade SDK: starts at once; its services never sign in and never pay.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.ItemService;
import com.taobao.tae.sdk.callback.InitResultCallback;

public class AlibabaSDK {

    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) {
            return type.cast(new LoginService());
        }
        if (type == ItemService.class) {
            return type.cast(new ItemService());
        }
        return null;
    }
}
