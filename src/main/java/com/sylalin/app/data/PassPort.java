/*
 * Holds account identity fields: a nullable Integer status, a user id, an email and another
 * account string, each with a plain getter and setter.
 */
package com.sylalin.app.data;

public class PassPort extends Entry {
	private static final long serialVersionUID = 5885078393779255168L;

	private Integer mStatus;
	/**
	 * Unlike the other fields, this one lacks the m prefix, and setUserId assigns it without this.
	 */
	private String UserId;
	private String mEMail;
	private String mUtanXLAccount;

	public Integer getStatus() {
		return mStatus;
	}

	public void setStatus(Integer mStatus) {
		this.mStatus = mStatus;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getEMail() {
		return mEMail;
	}

	public void setEMail(String mEMail) {
		this.mEMail = mEMail;
	}

	public String getUtanXLAccount() {
		return mUtanXLAccount;
	}

	public void setUtanXLAccount(String mUtanXLAccount) {
		this.mUtanXLAccount = mUtanXLAccount;
	}

}
