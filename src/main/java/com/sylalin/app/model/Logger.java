package com.sylalin.app.model;

import android.util.Log;

/**
 * App log. Info lines are written only while logging is on for the tag
 * ("setprop log.tag.Sylalin DEBUG"); errors always.
 */
public class Logger {

	private static final String TAG = "Sylalin";

	public static boolean isLogging() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isLogging()) {
			Log.i(tag == null || tag.length() == 0 ? TAG : tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag == null || tag.length() == 0 ? TAG : tag, String.valueOf(msg));
	}
}
