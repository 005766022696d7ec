/*
 * Holds the top post of a bang: its thread id, text, background, and the poster's avatar and name.
 * All values are plain fields with no checks, so the strings stay null and threadId 0 until set.
 * Callers therefore cannot tell an unset threadId from a real 0.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;

/**
 * The top post of a bang.
 */
public class BangTopData extends Entry {

	private static final long serialVersionUID = 1L;

	private int threadId;
	private String content;
	private String background;
	private String avatar;
	private String realname;

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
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
}
