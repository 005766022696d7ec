/*
 * Holds one user found by search, with profile fields and the text of that user's last thread.
 * Strings start null and ints 0 until set, so a view built from a fresh instance must cope with
 * null text. baby_status is a String while baby_sex is an int, so the two are read differently.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;

/**
 * A user found by search.
 */
public class BangSearchUserData extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private String avatar;
	private String realname;
	private int level;
	private String flag;
	private String baby_status;
	private int baby_sex;
	private String city;
	/**
	 * Only the text of the last thread is kept, not its id, so this object alone cannot identify
	 * that thread.
	 */
	private String last_thread_content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getBaby_status() {
		return baby_status;
	}

	public void setBaby_status(String baby_status) {
		this.baby_status = baby_status;
	}

	public void setBaby_sex(int baby_sex) {
		this.baby_sex = baby_sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLast_thread_content() {
		return last_thread_content;
	}

	public void setLast_thread_content(String last_thread_content) {
		this.last_thread_content = last_thread_content;
	}
}
