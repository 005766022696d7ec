package com.sylalin.app.ui.detailphotoview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.SelectionListener;

import uk.co.senab.photoview.PhotoView;

/**
 * Helpers of the photo pagers.
 */
public class PhotoUtils {

	/** Longest side a picture may have to be shown as a bitmap; larger ones go to a web view. */
	private static final int MAX_BITMAP_SIDE = 4096;

	/**
	 * An item a photo pager can show: a picture at a URL, or a drawable resource.
	 */
	public interface Photoable {
		String getPhotoUrl();

		int getResId();
	}

	/**
	 * Shows the picture file: a gif in the gif web view, a picture too big for a bitmap in the
	 * large web view, any other one in the photo view; the read error when it can't be decoded.
	 * A tap on a web view goes to the listener with the action photo.tap.
	 */
	public static void readPicture(PhotoView imageView, WebView gif, WebView large,
			TextView readError, Photoable photoable, String path,
			SelectionListener<Entry> listener) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			readError.setVisibility(View.VISIBLE);
			return;
		}
		if ("image/gif".equals(options.outMimeType)) {
			showInWebView(gif, path, photoable, listener);
		} else if (Math.max(options.outWidth, options.outHeight) > MAX_BITMAP_SIDE) {
			showInWebView(large, path, photoable, listener);
		} else {
			DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
			int max = Math.max(dm.widthPixels, dm.heightPixels) * 2;
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				readError.setVisibility(View.VISIBLE);
				return;
			}
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		}
		readError.setVisibility(View.INVISIBLE);
	}

	private static void showInWebView(WebView webView, String path, final Photoable photoable,
			final SelectionListener<Entry> listener) {
		webView.loadDataWithBaseURL("file://", "<html><body style=\"margin:0\"><img src=\"file://"
				+ path + "\" width=\"100%\"/></body></html>", "text/html", "utf-8", null);
		webView.setVisibility(View.VISIBLE);
		if (listener == null) {
			return;
		}
		final GestureDetector detector = new GestureDetector(webView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						Entry entry = (Entry) photoable;
						entry.setIntent(new Intent("com.sylalin.app.intent.action.photo.tap"));
						listener.onSelectionChanged(entry, true);
						return true;
					}
				});
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
	}
}
