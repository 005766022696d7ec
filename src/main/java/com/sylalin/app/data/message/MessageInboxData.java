/*
 * Holds one inbox row, either a chat or another kind named by the type string. It carries the
 * other user's id, name and avatar, the last content and picture, the unread count, and ids for
 * the thread and chat. createTime is a long and is what entryCompare returns, so any ordering that
 * uses entryCompare follows createTime. showTime is a separate String for display.
 */
package com.sylalin.app.data.message;

import com.sylalin.app.data.Entry;

/**
 * A row of the message box: a chat or one of the other message kinds (type).
 */
public class MessageInboxData extends Entry {

	private static final long serialVersionUID = 1L;

	private int threadId;
	private int showUserid;
	private String userName;
	private String userAvatar;
	private String content;
	private String contentPic;
	private String type;
	private String showTime;
	/**
	 * Unread count. It is 0 until set and is stored without a range check, so any value is kept as
	 * given.
	 */
	private int unReadNum;
	private int chatId;
	private long createTime;
	/**
	 * Can only be set, because this class has no getter for the current user id.
	 */
	private int currentUserId;

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public int getShowUserid() {
		return showUserid;
	}

	public void setShowUserid(int showUserid) {
		this.showUserid = showUserid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentPic() {
		return contentPic;
	}

	public void setContentPic(String contentPic) {
		this.contentPic = contentPic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public int getChatId() {
		return chatId;
	}

	public void setChatId(int chatId) {
		this.chatId = chatId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}

	/**
	 * Messages sort by their time.
	 */
	@Override
	public long entryCompare() {
		// Returns createTime unchanged, so in ascending order a row created at 1000 sorts before
		// one at 2000, and rows with equal times compare equal.
		return createTime;
	}
}
