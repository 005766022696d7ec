package com.sylalin.app.data.mall;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

/**
 * A filter tag of a mall category, with its search parameters.
 */
public class MallCategoryTagEntry extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private ListEntry valListEntry;

	public void setId(int id) {
		this.id = id;
	}

	public ListEntry getValListEntry() {
		return valListEntry;
	}

	public void setValListEntry(ListEntry valListEntry) {
		this.valListEntry = valListEntry;
	}
}
