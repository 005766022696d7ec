// Stand-in for the Taobao TAE SDK's internal log, as ConfigManager calls it.
package com.taobao.tae.sdk.b;

import android.util.Log;

public class a_2 {

    // Where the log line comes from: the current thread.
    public static String a() {
        return Thread.currentThread().getName();
    }

    public static void a(String tag, String where, String message) {
        Log.d(tag, where + ": " + message);
    }
}
