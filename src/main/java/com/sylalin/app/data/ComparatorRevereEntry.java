package com.sylalin.app.data;

import java.util.Comparator;

/**
 * Orders entries by their entryCompare key, largest (newest) first.
 */
public class ComparatorRevereEntry implements Comparator<Entry> {

	@Override
	public int compare(Entry lhs, Entry rhs) {
		long l = lhs.entryCompare();
		long r = rhs.entryCompare();
		return l > r ? -1 : (l == r ? 0 : 1);
	}
}
