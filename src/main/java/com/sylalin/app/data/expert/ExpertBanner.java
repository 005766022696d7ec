/*
 * Holds one expert banner: a picture, a link, a status, a type and a user id. Each is a plain
 * field with a getter and setter and no checks.
 */
package com.sylalin.app.data.expert;

import com.sylalin.app.data.Entry;

public class ExpertBanner extends Entry {

	private static final long serialVersionUID = 8101456454419363179L;

	private String mPic;
	private String mUrl;
	private String mStatus;
	private String mType;
	/**
	 * Unlike the string fields, which stay null when unset, this int reads 0 until setUserId is
	 * called.
	 */
	private int mUserId;

	public String getPic() {
		return mPic;
	}

	public void setPic(String mPic) {
		this.mPic = mPic;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int mUserId) {
		this.mUserId = mUserId;
	}

}
