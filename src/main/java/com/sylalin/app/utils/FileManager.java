package com.sylalin.app.utils;

import com.sylalin.app.model.MD5Util;
import com.sylalin.net.CacheManager;

import java.io.File;

/**
 * Where downloaded pictures are kept: one folder per kind, one file per URL.
 */
public class FileManager {

	public enum FileLocationMethod {
		picture_large
	}

	/**
	 * The file for the URL; its folder is made if missing.
	 */
	public static String getFilePathFromUrl(String url, FileLocationMethod method) {
		File dir = new File(CacheManager.getCacheFolder(), method.name());
		dir.mkdirs();
		return new File(dir, MD5Util.MD5(url)).getAbsolutePath();
	}
}
