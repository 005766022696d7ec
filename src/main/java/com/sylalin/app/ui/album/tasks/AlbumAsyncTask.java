/*
 * Loads the album list off the main thread. doInBackground starts the list with the all-photos
 * entry, then opens a media store photo cursor and lets the helper append albums built from it.
 * onPostExecute hands the list to the listener. Context and listener are held weakly, so a
 * collected Context skips the load and a collected listener drops the result.
 */
package com.sylalin.app.ui.album.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sylalin.app.ui.album.data.AlbumData;
import com.sylalin.app.ui.album.util.MediaStoreCursorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumAsyncTask extends AsyncTask<Void, Void, List<AlbumData>> {

	/**
	 * Held weakly so a pending task does not keep the Context alive.
	 */
	private final WeakReference<Context> mContext;

	private final WeakReference<AlbumResultListener> mListener;

	public interface AlbumResultListener {
		void onAlbumLoaded(List<AlbumData> albums);
	}

	private AlbumAsyncTask(Context context, AlbumResultListener listener) {
		mContext = new WeakReference<Context>(context);
		mListener = new WeakReference<AlbumResultListener>(listener);

	}

	/**
	 * The only way to start the task, since the constructor is private.
	 */
	public static void execute(Context context, AlbumResultListener listener) {
		new AlbumAsyncTask(context, listener).execute();
	}

	@Override
	protected List<AlbumData> doInBackground(Void... params) {
		// Stays null when the Context is gone, and that null is passed on to the listener.
		ArrayList<AlbumData> listData = null;
		Context context = mContext.get();
		if (context != null) {
			listData = new ArrayList<AlbumData>();
			
            	listData.add( AlbumData.getAllPhoto(context));
            	/** 读取媒体库照片并按相册归类 */
            	final Cursor cursor = MediaStoreCursorHelper.openPhotosCursor(context, MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI);
	            if (cursor != null) {
	            	MediaStoreCursorHelper.photosCursorToBucketList(cursor, listData);
	                // Closed after the helper has read it, because this method opened it.
	                cursor.close();
	            }
			
		}

		return listData;
	}

	@Override
	protected void onPostExecute(List<AlbumData> result) {
		super.onPostExecute(result);
		// Runs on the main thread; if the listener has been collected, the result is discarded.
		AlbumResultListener listener = mListener.get();
		if (listener != null) {
			listener.onAlbumLoaded(result);
		}
	}

}
