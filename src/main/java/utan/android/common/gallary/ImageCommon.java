package utan.android.common.gallary;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Groups the rows of a media store image cursor by album.
 */
public class ImageCommon {

	/**
	 * Album name mapped to its images as "id&path" strings, in cursor order. flag is the caller's
	 * kind of listing (1: albums); rows without a path or an album are skipped.
	 */
	public static HashMap<String, LinkedList<String>> getAlbumsInfo(int flag, Cursor cursor) {
		HashMap<String, LinkedList<String>> albums = new HashMap<String, LinkedList<String>>();
		int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		int albumColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		if (idColumn < 0 || pathColumn < 0 || albumColumn < 0) {
			return albums;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(pathColumn);
			String album = cursor.getString(albumColumn);
			if (path == null || album == null) {
				continue;
			}
			LinkedList<String> images = albums.get(album);
			if (images == null) {
				images = new LinkedList<String>();
				albums.put(album, images);
			}
			images.add(cursor.getLong(idColumn) + "&" + path);
		}
		return albums;
	}
}
