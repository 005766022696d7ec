package com.sylalin.app.data.bang;

import com.sylalin.app.data.ListEntry;

/**
 * One page of search results with the offset of the next page.
 */
public class BangSearchIndexData extends ListEntry {

	private static final long serialVersionUID = 1L;

	private int offsetid;
	private int totalnum;

	public int getOffsetid() {
		return offsetid;
	}

	public void setOffsetid(int offsetid) {
		this.offsetid = offsetid;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
}
