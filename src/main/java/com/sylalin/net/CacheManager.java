package com.sylalin.net;

import android.content.Context;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.MD5Util;

import java.io.File;

/**
 * The app's file cache: one folder, each downloaded URL stored under the MD5 of the URL.
 */
public class CacheManager {

	/**
	 * The cache folder (external app cache when there is one), without a trailing slash.
	 */
	public static String getCacheFolder() {
		Context context = SylalinApplication.getApplication();
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * The cache file path for a URL.
	 */
	public static String chageFileName(String url) {
		return getCacheFolder() + "/" + MD5Util.MD5(url);
	}

	public static boolean isExists(Context context, String url) {
		File file = new File(chageFileName(url));
		return file.isFile() && file.length() > 0;
	}

	/**
	 * The path of the cached copy of a URL, or null when none is stored.
	 */
	public static String readCacheName(Context context, String url) {
		return isExists(context, url) ? chageFileName(url) : null;
	}

	/**
	 * Deletes everything in the cache folder; false if something stayed.
	 */
	public static boolean clearCache() {
		return deleteChildren(new File(getCacheFolder()));
	}

	private static boolean deleteChildren(File dir) {
		boolean ok = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					ok &= deleteChildren(f);
				}
				ok &= f.delete();
			}
		}
		return ok;
	}
}
