/*
 * Holds one comment on the user's post: the comment id, the thread and skill ids it belongs to,
 * its text and picture, a position, a show time and the commenting User. skillId, contentPic and
 * position can be set but not read back here.
 */
package com.sylalin.app.data.message;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.User;

/**
 * A comment on one of the user's posts.
 */
public class MessageCommentData extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private int skillId;
	private int threadId;
	private String contentPic;
	private String content;
	private int position;
	private String showTime;
	/**
	 * Kept as the given User object itself. It is null until setUser runs, so readers must check
	 * it.
	 */
	private User user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSkillId(int skillId) {
		this.skillId = skillId;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public void setContentPic(String contentPic) {
		this.contentPic = contentPic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
