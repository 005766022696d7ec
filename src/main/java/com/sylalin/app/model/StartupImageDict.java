package com.sylalin.app.model;

/**
 * One startup image from adv.getSplashScreen: picture, link (type 1 web page, 2 or 4 article),
 * wait time in seconds and display window in ms, all as text.
 */
public class StartupImageDict {
	private String id;
	private String picurl;
	private String linkType;
	private String linkVal;
	private String waitTime;
	private String startTime;
	private String endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLinkVal() {
		return linkVal;
	}

	public void setLinkVal(String linkVal) {
		this.linkVal = linkVal;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
