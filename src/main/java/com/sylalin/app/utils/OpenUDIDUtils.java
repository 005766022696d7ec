package com.sylalin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * Stable id of this installation: the system's ANDROID_ID, or a random one where that is missing
 * or is the id many devices share. It is kept in SharedPreferences once made.
 */
public class OpenUDIDUtils {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String KEY_OPENUDID = "openudid";
	// The ANDROID_ID that a whole series of devices reports.
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	private static String sOpenUDID;

	/**
	 * The id, or null before syncOpenUDID has run.
	 */
	public static String getOpenUDIDInContext() {
		return sOpenUDID;
	}

	public static synchronized void syncOpenUDID(Context context) {
		if (sOpenUDID != null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_OPENUDID, null);
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null || id.length() < 15 || SHARED_ANDROID_ID.equals(id)) {
				id = String.format("%016x", new SecureRandom().nextLong());
			}
			prefs.edit().putString(KEY_OPENUDID, id).commit();
		}
		sOpenUDID = id;
	}
}
