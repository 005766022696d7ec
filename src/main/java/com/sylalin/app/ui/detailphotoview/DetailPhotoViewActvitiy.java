/*
 * Shows the pictures of a ListEntry, read from the extra that getPhotosExtraKey names, so
 * subclasses only change the key. ImagePagerAdapter builds the pages and reports to two listeners
 * held here: a photo tap closes the screen, and a selection opens a movie or closes the screen,
 * depending on the item's intent action. onDestroy cancels the adapter's decode tasks, then
 * recycles the page views it still holds.
 */
package com.sylalin.app.ui.detailphotoview;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.SelectionListener;

import uk.co.senab.photoview.PhotoViewAttacher;

import utan.android.melleMex.R;

/**
 * Full-screen pager of the big pictures of a thread or a message (extra bangimages, a ListEntry
 * of Photoable entries), starting at the list's index. A tap closes it.
 */
public class DetailPhotoViewActvitiy extends BaseActivity {

	private ImagePagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_photo_view);
		ListEntry data = (ListEntry) getIntent().getSerializableExtra(getPhotosExtraKey());
		// With no extra there is nothing to page, so the screen closes before any view is bound,
		// and onDestroy then skips the cleanup because mAdapter stays null.
		if (data == null) {
			finish();
			return;
		}
		ViewPager pager = (ViewPager) findViewById(R.id.vp_photo);
		mAdapter = new ImagePagerAdapter(this, data, mOnPhotoTapListener, mSelectionListener);
		pager.setAdapter(mAdapter);
		pager.setCurrentItem(data.getIndex());
	}

	/**
	 * The extra that holds the pictures.
	 */
	protected String getPhotosExtraKey() {
		return "com.sylalin.app.intent.bangimages";
	}

	private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			finish();
		}
	};

	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			// An item with no intent, or with any other action, is ignored.
			String action = item.getIntent() == null ? null : item.getIntent().getAction();
			if ("com.sylalin.app.intent.action.gotomovie".equals(action)) {
				SylalinApplication.getInstance().gotoMovie(item);
			} else if ("com.sylalin.app.intent.action.photo.tap".equals(action)) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			// The decode tasks are cancelled before the pages' views are recycled; both come from
			// the adapter's own collections.
			for (PicSimpleBitmapWorkerTask task : mAdapter.getTasks().values()) {
				task.cancel(true);
			}
			for (ViewGroup view : mAdapter.getUnRecycledViews()) {
				Utility.recycleViewGroupAndChildViews(view, true);
			}
		}
		super.onDestroy();
	}
}
