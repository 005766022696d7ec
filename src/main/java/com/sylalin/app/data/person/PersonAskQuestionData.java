/*
 * Holds one asked question for a personal page list, with its title, counts, area, show time,
 * thread and question ids, the asking User and the BangData it belongs to. Through Offsetable it
 * reports the offset to ask for the next page from.
 */
package com.sylalin.app.data.person;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.Offsetable;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangData;

/**
 * A question asked, shown on a personal page.
 */
public class PersonAskQuestionData extends Entry implements Offsetable {

	private static final long serialVersionUID = 1L;

	private int type;
	/**
	 * Set through setOffsetId and read only through getOffSetId, whose capital S differs from the
	 * setter's name. It is 0 until set.
	 */
	private int offsetId;
	private String title;
	private int commentNum;
	private String area;
	private int bgColorType;
	private int viewNum;
	private int questionId;
	private String showTime;
	private int thread_id;
	/**
	 * user and bangData start null, so readers must check them before use.
	 */
	private User user;
	private BangData bangData;

	public void setType(int type) {
		this.type = type;
	}

	public void setOffsetId(int offsetId) {
		this.offsetId = offsetId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setBgColorType(int bgColorType) {
		this.bgColorType = bgColorType;
	}

	public int getViewNum() {
		return viewNum;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public int getThread_id() {
		return thread_id;
	}

	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public BangData getBangData() {
		return bangData;
	}

	public void setBangData(BangData bangData) {
		this.bangData = bangData;
	}

	@Override
	public int getOffSetId() {
		// Returns the stored offsetId unchanged, so an item set to offset 120 reports 120 and an
		// item never given one reports 0.
		return offsetId;
	}
}
