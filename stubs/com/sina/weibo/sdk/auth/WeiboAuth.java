// Stand-in for the Sina Weibo SDK (older auth settings type): sign-in is never granted.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
