/*
 * Carries one question search hit: its id, title, number of answers and whether experts replied,
 * as plain fields with getters and setters.
 */
package com.sylalin.app.data.search;

import com.sylalin.app.data.Entry;

/**
 * A question found by the question search.
 */
public class BangSearchQuestionData extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private int answerNum;
	/**
	 * Stays false until setIsExpertReplies is called.
	 */
	private boolean isExpertReplies;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAnswerNum() {
		return answerNum;
	}

	public void setAnswerNum(int answerNum) {
		this.answerNum = answerNum;
	}

	public boolean getIsExpertReplies() {
		return isExpertReplies;
	}

	public void setIsExpertReplies(boolean isExpertReplies) {
		this.isExpertReplies = isExpertReplies;
	}
}
