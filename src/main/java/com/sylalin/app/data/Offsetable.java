package com.sylalin.app.data;

/**
 * A page of items that gives the offset id to ask for the next page from.
 */
public interface Offsetable {
	public int getOffSetId();
}
