/*
 * Holds one album's display name and id as an Entry. The name doubles as its string form, and the
 * all-photos entry gets a localized name with a null id.
 */
package com.sylalin.app.ui.album.data;

import android.content.Context;

import com.sylalin.app.data.Entry;

import utan.android.melleMex.R;

public class AlbumData extends Entry {

	private static final long serialVersionUID = -8876991001625771934L;
	private String albumName;
	
	private String  albumId;

	public AlbumData(String name , String id) {
		albumName = name;
		albumId = id;
	}
	
	/**
	 * Built with a null id, so getId() returns null for this entry.
	 */
	public static AlbumData getAllPhoto(Context context) {
		return new AlbumData(context.getString(  R.string.album_photo_new), null );
	}
	
	@Override
	public String getName() {
		return albumName;
	}

	public String getId() {
		return albumId;
	}

	@Override
	public String toString() {
		return albumName;
	}

}
