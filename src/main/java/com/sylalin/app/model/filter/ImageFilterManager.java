package com.sylalin.app.model.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Colour filters on bitmaps. Each value runs 0..255 with 127 leaving the image unchanged.
 */
public class ImageFilterManager {
	private static final float MID_VALUE = 127f;

	/**
	 * A copy of bm with its hue turned, its red, green and blue scaled and its saturation set.
	 * For example 127, 160, 160, 160, 127 brightens the image by a quarter.
	 */
	public static Bitmap handleImage(Bitmap bm, int hue, int red, int green, int blue,
			int saturation) {
		float degrees = (hue - MID_VALUE) * 180f / MID_VALUE;
		ColorMatrix matrix = new ColorMatrix();
		matrix.setRotate(0, degrees);
		ColorMatrix part = new ColorMatrix();
		part.setRotate(1, degrees);
		matrix.postConcat(part);
		part.setRotate(2, degrees);
		matrix.postConcat(part);
		part.setSaturation(saturation / MID_VALUE);
		matrix.postConcat(part);
		part.setScale(red / MID_VALUE, green / MID_VALUE, blue / MID_VALUE, 1f);
		matrix.postConcat(part);

		Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(out).drawBitmap(bm, 0, 0, paint);
		return out;
	}
}
