/*
 * Shows a list of Entry items, each in the widget class whose name the entry carries. getView
 * reuses the recycled row when it has exactly that class, or else builds one through its (Context)
 * constructor. It then hands the row the fragment manager, the item and the selection state, in
 * that order. A selection list is kept next to the entries: remove and clear update both, while
 * add and insert touch only the entries.
 */
package com.sylalin.app.controller;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.message.MessageInboxData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.ViewFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of Entry rows. Each row is shown by the widget class the entry names in its view
 * name: a View with a (Context) constructor that is Populatable and may be Selectable.
 */
public class EntryAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Holds the rows; every add, remove and getItem goes through its entry list.
	 */
	private ListEntry mListEntry = new ListEntry();

	/**
	 * 2 lets the rows be selected.
	 */
	protected int mMode;

	/**
	 * 3 while the data loads, 4 once it is in.
	 */
	protected int mState;

	/**
	 * The selected entries; setSingleSelected replaces the contents with one entry, or with none
	 * for null.
	 */
	protected List<Entry> mSelectedItems = new ArrayList<Entry>();

	protected SelectionListener<Entry> mListener;

	private FragmentManager mFragmentManager;

	public EntryAdapter(Context context) {
		mContext = context;
	}

	public EntryAdapter(Context context, Entry[] entries) {
		this(context);
		if (entries != null) {
			for (Entry entry : entries) {
				mListEntry.getEntries().add(entry);
			}
		}
	}

	public EntryAdapter(Context context, List<Entry> entries) {
		this(context);
		if (entries != null) {
			mListEntry.getEntries().addAll(entries);
		}
	}

	public Context getContext() {
		return mContext;
	}

	public ListEntry getListEntry() {
		return mListEntry;
	}

	public void add(Entry entry) {
		mListEntry.getEntries().add(entry);
	}

	public void add(List<Entry> entries) {
		mListEntry.getEntries().addAll(entries);
	}

	public void add(Entry entry, int index) {
		mListEntry.getEntries().add(index, entry);
	}

	public void insert(Entry entry, int index) {
		mListEntry.getEntries().add(index, entry);
	}

	public void remove(Entry entry) {
		mListEntry.getEntries().remove(entry);
		// Dropping it from the selections as well keeps a removed entry from staying selected.
		mSelectedItems.remove(entry);
	}

	/**
	 * Removes every entry of the given list.
	 */
	public void remove(ListEntry entries) {
		// removeAll matches by equals, so every entry equal to one in the given list goes,
		// duplicates included.
		mListEntry.getEntries().removeAll(entries.getEntries());
		mSelectedItems.removeAll(entries.getEntries());
	}

	public void clear() {
		mListEntry.getEntries().clear();
		mSelectedItems.clear();
	}

	/**
	 * Whether a message row of the list still has unread messages.
	 */
	public boolean isHasUnReadMessage() {
		for (Entry entry : mListEntry.getEntries()) {
			// Only MessageInboxData rows count; other entries are passed over.
			if (entry instanceof MessageInboxData && ((MessageInboxData) entry).getUnReadNum() > 0) {
				return true;
			}
		}
		return false;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setState(int state) {
		mState = state;
	}

	public List<Entry> getSelections() {
		return mSelectedItems;
	}

	/**
	 * Makes the given entry the only selected one.
	 */
	public void setSingleSelected(Entry entry) {
		mSelectedItems.clear();
		if (entry != null) {
			mSelectedItems.add(entry);
		}
	}

	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	public void setFragmentManager(FragmentManager fm) {
		mFragmentManager = fm;
	}

	@Override
	public int getCount() {
		return mListEntry.getEntries().size();
	}

	@Override
	public Entry getItem(int position) {
		return mListEntry.getEntries().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are added or removed above.
		return position;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Entry item = getItem(position);
		// The index is set on every display, so it follows the current position, and so does
		// Entry's default sort key.
		item.setIndex(position);
		String viewName = item.getViewName();

		Object ret = null;
		// A row of the same widget class is reused.
		if (convertView != null && convertView.getClass().getName().equals(viewName)) {
			ret = convertView;
		} else {
			try {
				Class<?> clz = Class.forName(viewName);
				Constructor<?> con = clz.getDeclaredConstructor(Context.class);
				// setAccessible lets a non-public constructor be used too.
				con.setAccessible(true);
				ret = con.newInstance(mContext);
			} catch (Exception e) {
				// A class that can't be loaded, or that lacks a (Context) constructor, fails the
				// whole list with this exception.
				throw new RuntimeException(viewName + " Can't find view to show the data.", e);
			}
		}
		if (!(ret instanceof View)) {
			throw new RuntimeException("Can't find specified view to show the data.");
		}
		if (!(ret instanceof Populatable)) {
			throw new RuntimeException("Can't populate data to specified view.");
		}
		// The fragment manager is set before populate, so the row already has it while it fills
		// itself.
		if (ret instanceof FragmentManagerable) {
			((FragmentManagerable) ret).setFragmentManager(mFragmentManager);
		}
		((Populatable) ret).populate(item);
		// Selection is shown only in mode 2, and a row is marked when its item is in
		// mSelectedItems by equals.
		if (ret instanceof Selectable) {
			((Selectable) ret).setSelectable(mMode == 2);
			((Selectable) ret).setXSelected(mSelectedItems.contains(item));
			((Selectable) ret).setSelectionListener(mListener);
		}

		// A ViewFactory row returns another view to display, and that view is what the list gets.
		if (ret instanceof ViewFactory) {
			ret = ((ViewFactory) ret).getView();
		}
		return (View) ret;
	}
}
