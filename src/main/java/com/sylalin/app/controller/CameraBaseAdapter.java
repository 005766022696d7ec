/*
 * Supplies a grid with exactly one tile, a camera tile, whose height is a third of the screen
 * width. Clicking the tile builds an Entry carrying an intent with the camera action and reports
 * it as selected to the listener stored by setSelectionListener. That listener must be set before
 * any click.
 */
package com.sylalin.app.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.Setting;
import com.sylalin.app.ui.album.data.AlbumData;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class CameraBaseAdapter extends BaseAdapter implements
		Selectable<Entry>, View.OnClickListener {

	private final LayoutInflater mLayoutInflater;
	private SelectionListener<Entry> mListener;

	public CameraBaseAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// There is one fixed item and no backing data, so getItem has nothing to return.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public AlbumData getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.item_grid_camera, parent,
					false);
			// The height is a third of the screen width, so a screen 1080 pixels wide gives a tile
			// 360 pixels tall.
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Setting.getInstance()
							.getScreenWidth() / 3));
			// The listener is attached only on first inflation, and recycled views already carry
			// it.
			view.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void setSelectable(boolean enable) {
		// do nothing.
	}

	@Override
	public void setXSelected(boolean selected) {
		// do nothing.
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		Entry entry = new Entry();
		Intent intent = new Intent();
		intent.setAction("com.sylalin.app.intent.action.camera");
		entry.setIntent(intent);
		// The entry is always reported as selected.
		mListener.onSelectionChanged(entry, true);
	}
}
