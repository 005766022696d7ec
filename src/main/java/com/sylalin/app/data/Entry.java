package com.sylalin.app.data;

import com.sylalin.app.model.Intent;
import com.sylalin.app.model.Logger;

import java.io.Serializable;

/**
 * Base of every list item: the action of a clicked item, the class name of the widget that shows
 * it and its position in the list.
 */
public class Entry implements Serializable, EntryComparable {

	private static final long serialVersionUID = 2361578437420651364L;

	private Intent mIntent;

	private String mViewName;

	private int mIndex;

	private int mEntryId;

	private String mName;

	private boolean mSelection;

	public Entry() {
	}

	/**
	 * Copies the item fields of another entry.
	 */
	public Entry(Entry entry) {
		mIntent = entry.mIntent;
		mViewName = entry.mViewName;
		mIndex = entry.mIndex;
		mEntryId = entry.mEntryId;
		mName = entry.mName;
		mSelection = entry.mSelection;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public void setIntent(Intent intent) {
		mIntent = intent;
	}

	/**
	 * Full class name of the widget that shows this item.
	 */
	public String getViewName() {
		return mViewName;
	}

	public void setViewName(String viewName) {
		mViewName = viewName;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public int getEntryId() {
		return mEntryId;
	}

	public void setEntryId(int entryId) {
		mEntryId = entryId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public boolean getSelection() {
		return mSelection;
	}

	public void setSelection(boolean selection) {
		mSelection = selection;
	}

	/**
	 * Sort key of the entry comparators: the index unless a subclass says otherwise.
	 */
	@Override
	public long entryCompare() {
		return mIndex;
	}

	public void print() {
		Logger.i(getClass().getSimpleName() + "[index=" + mIndex + ", id=" + mEntryId + ", name=" + mName + ", view=" + mViewName + "]");
	}
}
