/*
 * Profile of one expert: identity and job text, organisation, follower, like, advice and opinion
 * counts, tags, add time and two UI state fields. The constructor fills strings with "", numbers
 * with 0 and tags with an empty list, so a fresh instance needs no null checks until a setter
 * passes null. print logs each tag and then hands over to Entry.print. The nested ExpertDatas is a
 * list of experts that tracks a page number, starting at 1 and going back to 1 on clear.
 */
package com.sylalin.app.data.expert;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Logger;

import java.util.ArrayList;

public class ExpertData extends Entry {

	/**
	 * Codes 0 to 4 for the kind of detail view. None of them is referenced inside this class.
	 */
	public static final int VIEW_TYPE_ADVICE = 0; // 问答详情
	public static final int VIEW_TYPE_OPINION = 1; // 观点详情
	public static final int VIEW_TYPE_ATTENTION = 2;// 关注，组详情
	public static final int VIEW_TYPE_FANS = 3; // 粉丝，组详情
	public static final int VIEW_TYPE_FAVORITE = 4; // ⭐，组详情

	private static final long serialVersionUID = -6790075834515952101L;

	private String mUserId;
	private String mJob;
	private String mIntro;
	private String mAvatar;
	private String mRealname;
	private int mIsAttention;// 0为没关注 1为已经关注
	private int mOrgId;
	private String mOrgName;
	private int mFancount;
	private int mLaud;
	private ArrayList<String> mTags;
	private String mExpertTitle;
	private int mAdvicecount;
	private int mOpinioncount;
	private String mJobTitle;
	private int mId;
	private long mAddTime;
	/**
	 * A boxed Boolean that starts as true. If it is set to null, unboxing the getter's result
	 * would throw NullPointerException.
	 */
	private Boolean isInitAnimation;
	/**
	 * Starts at 0, and no code in this class reads it.
	 */
	private int selectType;
	
	public ExpertData() {
		super();
		this.mUserId = "";
		this.mJob = "";
		this.mIntro = "";
		this.mAvatar = "";
		this.mRealname = "";
		mIsAttention = 0;
		mOrgId = 0;
		mOrgName = "";
		mFancount = 0;
		mLaud = 0;
		mTags = new ArrayList<String>();
		mExpertTitle = "";
		mAdvicecount = 0;
		mOpinioncount = 0;
		mJobTitle = "";
		mId = 0;
		mAddTime = 0;
		isInitAnimation = true;
		selectType = 0;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getJob() {
		return mJob;
	}

	public void setJob(String mJob) {
		this.mJob = mJob;
	}

	public String getIntro() {
		return mIntro;
	}

	public void setIntro(String mIntro) {
		this.mIntro = mIntro;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	public String getRealname() {
		return mRealname;
	}

	public void setRealname(String mRealname) {
		this.mRealname = mRealname;
	}

	public int getIsAttention() {
		return mIsAttention;
	}

	public void setIsAttention(int mIsAttention) {
		this.mIsAttention = mIsAttention;
	}

	public int getOrgId() {
		return mOrgId;
	}

	public void setOrgId(int mOrgId) {
		this.mOrgId = mOrgId;
	}

	public String getOrgName() {
		return mOrgName;
	}

	public void setOrgName(String mOrgName) {
		this.mOrgName = mOrgName;
	}

	public int getFancount() {
		return mFancount;
	}

	public void setFancount(int mFancount) {
		this.mFancount = mFancount;
	}

	public int getLaud() {
		return mLaud;
	}

	public void setLaud(int mLaud) {
		this.mLaud = mLaud;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller change this object's tags.
	 */
	public ArrayList<String> getTags() {
		return mTags;
	}

	/**
	 * Stores the caller's list without copying it. Passing null here is the only way mTags becomes
	 * null.
	 */
	public void setTags(ArrayList<String> mTags) {
		this.mTags = mTags;
	}

	public String getExpertTitle() {
		return mExpertTitle;
	}

	public void setExpertTitle(String mExpertTitle) {
		this.mExpertTitle = mExpertTitle;
	}

	public int getAdvicecount() {
		return mAdvicecount;
	}

	public void setAdvicecount(int mAdvicecount) {
		this.mAdvicecount = mAdvicecount;
	}

	public int getOpinioncount() {
		return mOpinioncount;
	}

	public void setOpinioncount(int mOpinioncount) {
		this.mOpinioncount = mOpinioncount;
	}

	public String getJobTitle() {
		return mJobTitle;
	}

	public void setJobTitle(String mJobTitle) {
		this.mJobTitle = mJobTitle;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public long getAddTime() {
		return mAddTime;
	}

	public void setAddTime(long mAddTime) {
		this.mAddTime = mAddTime;
	}

	public Boolean getIsInitAnimation() {
		return isInitAnimation;
	}

	public void setIsInitAnimation(Boolean isInitAnimation) {
		this.isInitAnimation = isInitAnimation;
	}

	@Override
	public void print() {
		// This check is needed because setTags can store null even though the constructor never
		// does. Without it the for-each loop would throw.
		if (mTags == null) {
			Logger.i("tag:" + "mTags == null");
		} else {
			for (String tag : mTags) {
				Logger.i("tag:" + tag);
			}
		}

		// Tags are logged first and the base entry's output follows them.
		super.print();
	}

	public static class ExpertDatas extends ListEntry {

		private static final long serialVersionUID = -7343536267013597435L;

		/**
		 * A 1-based page number. It starts at 1 in the constructor and after clear.
		 */
		private int mPage;

		public ExpertDatas() {
			super();
			mPage = 1;
		}

		public int getPage() {
			return mPage;
		}

		public void setPage(int mPage) {
			this.mPage = mPage;
		}

		/**
		 * The page goes back to 1 before the entries are cleared, so the next load after clear
		 * starts from the first page.
		 */
		@Override
		public void clear() {
			mPage = 1;
			super.clear();
		}

	}
}
