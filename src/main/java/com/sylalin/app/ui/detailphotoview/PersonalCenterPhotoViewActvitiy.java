package com.sylalin.app.ui.detailphotoview;

/**
 * The photo pager of a user's home page: its pictures and movies (extra thread.photos), starting
 * at the tapped one.
 */
public class PersonalCenterPhotoViewActvitiy extends DetailPhotoViewActvitiy {

	@Override
	protected String getPhotosExtraKey() {
		return "com.sylalin.app.intent.thread.photos";
	}
}
