/*
 * The URL comes only from setData; the request has no body and a priority of "high", and its
 * response class reads the raw bytes that AmsSession returns on HTTP 200.
 */
package com.sylalin.ams;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Downloads an image (GET of its URL); GetImageResponse decodes the reply.
 */
public class GetImageRequest extends DefaultAmsRequest {
	private String url;

	public void setData(String url) {
		this.url = url;
	}

	public String getRequestMethod() {
		return "";
	}

	public String getUrl() {
		return url;
	}

	public String getPost() {
		return null;
	}

	/**
	 * Mode 0 with a priority other than "file" makes AmsSession send a GET with no body.
	 */
	public int getHttpMode() {
		return 0;
	}

	public String getPriority() {
		return "high";
	}

	public static final class GetImageResponse {
		private Drawable mDrawable;

		public void parseFrom(AmsResult amsResult) {
			byte[] bytes = amsResult.getBytes();
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// decodeByteArray returns null for bytes that are not an image, which leaves the
			// drawable null.
			mDrawable = bitmap == null ? null : new BitmapDrawable(bitmap);
		}

		/** null when nothing could be decoded */
		public Drawable getDrawable() {
			return mDrawable;
		}
	}
}
