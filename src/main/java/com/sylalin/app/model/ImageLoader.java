package com.sylalin.app.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.model.asyncdrawable.TimeLineBitmapDownloader;
import com.sylalin.net.CacheManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The image loader the screens use: the xUtils loader of ImageLoaderBitmapUtils (display,
 * recycle, clearCache) with local files, resource pictures, list scrolling and downloads for
 * sharing added.
 */
public class ImageLoader extends ImageLoaderBitmapUtils {

	private static ImageLoader sInstance;

	private final Context mContext;

	private ImageLoader(Context context) {
		mContext = context;
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (sInstance == null) {
			// Sets up the shared xUtils cache that the inherited methods work on.
			ImageLoaderBitmapUtils.getInstance(context);
			sInstance = new ImageLoader(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Shows a picture file of the device.
	 */
	public void displayPhoto(ImageView view, String path) {
		display(view, path != null && path.startsWith("/") ? "file://" + path : path);
	}

	/**
	 * Puts a drawable resource behind the view (a button without its own picture).
	 */
	public void displayResView(View view, int resId) {
		view.setBackgroundResource(resId);
	}

	public void displayResImageView(ImageView view, int resId) {
		TimeLineBitmapDownloader.getInstance().displayResImageView(view, resId);
	}

	/**
	 * The cached file of url, or null when it is not on disk.
	 */
	public File getCachePath(String url) {
		String path = getCachePath(mContext, url);
		return path == null ? null : new File(path);
	}

	/**
	 * Pauses loading while the list flings, and passes every scroll event on to listener.
	 */
	public void setOnScrollListener(AbsListView listView, final AbsListView.OnScrollListener listener) {
		final AbsListView.OnScrollListener pause = getAutoLoadFromServer();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pause.onScrollStateChanged(view, scrollState);
				if (listener != null) {
					listener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				pause.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				if (listener != null) {
					listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * Downloads url into the file cache. listener (may be null) gets 0 and the local path, or 1
	 * and null, on the UI thread. The path has no extension; a copy with ".jpg" appended is written
	 * too, which the sign-in screens upload as the avatar.
	 */
	public static void DownloadImage(final Context context, final String url, final RequestListener listener) {
		// the network layer hands back no bytes, so the file is fetched here, off the UI thread
		new Thread("image-download") {
			public void run() {
				String path = CacheManager.chageFileName(url);
				InputStream in = null;
				OutputStream out = null;
				OutputStream jpg = null;
				try {
					in = new URL(url).openStream();
					out = new FileOutputStream(path);
					jpg = new FileOutputStream(path + ".jpg");
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						jpg.write(buf, 0, n);
					}
					out.close();
					jpg.close();
					in.close();
				} catch (IOException e) {
					path = null;
				} finally {
					closeQuietly(in);
					closeQuietly(out);
					closeQuietly(jpg);
				}
				final String result = path;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onResult(result == null ? 1 : 0, result);
						}
					}
				});
			}
		}.start();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
