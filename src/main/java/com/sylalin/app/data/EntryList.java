package com.sylalin.app.data;

import java.util.ArrayList;

/**
 * The entries of a ListEntry.
 */
public class EntryList extends ArrayList<Entry> {

	private static final long serialVersionUID = -4316985220760523187L;

}
