// Stand-in for the Baidu push SDK: there is no push server, so nothing is started or bound.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setDefaultNotificationBuilder(Context context, CustomPushNotificationBuilder builder) {
    }
}
