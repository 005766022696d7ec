/*
 * Holds one system notice: an id, its text and a showTime string for display. All three have
 * getters and setters and no checks, and the strings start null.
 */
package com.sylalin.app.data.message;

import com.sylalin.app.data.Entry;

/**
 * A system notice.
 */
public class MessageNoticeData extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private String content;
	private String showTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
}
