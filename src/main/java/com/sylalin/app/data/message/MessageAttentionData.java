/*
 * Holds one attention message with the sender's id, name and avatar, its text, and two int modes,
 * showMode and isFriend, which the class stores without checking. magazineId ties the message to a
 * magazine and is 0 until set. showTime can be set but has no getter here, so the time cannot be
 * read back from this object.
 */
package com.sylalin.app.data.message;

import com.sylalin.app.data.Entry;

/**
 * A new follower or bang member message.
 */
public class MessageAttentionData extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private int showMode;
	/**
	 * An int, not a boolean, so any value may be stored, and this class does not define which
	 * values mean friend.
	 */
	private int isFriend;
	private String content;
	private int userid;
	private String realname;
	private String avatar;
	private String showTime;
	private int magazineId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShowMode() {
		return showMode;
	}

	public void setShowMode(int showMode) {
		this.showMode = showMode;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public int getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(int magazineId) {
		this.magazineId = magazineId;
	}
}
