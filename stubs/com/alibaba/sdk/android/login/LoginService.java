// Stand-in for the Alibaba (Taobao) trade SDK sign-in: nobody is ever signed in.
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taobao.tae.sdk.callback.LoginCallback;

public class LoginService {

    public void showLogin(Activity activity, final LoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onFailure(-1, "未登录淘宝");
            }
        });
    }
}
