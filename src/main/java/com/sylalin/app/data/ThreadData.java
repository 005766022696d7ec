/*
 * Holds one page of threads together with paging strings, a clear flag and header data.
 */
package com.sylalin.app.data;

import com.sylalin.app.data.bang.BangThreadHeadData;

public class ThreadData extends Entry {
	private static final long serialVersionUID = -3595174483004305740L;

	private String next;
	
	private String refresh; 
	
	/**
	 * A ListEntry, so a watcher set on it hears later changes to the thread list.
	 */
	private ListEntry threadList;
	
	/**
	 * A Boolean object, so it has three states: true, false, or null when never set.
	 */
	private Boolean clear;
	
	private BangThreadHeadData headerData;

	public ListEntry getThreadList() {
		return threadList;
	}

	public void setThreadList(ListEntry threadList) {
		this.threadList = threadList;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getRefresh() {
		return refresh;
	}

	public void setRefresh(String refresh) {
		this.refresh = refresh;
	}

	public Boolean getClear() {
		return clear;
	}

	public void setClear(Boolean clear) {
		this.clear = clear;
	}

	public BangThreadHeadData getHeaderData() {
		return headerData;
	}

	public void setHeaderData(BangThreadHeadData headerData) {
		this.headerData = headerData;
	}
}
