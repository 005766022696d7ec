/*
 * Holds a user's message state: a list of system messages, a list of inbox messages, a last time
 * value and two clean markers, each with a plain getter and setter.
 */
package com.sylalin.app.data.message;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

public class MessageData extends Entry {

	private static final long serialVersionUID = -7098450690247742116L;

	private ListEntry systemMessages; // 系统消息

	private ListEntry inboxMessages; // 收件箱
	
	private long lastTime;
	
	/**
	 * Kept as an int rather than a boolean, so any value can be stored; it reads 0 until
	 * setIsClean is called.
	 */
	private int isClean = 0;
	
	private String cleanFlag;
	
	public ListEntry getSystemMessages() {
		return systemMessages;
	}

	public void setSystemMessages(ListEntry messageOther) {
		this.systemMessages = messageOther;
	}

	public ListEntry getInboxMessages() {
		return inboxMessages;
	}

	public void setInboxMessages(ListEntry inbox) {
		this.inboxMessages = inbox;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public int getIsClean() {
		return isClean;
	}

	public void setIsClean(int isClean) {
		this.isClean = isClean;
	}

	public String getCleanFlag() {
		return cleanFlag;
	}

	public void setCleanFlag(String cleanFlag) {
		this.cleanFlag = cleanFlag;
	}
}
