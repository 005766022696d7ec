/*
 * A ListEntry that carries an extra int offset id, which is stored only through its setter and
 * never derived from the entries in the list.
 */
package com.sylalin.app.data.mall;

import com.sylalin.app.data.ListEntry;

public class MallCategoryListEntry extends ListEntry {

	private static final long serialVersionUID = 1L;
	private int mOffsetId;

	public int getOffsetId() {
		return mOffsetId;
	}

	public void setOffsetId(int offsetId) {
		this.mOffsetId = offsetId;
	}	
}
