// Stand-in for the maker's SDK log (com.utan.app.sdk.utancommon.log.L): writes to android.util.Log.
package com.utan.app.sdk.utancommon.log;

import android.util.Log;

public class L {

    private static final String TAG = "UtanSdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
