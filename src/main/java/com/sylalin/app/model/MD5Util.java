package com.sylalin.app.model;

import utan.android.melleMex.common.util.Tools;

/**
 * MD5 digest as 32 lower-case hex digits.
 */
public class MD5Util {

	public static String MD5(String text) {
		return Tools.md5(text);
	}
}
