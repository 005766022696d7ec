package com.sylalin.app.ui.detailphotoview;

/**
 * Helpers of the photo pagers.
 */
public class PhotoUtils {

	/**
	 * An item a photo pager can show: a picture at a URL, or a drawable resource.
	 */
	public interface Photoable {
		String getPhotoUrl();

		int getResId();
	}
}
