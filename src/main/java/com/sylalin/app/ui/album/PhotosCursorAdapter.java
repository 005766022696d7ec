/*
 * Shows media-store photos as grid cells and keeps the list of photos the user has picked. Each
 * cursor row becomes a UtanPhotos in bindView, and the cell is drawn checked when the picked list
 * contains it. The add, remove and update methods only change that list, so the owner must call
 * notifyDataSetChanged afterwards for the check marks to redraw. The selection listener set here
 * is handed to every cell view as it is bound.
 */
package com.sylalin.app.ui.album;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.widget.AbsListView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Setting;
import com.sylalin.app.ui.album.modle.UtanPhotos;
import com.sylalin.app.ui.album.util.MediaStoreCursorHelper;
import com.sylalin.app.ui.album.widget.ItemPhotos;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class PhotosCursorAdapter extends ResourceCursorAdapter implements Selectable<Entry> {
	private ListEntry mListEntry = new ListEntry();
	private SelectionListener<Entry> mListener;

	public PhotosCursorAdapter(Context context, Cursor c) {
		super(context, R.layout.album_select_photo_gridview, c, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {		
		ItemPhotos item = (ItemPhotos) view;
		// Each cell's height is a third of the screen width, and it is set again on every bind.
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting
				.getInstance().getScreenWidth() / 3));
		item.setSelectionListener(mListener);
		UtanPhotos selection = MediaStoreCursorHelper.photosCursorToSelection(
				MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI, cursor);
		if (selection != null) {
			if (mListEntry != null) {
				// The check mark is worked out again from the picked list on every bind, so a
				// recycled cell never keeps the state of the photo it showed before.
				item.setCheck(mListEntry.getEntries().contains(selection));
			}
			item.populate(selection);
		}
	}

	@Override
	public void setSelectable(boolean selected) {

	}

	@Override
	public void setXSelected(boolean selected) {

	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}
	
	//number of photos currently selected
	public int getSelectedCount() {
		return mListEntry.getEntries().size();
	}
	
	//the position of the photo in the list
	public int indexOf(UtanPhotos photo) {
		return mListEntry.getEntries().indexOf(photo);
	}
	
	//if the list has the photo
	public boolean contains(UtanPhotos photo) {
		return mListEntry.getEntries().contains(photo);
	}
	
	//add or remove the photo in the list depending on its selected state
	public void updateEntry(final UtanPhotos photo) {
		// The photo's own selected flag decides whether it is added or removed, so the caller must
		// set that flag before calling.
		if (mListEntry != null) {
			if (photo.isSelected())  {
				addEntry(photo);
			} else {
				removeEntry(photo);
			}
		}
	}

	//add the photo 
	public void addEntry(final UtanPhotos photo) {
		if (mListEntry != null) {
			// The contains check keeps the same photo from being listed twice.
			if (!mListEntry.getEntries().contains(photo)) {
				mListEntry.add(photo);
			}
		}
	}

	//get the photo at the given position in the list
	public Entry getEntry(int position) {
		// The fragment treats index 0 as the entry to drop when it trims the picks.
		return mListEntry.getEntries().get(position);
	}
	
	//remove the photo from the list
	public void removeEntry(final UtanPhotos photo) {
		if (mListEntry != null) {
			if (mListEntry.getEntries().contains(photo)) {
				mListEntry.remove(photo);
			}
		}
	}
}
