/*
 * A plain data object for one startup-screen entry: small and big icon strings, a link, a delay,
 * and an integer countdown flag, each with a getter and setter.
 */
package com.sylalin.app.model;

/**
 *启动屏对象
 */
public class StartupDict {
	String icon_small;
	String icon_big;
	String link;
	/**
	 * A double, so the delay may be fractional.
	 */
	double delay;
	/**
	 * An int flag rather than a boolean.
	 */
	int isCountdown;

	public String getIcon_small() {
		return icon_small;
	}

	public void setIcon_small(String icon_small) {
		this.icon_small = icon_small;
	}

	public String getIcon_big() {
		return icon_big;
	}

	public void setIcon_big(String icon_big) {
		this.icon_big = icon_big;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public double getDelay() {
		return delay;
	}

	public void setDelay(double delay) {
		this.delay = delay;
	}

	public int getIsCountdown() {
		return isCountdown;
	}

	public void setIsCountdown(int isCountdown) {
		this.isCountdown = isCountdown;
	}
}
