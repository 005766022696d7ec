/*
 * Pairs a thread with one of its comments, plus a display time, a type code and an offset id that
 * getOffSetId exposes for paging through Offsetable.
 */
package com.sylalin.app.data.person;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.Offsetable;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;

public class PersonThreadCommentData extends Entry implements Offsetable{
	private static final long serialVersionUID = 1L;
	/**
	 * A class-wide constant, separate from the instance field type; nothing here copies it in, so
	 * type stays 0 until setType is called.
	 */
	public static final int TYPE=24;
	private int type;
	private String showTime;
	/**
	 * Defaults to 0; set through setOffsetId and read through getOffSetId, whose names differ in
	 * capitalisation.
	 */
	private int offsetId;
	private ThreadDetailData threadDetailData;
	private ThreadDetailCommentData threadDetailCommentData;

	public void setOffsetId(int offsetId) {
		this.offsetId = offsetId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getShowTime() {
		return showTime;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public ThreadDetailData getThreadDetailData() {
		return threadDetailData;
	}
	public void setThreadDetailData(ThreadDetailData threadDetailData) {
		this.threadDetailData = threadDetailData;
	}
	public ThreadDetailCommentData getThreadDetailCommentData() {
		return threadDetailCommentData;
	}
	public void setThreadDetailCommentData(ThreadDetailCommentData threadDetailCommentData) {
		this.threadDetailCommentData = threadDetailCommentData;
	}
	@Override
	public int getOffSetId() {
		return offsetId;
	}
	
}
