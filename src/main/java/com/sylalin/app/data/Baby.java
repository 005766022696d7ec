/*
 * Holds a baby profile (names, avatar, dates, status strings, owning user and device) and also
 * compares two profiles. The compare method acts as a change test rather than an ordering. It
 * returns only 0 or 1, and 0 means the right-hand profile adds nothing new to the left one.
 */
package com.sylalin.app.data;

import android.text.TextUtils;

import java.util.Comparator;

public class Baby extends Entry implements Comparator<Entry> {
	private static final long serialVersionUID = 8240493471281248683L;

	/**
	 * Status codes are strings, so match them against getStatus with equals, not ==.
	 */
	public static final String STATUS_BEIYUN = "1";
	public static final String STATUS_HAIYUNING = "2";
	public static final String STATUS_BABY ="3";

	private String mTitle;
	private String mRealName;
	private String mId;
	private String mAvatar;
	private String mAge;
	private String mPicId;
	private int mSex;
	private int mDeleted;
	private String mCreateTime;
	private String mUpdateTime;
	private String mStatus;
	private String mOpStatus;
	private String mPregnancy;
	private String mBirthday;
	/** 用户ID */
	private String mUserId;
	/** 设备ID */
	private String mDeviceId;
	/** 设备Mac */
	private String mDeviceMac;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getRealName() {
		return mRealName;
	}

	public void setRealName(String mRealName) {
		this.mRealName = mRealName;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	public int getSex() {
		return mSex;
	}

	public void setSex(int mSex) {
		this.mSex = mSex;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public String getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(String mUpdateTime) {
		this.mUpdateTime = mUpdateTime;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getOpStatus() {
		return mOpStatus;
	}

	public void setOpStatus(String mOpStatus) {
		this.mOpStatus = mOpStatus;
	}

	public String getPregnancy() {
		return mPregnancy;
	}

	public void setPregnancy(String mPregnancy) {
		this.mPregnancy = mPregnancy;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public void setBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getPicId() {
		return mPicId;
	}

	public void setPicId(String picId) {
		this.mPicId = picId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public String getDeviceMac() {
		return mDeviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.mDeviceMac = deviceMac;
	}

	public String getAge() {
		return mAge;
	}

	public void setAge(String age) {
		this.mAge = age;
	}

	public int getDeleted() {
		return mDeleted;
	}

	public void setDeleted(int delete) {
		this.mDeleted = delete;
	}

	@Override
	public int compare(Entry lhs, Entry rhs) {
		// Both arguments must be Baby instances, since these casts throw ClassCastException
		// otherwise.
		Baby lbaby = (Baby) lhs;
		Baby rbaby = (Baby) rhs;

		// 仅当右侧有值而左侧为空时视为不一致
		boolean result = (lbaby.getRealName() != null && rbaby.getRealName() != null) ? lbaby.getRealName()
				.equals(rbaby.getRealName()) : (lbaby.getRealName() != null || rbaby.getRealName() == null);

		// Birthday uses the same null rule as the name. For example, a null left birthday with a
		// set right birthday gives false and a result of 1, while a set left birthday with a null
		// right one still counts as a match.
		result = result && ((lbaby.getBirthday() != null && rbaby.getBirthday() != null) ? lbaby.getBirthday()
				.equals(rbaby.getBirthday()) : (lbaby.getBirthday() != null || rbaby.getBirthday() == null));
		// Sex is a primitive int, so it is compared directly with no null case.
		result = result && (lbaby.getSex() == rbaby.getSex());

		// 不一致返回1，一致则比较下去
		if (!result) {
			return 1;
		}

		// 有头像则返回1
		if (!TextUtils.isEmpty(rbaby.getPicId())) {
			// Only the right-hand profile is checked here; TextUtils.isEmpty treats null and the
			// empty string alike, and either one lets the check pass on to deletion.
			return 1;
		}

		// 已删除返回1
		if (rbaby.getDeleted() == 1) {
			// Only the value 1 counts as deleted; any other value reaches the final 0.
			return 1;
		}

		// Reached only when names, birthdays and sex match under the null rule, and the right side
		// has no picture id and is not deleted.
		return 0;
	}

	public int compare(Entry rhs) {
		// Uses this profile as the left side, so a.compare(b) tests b against a.
		return compare(this, rhs);
	}

}
