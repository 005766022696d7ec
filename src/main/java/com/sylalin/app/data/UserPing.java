/*
 * Holds three nullable Integer values, isNewBangBang, bangCnt and notification, each read and
 * written through plain accessors with no checks. All three stay null until a setter runs, and
 * declaring the fields after their accessors is legal Java.
 */
package com.sylalin.app.data;

public class UserPing extends Entry {
	private static final long serialVersionUID = -2752520300410162645L;

	public Integer getIsNewBangBang() {
		return isNewBangBang;
	}

	public void setIsNewBangBang(Integer isNewBangBang) {
		this.isNewBangBang = isNewBangBang;
	}

	public Integer getBangCnt() {
		return bangCnt;
	}

	public void setBangCnt(Integer bangCnt) {
		this.bangCnt = bangCnt;
	}

	public Integer getNotification() {
		return notification;
	}

	public void setNotification(Integer notification) {
		this.notification = notification;
	}

	private Integer isNewBangBang;
	private Integer bangCnt;
	private Integer notification;
}
