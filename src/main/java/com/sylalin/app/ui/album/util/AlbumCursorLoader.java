package com.sylalin.app.ui.album.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * Cursor loader of media store photos. When observeChanges is false, later changes of the store do
 * not reload it: the caller restarts the loader itself.
 */
public class AlbumCursorLoader extends CursorLoader {

	private final boolean mObserveChanges;

	public AlbumCursorLoader(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, boolean observeChanges) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
		mObserveChanges = observeChanges;
	}

	@Override
	public void onContentChanged() {
		if (mObserveChanges) {
			super.onContentChanged();
		}
	}
}
