/*
 * A paged list of popular expert questions. Each entry is an ExpertHotquestion holding the
 * question's id, title, counters and status, plus the answering expert's name, avatar, intro, job
 * and organisation, and an animation flag. getOffSetId supplies the id of the last question as the
 * offset for requesting the next page, or 0 when nothing is loaded yet. Apart from that method and
 * the flag's default, the classes only store values.
 */
package com.sylalin.app.data.expert;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.Offsetable;

public class ExpertHotquestions extends ListEntry implements Offsetable{

	private static final long serialVersionUID = -325902994199833745L;
	
	/**
	 * Reads only the last entry. If the last loaded question has id 812, the method returns 812,
	 * and the next request then starts from 812.
	 */
	@Override
	public int getOffSetId() {
		   ExpertHotquestion userAnswer;
		    int id;
		   // An empty list gives 0, the offset used when no page has been loaded yet.
		   if (getEntries().size() == 0) {
			   id = 0;
		   } else {
			   // Every entry must be an ExpertHotquestion, or this cast throws ClassCastException.
			   userAnswer = (ExpertHotquestion) getEntries().get(getEntries().size() - 1);
			   id = userAnswer.getQuestionId();
		   }
		    return id;
	}


	/**
	 * One popular question together with the expert answer shown for it.
	 */
	public static class ExpertHotquestion extends Entry {
	
		private static final long serialVersionUID = 6735623108167788558L;
	
		private int mQuestionId;
		private String mQaTitle;
		private int mExpert;
		private int mScore;
		private int mStatus;
		private int mAnswerNum;
		private int mBestAnswer;
		private String mApp;
		private int mRef;
		private int mExpertAnswer;
		/**
		 * Image data is kept as a single string, and its format is not parsed here.
		 */
		private String mImages;
		private String mContent;
		private String mRealname;
		private String mAvatar;
		private String mIntro;
		private String mJob;
		private int mOrgId;
		private int mAnswerUid;
		private int mViews;
		private int mReplies;
		/**
		 * Boxed, so it can hold null if a caller sets null, and unboxing that null would throw.
		 */
		private Boolean isInitAnimation;
	
		/**
		 * Only the animation flag gets a value here. Strings stay null and ints stay 0 until set,
		 * unlike ExpertData, which fills its strings with "".
		 */
		public ExpertHotquestion() {
			isInitAnimation = true;
		}
	
		public int getQuestionId() {
			return mQuestionId;
		}
	
		public void setQuestionId(int mQuestionId) {
			this.mQuestionId = mQuestionId;
		}
	
		public String getQaTitle() {
			return mQaTitle;
		}
	
		public void setQaTitle(String mQaTitle) {
			this.mQaTitle = mQaTitle;
		}
	
		public int getExpert() {
			return mExpert;
		}
	
		public void setExpert(int mExpert) {
			this.mExpert = mExpert;
		}
	
		public int getScore() {
			return mScore;
		}
	
		public void setScore(int mScore) {
			this.mScore = mScore;
		}
	
		public int getStatus() {
			return mStatus;
		}
	
		public void setStatus(int mStatus) {
			this.mStatus = mStatus;
		}
	
		public int getAnswerNum() {
			return mAnswerNum;
		}
	
		public void setAnswerNum(int mAnswerNum) {
			this.mAnswerNum = mAnswerNum;
		}
	
		public int getBestAnswer() {
			return mBestAnswer;
		}
	
		public void setBestAnswer(int mBestAnswer) {
			this.mBestAnswer = mBestAnswer;
		}
	
		public String getApp() {
			return mApp;
		}
	
		public void setApp(String mApp) {
			this.mApp = mApp;
		}
	
		public int getRef() {
			return mRef;
		}
	
		public void setRef(int mRef) {
			this.mRef = mRef;
		}
	
		public int getExpertAnswer() {
			return mExpertAnswer;
		}
	
		public void setExpertAnswer(int mExpertAnswer) {
			this.mExpertAnswer = mExpertAnswer;
		}
	
		public String getImages() {
			return mImages;
		}
	
		public void setImages(String mImages) {
			this.mImages = mImages;
		}
	
		public String getContent() {
			return mContent;
		}
	
		public void setContent(String mContent) {
			this.mContent = mContent;
		}
	
		public String getRealname() {
			return mRealname;
		}
	
		public void setRealname(String mRealname) {
			this.mRealname = mRealname;
		}
	
		public String getAvatar() {
			return mAvatar;
		}
	
		public void setAvatar(String mAvatar) {
			this.mAvatar = mAvatar;
		}
	
		public String getIntro() {
			return mIntro;
		}
	
		public void setIntro(String mIntro) {
			this.mIntro = mIntro;
		}
	
		public String getJob() {
			return mJob;
		}
	
		public void setJob(String mJob) {
			this.mJob = mJob;
		}
	
		public int getOrgId() {
			return mOrgId;
		}
	
		public void setOrgId(int mOrgId) {
			this.mOrgId = mOrgId;
		}
	
		public int getAnswerUid() {
			return mAnswerUid;
		}
	
		public void setAnswerUid(int mAnswerUid) {
			this.mAnswerUid = mAnswerUid;
		}
	
		public int getViews() {
			return mViews;
		}
	
		public void setViews(int mViews) {
			this.mViews = mViews;
		}
	
		public int getReplies() {
			return mReplies;
		}
	
		public void setReplies(int mReplies) {
			this.mReplies = mReplies;
		}
	
		public Boolean getIsInitAnimation() {
			return isInitAnimation;
		}
	
		public void setIsInitAnimation(Boolean isInitAnimation) {
			this.isInitAnimation = isInitAnimation;
		}
	
	}
}
