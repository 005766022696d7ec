package com.sylalin.app.model.asyncdrawable;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.SylalinBitmapCache;

/**
 * Puts pictures into image views without blocking the screen; until a picture is ready the view
 * shows the picture background colour of the current theme.
 */
public class TimeLineBitmapDownloader {

	private static TimeLineBitmapDownloader sInstance;
	private static int sPictureBackground = Color.TRANSPARENT;

	public static synchronized TimeLineBitmapDownloader getInstance() {
		if (sInstance == null) {
			sInstance = new TimeLineBitmapDownloader();
		}
		return sInstance;
	}

	/**
	 * Reads the picture background again from the application theme (its background colour).
	 */
	public static void refreshThemePictureBackground() {
		TypedArray a = SylalinApplication.getInstance().getTheme()
				.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
		sPictureBackground = a.getColor(0, Color.TRANSPARENT);
		a.recycle();
	}

	public void displayResImageView(ImageView view, int resId) {
		SylalinBitmapCache.getInstance(view.getContext()).displayRes(view, resId,
				new ColorDrawable(sPictureBackground));
	}
}
