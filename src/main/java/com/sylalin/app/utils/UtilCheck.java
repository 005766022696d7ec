/*
 * Returns true for non-empty text; null input throws NullPointerException.
 */
package com.sylalin.app.utils;

public class UtilCheck {
	public static Boolean checkSearch(String checkContents) {

		if (checkContents.length() >= 1)
			return true;
		else
			return false;
	}
}
