package utan.android.melleMex.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Picture helpers of the older screens.
 */
public class ImageUtils {

	/**
	 * The file path of a picked picture, or null.
	 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		return com.sylalin.app.utils.ImageUtils.getPathFromContentUri(
				activity.getContentResolver(), uri);
	}

	/**
	 * The picture in the file, scaled down to screen size; null if unreadable.
	 */
	public static Bitmap getBitmapByPath(String path) {
		return com.sylalin.app.utils.ImageUtils.getBitmapWithPath(path);
	}
}
