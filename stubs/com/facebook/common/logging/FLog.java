/*
 * Stands in for FLog of Fresco (com.facebook.common.logging): Fresco is served only as Android
 * archives that need native code, so the app's image loading goes to Universal Image Loader.
 * Writes a formatted debug line to the Android log.
 */
package com.facebook.common.logging;

import android.util.Log;

public class FLog {

    private FLog() {
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, String.format(msg, args));
    }
}
