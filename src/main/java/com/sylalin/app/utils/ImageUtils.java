package com.sylalin.app.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.sylalin.net.CacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads pictures scaled down to a size the screen can use, and saves them for upload.
 */
public class ImageUtils {

	/** Longest side of a decoded picture. */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	/**
	 * Decodes the file, halving its size until no side is over 1280 pixels; null if unreadable.
	 */
	public static Bitmap getBitmapWithPath(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(path, options);
	}

	/** Decodes the file through a stream of its own, closed here; null if unreadable. */
	private static Bitmap decode(String path, BitmapFactory.Options options) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Saves the bitmap under the name (which may hold a sub folder) in the app's picture folder:
	 * PNG for a ".png" name, else JPEG. Returns the path, or null if nothing was saved.
	 */
	public static String saveBitmap(Bitmap bitmap, String name) {
		if (bitmap == null || bitmap.isRecycled() || name == null) {
			return null;
		}
		File file = new File(CacheManager.getCacheFolder() + "/photo/" + name);
		file.getParentFile().mkdirs();
		boolean png = name.toLowerCase().endsWith(".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
					JPEG_QUALITY, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Saves the bitmap as a new JPEG named by the time.
	 */
	public static String saveMyBitmap(Bitmap bitmap) {
		return saveBitmap(bitmap, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * The file path behind a file or media content URI, or null.
	 */
	public static String getPathFromContentUri(ContentResolver resolver, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (RuntimeException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Drops the view's image. The bitmap is not recycled: the image loader's memory cache may
	 * still hand it out.
	 */
	public static void recycleView(View view) {
		Utility.recycleView(view, false);
	}
}
