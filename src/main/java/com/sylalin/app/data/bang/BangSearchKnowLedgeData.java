/*
 * Holds one knowledge search hit: its id, title, minipic string, and comment and like counts.
 * Callers must use the underscore names, such as getComment_cnt, as written. The counts are ints
 * that start at 0 until set.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;

/**
 * A knowledge item found by search.
 */
public class BangSearchKnowLedgeData extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String minipic;
	private int comment_cnt;
	private int like_cnt;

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

	public String getMinipic() {
		return minipic;
	}

	public void setMinipic(String minipic) {
		this.minipic = minipic;
	}

	public int getComment_cnt() {
		return comment_cnt;
	}

	public void setComment_cnt(int comment_cnt) {
		this.comment_cnt = comment_cnt;
	}

	public int getLike_cnt() {
		return like_cnt;
	}

	public void setLike_cnt(int like_cnt) {
		this.like_cnt = like_cnt;
	}
}
