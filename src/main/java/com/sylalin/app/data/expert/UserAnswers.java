/*
 * UserAnswers holds a list of UserAnswer records and, through Offsetable, reports an offset id
 * taken from the record at the end of that list. Each UserAnswer keeps its own id, a second int
 * id, text fields and int counters, all reached only through plain get/set pairs. getOffSetId
 * reads the list inherited from ListEntry, so its result changes whenever entries are added or
 * removed.
 */
package com.sylalin.app.data.expert;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.Offsetable;

public class UserAnswers extends ListEntry implements Offsetable {

	private static final long serialVersionUID = 1968163571427478720L;

	/**
	 * One answer record; the int fields default to 0 and the String fields to null until their
	 * setters are called.
	 */
	public static class UserAnswer extends Entry {

		private static final long serialVersionUID = 5650412783209801757L;
		private int mId;
		private int mQid;
		private String mContent; 
		private String mQaTitle;
		private String mNickName;
		private String mUserTitle;
		private String mAvatar;  
		private int mThreadId;
		private int mIsIcon;
		private int mViews;
		private int mReplies;

		public int getId() {
			return mId;
		}

		public void setId(int id) {
			this.mId = id;
		}

		public int getQid() {
			return mQid;
		}

		public void setQid(int qid) {
			this.mQid = qid;
		}

		public String getContent() {
			return mContent;
		}

		public void setContent(String content) {
			this.mContent = content;
		}

		public String getQaTitle() {
			return mQaTitle;
		}

		public void setQaTitle(String qaTitle) {
			this.mQaTitle = qaTitle;
		}

		public String getNickName() {
			return mNickName;
		}

		public void setNickName(String nickName) {
			this.mNickName = nickName;
		}

		public String getUserTitle() {
			return mUserTitle;
		}

		public void setUserTitle(String userTitle) {
			this.mUserTitle = userTitle;
		}

		public String getAvatar() {
			return mAvatar;
		}

		public void setAvatar(String avatar) {
			this.mAvatar = avatar;
		}

		public int getThreadId() {
			return mThreadId;
		}

		public void setThreadId(int threadId) {
			this.mThreadId = threadId;
		}

		public int getIsIcon() {
			return mIsIcon;
		}

		public void setIsIcon(int isIcon) {
			this.mIsIcon = isIcon;
		}

		public int getViews() {
			return mViews;
		}

		public void setViews(int views) {
			this.mViews = views;
		}

		public int getReplies() {
			return mReplies;
		}

		public void setReplies(int replies) {
			this.mReplies = replies;
		}		
	}
	
	/**
	 * Returns the id of the entry at the end of getEntries(), so entries with ids 9, 6, 4 give 4;
	 * an empty list gives 0. The cast requires that entry to be a UserAnswer, or a
	 * ClassCastException is thrown.
	 */
	@Override
	public int getOffSetId() {
		int id = 0;
		if(getEntries().size() == 0) {
			id = 0;
		} else {
			UserAnswer answer = (UserAnswer) getEntries().get(getEntries().size() - 1);
			id = answer.getId();
		}
		return id;
	}

}
