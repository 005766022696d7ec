package com.sylalin.app.utils;

import android.graphics.Bitmap;

/**
 * Files the app writes for sharing.
 */
public class FileUtils {

	/**
	 * Saves a product picture as a JPEG under the name; returns its path or null.
	 */
	public static String saveProductBitmapToFile(String name, Bitmap bitmap) {
		return ImageUtils.saveBitmap(bitmap, "product/" + name + ".jpg");
	}
}
