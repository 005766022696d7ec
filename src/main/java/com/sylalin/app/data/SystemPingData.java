/*
 * Carries counters and an id from a ping result. The two Integer fields stay null until set, while
 * userMessageNum is a primitive that starts at 0, so callers must handle them differently.
 */
package com.sylalin.app.data;

public class SystemPingData extends Entry {
	private static final long serialVersionUID = -4192551514810987330L;

	private Integer gchangIncreaseNum;
	private Integer notificationId;
	private int userMessageNum;

	public int getUserMessageNum() {
		return userMessageNum;
	}

	public void setUserMessageNum(int userMessageNum) {
		this.userMessageNum = userMessageNum;
	}

	public Integer getGchangIncreaseNum() {
		return gchangIncreaseNum;
	}

	public void setGchangIncreaseNum(Integer gchangIncreaseNum) {
		this.gchangIncreaseNum = gchangIncreaseNum;
	}

	public Integer getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(Integer notificationId) {
		this.notificationId = notificationId;
	}

}
