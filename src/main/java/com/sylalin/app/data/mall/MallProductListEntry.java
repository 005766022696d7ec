/*
 * A ListEntry of products with an extra int offset id, which is stored only through its setter and
 * not computed from the list.
 */
package com.sylalin.app.data.mall;

import com.sylalin.app.data.ListEntry;

public class MallProductListEntry extends ListEntry {
	
	private static final long serialVersionUID = 1L;
	private int mOffsetId;

	public int getOffsetId() {
		return mOffsetId;
	}

	public void setOffsetId(int offsetId) {
		this.mOffsetId = offsetId;
	}
}
