/*
 * Holds one reply notification's ids, text, position and user picture as plain fields. The ids are
 * kept as strings, not numbers, so no parsing happens here.
 */
package com.sylalin.app.data;

/**
 * A reply notification shown in the app.
 */
public class NotificationInfo extends Entry {

	private static final long serialVersionUID = 1L;

	private String notificationId;
	private String itemId;
	private int type;
	private String content;
	/**
	 * Kept as text, so callers that need a number must parse it and handle null, which is its
	 * value until setPosition runs.
	 */
	private String position;
	private String userPic;

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
}
