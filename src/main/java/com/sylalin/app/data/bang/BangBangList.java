/*
 * Holds two ListEntry payloads side by side, one in the "my" slot and one in the "recommend" slot.
 * Each has a plain getter and setter with no checks, and either stays null until set.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

public class BangBangList extends Entry{

	private static final long serialVersionUID = 1L;

	private ListEntry myBangListEntry;
	
	private ListEntry recommendBangListEntry;
	
	

	public ListEntry getMyBangListEntry() {
		return myBangListEntry;
	}

	public void setMyBangListEntry(ListEntry myBangListEntry) {
		this.myBangListEntry = myBangListEntry;
	}

	public ListEntry getRecommendBangListEntry() {
		return recommendBangListEntry;
	}

	public void setRecommendBangListEntry(ListEntry recommendBangListEntry) {
		this.recommendBangListEntry = recommendBangListEntry;
	} 
	
}
