/*
 * Renders one grid cell for either a picture or a movie entry and reports taps on it to the
 * selection listener. populate stores the entry, and setData switches on its runtime type. A
 * picture loads its big image through Fresco and makes the image tappable; a movie shows the play
 * icon, loads its small image through ImageLoader and leaves only the icon tappable. The click
 * handler sets mAction from the tapped view's id, adds the image's rect for pictures, and passes
 * the entry with its intent to the listener.
 */
package com.sylalin.app.widget.person;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.DynamicMovieData;
import com.sylalin.app.data.DynamicPicData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemPersonalCenterPicGVItem extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry> {

	public static final int DETAIL_MOVIE = 20;

	public static final int DETAIL_NORMAL = 0;

	/**
	 * Written by the click handler for each matched view id and then copied onto the intent; it
	 * keeps its last value between taps.
	 */
	private String mAction;

	private SimpleDraweeView mIvPic;

	private ImageView mIvPlay;

	private Entry mData;

	private SelectionListener<Entry> mListener;

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Created before the id switch so the picture case can attach its extra before the
			// action is set.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.img_pic:
				mAction = "com.sylalin.app.intent.action.bangsquaredetatilpic";
				// Only the picture case carries the image view's rect from
				// Utility.getImageViewRect as an extra; the movie intent has none.
				intent.putExtra("com.sylalin.app.intent.photos.rect",Utility.getImageViewRect(mIvPic));
				break;

			case R.id.img_play_icon:
				mAction = "com.sylalin.app.intent.action.bangsquaredetatilmovie";
				break;
			}

			if (mListener != null) {
				intent.setAction(mAction);
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

	public ItemPersonalCenterPicGVItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemPersonalCenterPicGVItem(Context context) {
		this(context, null);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_gv_pic, null);
		mIvPic = (SimpleDraweeView) view.findViewById(R.id.img_pic);
		mIvPlay = (ImageView) view.findViewById(R.id.img_play_icon);
		addView(view);
	}

	private void setData(Entry data) {
		// Entries of any other type leave the cell exactly as it was.
		if (data instanceof DynamicPicData) {
			DynamicPicData picData = (DynamicPicData) data;
			mIvPlay.setVisibility(View.GONE);
			mIvPic.setImageURI(Uri.parse(picData.getBigPic()));
			mIvPic.setOnClickListener(myOnClickListener);
		} else if (data instanceof DynamicMovieData) {
			DynamicMovieData movieData = (DynamicMovieData) data;
			mIvPlay.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(getContext()).display(mIvPic,
					movieData.getSamllUrl());
			// A reused cell that last showed a picture stops answering taps on the image, so only
			// the play icon reacts for a movie.
			mIvPic.setOnClickListener(null);
			mIvPic.setClickable(false);
			mIvPlay.setOnClickListener(myOnClickListener);
		}
	}

	@Override
	public void populate(Entry data) {
		// A null entry is ignored; any other entry is stored even when setData draws nothing for
		// its type.
		if (data != null) {
			mData = data;
			setData(mData);
		}
	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setXSelected(boolean selected) {

	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> mListener) {
		this.mListener = mListener;
	}
}
