package com.sylalin.app.ui.album.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.sylalin.app.ui.album.data.AlbumData;
import com.sylalin.app.ui.album.modle.UtanPhotos;

import java.util.HashSet;
import java.util.List;

/**
 * Queries of the media store's images: the photo cursor, its album buckets and the photo of a row.
 */
public class MediaStoreCursorHelper {

	public static final Uri MEDIA_STORE_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	public static final String[] PHOTOS_PROJECTION = { MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATE_ADDED };

	/** All photos of uri, newest first; null when the query fails. */
	public static Cursor openPhotosCursor(Context context, Uri uri) {
		return context.getContentResolver().query(uri, PHOTOS_PROJECTION, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
	}

	/** Appends one album per bucket, in the order the buckets first appear in the cursor. */
	public static void photosCursorToBucketList(Cursor cursor, List<AlbumData> items) {
		int idColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
		int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		HashSet<String> seen = new HashSet<String>();
		if (idColumn < 0 || nameColumn < 0) {
			return;
		}
		if (cursor.moveToFirst()) {
			do {
				String id = cursor.getString(idColumn);
				if (id != null && seen.add(id)) {
					items.add(new AlbumData(cursor.getString(nameColumn), id));
				}
			} while (cursor.moveToNext());
		}
	}

	/** The shared photo of the cursor's current row, or null when the cursor has no id column. */
	public static UtanPhotos photosCursorToSelection(Uri contentUri, Cursor cursor) {
		int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		if (idColumn < 0) {
			return null;
		}
		return UtanPhotos.getSelection(contentUri, cursor.getLong(idColumn));
	}
}
