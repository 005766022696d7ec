/*
 * Names three message kinds, each tied to the lowercase string that getType returns.
 */
package com.sylalin.app.data.message;

public enum MessageType {
	COMMENT("comment"), NOTICE("notice"), ATTENTION("attention");
	
	private String mType;
	
	private MessageType(String type) {
		mType = type;
	}
	
	public String getType() {
		return mType;
	}
}
