/*
 * Wraps a banner gallery in a FrameLayout whose banner area is full width and two fifths of the
 * screen width tall. Once given data, it puts a MamaBangGalleryFragment into that area through the
 * FragmentManager it was given. setFragmentManager has to be called before populate, because
 * setData uses the manager right away. The selection listener is passed to the fragment only at
 * populate time, so it should also be set first.
 */
package com.sylalin.app.widget.banner;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sylalin.app.controller.FragmentManagerable;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Setting;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.ad.MamaBangGalleryFragment;

import utan.android.melleMex.R;

public class ItemMamaBangGallery extends FrameLayout implements FragmentManagerable, Populatable<Entry>, Selectable<Entry> {
	
	private FrameLayout mFlBanner;
	private ListEntry mData;
	private FragmentManager mFragmentManager;
	private SelectionListener<Entry> mListener;

	public ItemMamaBangGallery(Context context) {
		this(context, null);
	}
	
	public ItemMamaBangGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ItemMamaBangGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_bang_gallery, null);
		mFlBanner = (FrameLayout)contentView.findViewById(R.id.fl_banner);
		// The height uses integer math, multiplying before dividing: a 1080-pixel-wide screen
		// gives 1080 * 2 / 5 = 432 pixels.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, Setting.getInstance().getScreenWidth() * 2/5);
		mFlBanner.setLayoutParams(param);
		addView(contentView);
	}
	
	private void setData(ListEntry data) {
		MamaBangGalleryFragment gallery = MamaBangGalleryFragment.newInstanse(data);
		// The listener present at this moment is passed on, so a listener set after populate does
		// not reach this gallery.
		gallery.setSelectionListener(mListener);
		// replace swaps out any gallery put there by an earlier populate. commitAllowingStateLoss
		// lets the commit go through even after the host's state has been saved.
		mFragmentManager.beginTransaction().
			replace(R.id.fl_banner, gallery).
			commitAllowingStateLoss();
	}
	
	@Override
	public void populate(Entry data) {
		if(data != null) {
			mData = (ListEntry)data;
			setData(mData);
		}
	}

	@Override
	public void setFragmentManager(FragmentManager fm) {
		mFragmentManager = fm;
	}

	@Override
	public void setSelectable(boolean selectable) {}

	@Override
	public void setXSelected(boolean selected) {}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}
}
