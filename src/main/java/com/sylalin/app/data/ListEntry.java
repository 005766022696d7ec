/*
 * Wraps an EntryList and tells an optional watcher after every add, insert, remove or clear made
 * through its own methods.
 */
package com.sylalin.app.data;

public class ListEntry extends Entry {
	private static final long serialVersionUID = 8369729682149235659L;

	private EntryList mEntries;
	
	/**
	 * Only one watcher is held; setWatcher replaces the previous one.
	 */
	private Watcher<ListEntry> mWatcher;
	
	public ListEntry() {
		mEntries = new EntryList();
	}
	
	public void add(Entry entry) {
		mEntries.add(entry);
		if (mWatcher != null) {
			mWatcher.notifyWatchers(this);
		}
	}
	
	public void add(Entry entry, int index){
		mEntries.add(index, entry);
		if (mWatcher != null) {
			mWatcher.notifyWatchers(this);
		}
	}
	
	/**
	 * Makes the same call as add(entry, index), with the arguments in the other order.
	 */
	public void inSet(int index,Entry entry){
		mEntries.add(index, entry);
		if (mWatcher != null) {
			mWatcher.notifyWatchers(this);
		}
	}
	
	public void remove(Entry entry) {
		mEntries.remove(entry);
		if (mWatcher != null) {
			mWatcher.notifyWatchers(this);
		}
	}
	
	public void clear() {
		mEntries.clear();
		if (mWatcher != null) {
			mWatcher.notifyWatchers(this);
		}
	}
	
	public void setWatcher(Watcher<ListEntry> watcher) {
		mWatcher = watcher;
	}
	
	public EntryList getEntries() {
		// Returns the live list itself, so changes made through it skip the watcher.
		return mEntries;
	}

	@Override
	public void print() {
		for (Entry entry : mEntries) {
			entry.print();
		}
	}
	
}
