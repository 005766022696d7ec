package com.sylalin.app.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.sylalin.app.SylalinApplication;

import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures of drawable resources into image views through the application's bitmap memory
 * cache, decoding off the main thread, and keeps the decodes still running so that they can be
 * cancelled.
 */
public class SylalinBitmapCache {

	private static SylalinBitmapCache sInstance;

	private final Resources mResources;
	private final HashSet<AsyncTask<?, ?, ?>> mTasks = new HashSet<AsyncTask<?, ?, ?>>();
	// The resource each view waits for; a later request for the same view wins.
	private final Map<ImageView, Integer> mWanted = new WeakHashMap<ImageView, Integer>();

	private SylalinBitmapCache(Context context) {
		mResources = context.getApplicationContext().getResources();
	}

	public static synchronized SylalinBitmapCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SylalinBitmapCache(context);
		}
		return sInstance;
	}

	/**
	 * Shows resId in view: at once when cached, else placeholder first and the picture when
	 * decoded.
	 */
	public void displayRes(final ImageView view, final int resId, Drawable placeholder) {
		final String key = "res:" + resId;
		final LruCache<String, Bitmap> cache = SylalinApplication.getInstance().getBitmapCache();
		Bitmap cached = cache.get(key);
		if (cached != null) {
			mWanted.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(placeholder);
		mWanted.put(view, resId);
		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return BitmapFactory.decodeResource(mResources, resId);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				removeTask(this);
				Integer wanted = mWanted.get(view);
				if (wanted == null || wanted.intValue() != resId) {
					return;
				}
				mWanted.remove(view);
				if (bitmap != null) {
					cache.put(key, bitmap);
					view.setImageBitmap(bitmap);
				} else {
					// Not a bitmap (an XML drawable): the view inflates it itself.
					view.setImageResource(resId);
				}
			}

			@Override
			protected void onCancelled() {
				removeTask(this);
			}
		};
		synchronized (this) {
			mTasks.add(task);
		}
		task.execute();
	}

	private synchronized void removeTask(AsyncTask<?, ?, ?> task) {
		mTasks.remove(task);
	}

	/**
	 * Stops the decodes not yet done; their views keep what they show.
	 */
	public synchronized void cancelAllTasks() {
		for (AsyncTask<?, ?, ?> task : mTasks) {
			task.cancel(true);
		}
		mTasks.clear();
	}
}
