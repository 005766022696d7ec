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

	/**
	 * A copy of bm through the filter of the edit screen's place type (0 to 8: none, soft,
	 * saturated, golden, cool, lomo, 1963, old, black and white); type 0 answers bm itself.
	 */
	public static Bitmap filter(Bitmap bm, int type) {
		switch (type) {
		case 1:
			return handleImage(bm, 127, 140, 132, 120, 110);
		case 2:
			return handleImage(bm, 127, 127, 127, 127, 230);
		case 3:
			return handleImage(bm, 127, 165, 140, 85, 127);
		case 4:
			return handleImage(bm, 127, 100, 125, 170, 127);
		case 5:
			return handleImage(bm, 127, 150, 150, 120, 190);
		case 6:
			return handleImage(bm, 120, 150, 130, 100, 60);
		case 7:
			return handleImage(bm, 127, 160, 140, 110, 25);
		case 8:
			return handleImage(bm, 127, 127, 127, 127, 0);
		default:
			return bm;
		}
	}
}
