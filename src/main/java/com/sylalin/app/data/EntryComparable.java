/*
 * Declares one long comparison key; the overrides shown here return thread ids.
 */
package com.sylalin.app.data;

public interface EntryComparable {
	public long entryCompare();
}
