/*
 * A paged list of group threads. The offset for the next page is the id of the last thread loaded.
 */
package com.sylalin.app.data.expert;

import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.Offsetable;
import com.sylalin.app.data.bang.BangBangThreads;

public class BangThreads extends ListEntry implements Offsetable {

	private static final long serialVersionUID = 8830282058246179454L;

	/**
	 * Returns 0 when the list is empty, otherwise the last entry's id. For entries with ids 30, 25
	 * and 21 it returns 21. Every entry must be a BangBangThread, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public int getOffSetId() {
		BangBangThreads.BangBangThread  bandThread;
		int id;
		if (getEntries().size() == 0) {
			id = 0;
		} else {
			bandThread = (BangBangThreads.BangBangThread) getEntries().get(getEntries().size() - 1);
			id =  bandThread.getId();
		}	
		 return id;
	}


}
