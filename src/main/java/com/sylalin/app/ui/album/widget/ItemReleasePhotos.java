/*
 * Cell for an already chosen photo, with a close button. initView makes the inflated row match the
 * parent's width and sets its height to a quarter of the screen width. populate() stores the
 * photo, shows it from its image path when one is set, and wires both views. Tapping the image
 * reports an edit action and tapping close reports a close action. In both cases an Intent with
 * the action is attached to the photo, and the photo goes to the selection listener if one is set.
 */
package com.sylalin.app.ui.album.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.Setting;
import com.sylalin.app.ui.album.modle.UtanPhotos;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemReleasePhotos extends RelativeLayout implements Populatable<Entry> ,View.OnClickListener, Selectable<Entry>{

	private Button mBtnClose;
	private ImageView mImageView;
	
	private SelectionListener<Entry> mListener;

	private UtanPhotos mData;
	
	public ItemReleasePhotos(Context context) {
		this(context, null);
	}

	public ItemReleasePhotos(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ItemReleasePhotos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {

		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.album_selected_pic_item, null);
		// Height is screen width divided by four, so a 1080 px wide screen gives 270 px rows.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,  Setting.getInstance().getScreenWidth()/4);
		contentView.setLayoutParams(layoutParams);
		mBtnClose = (Button) contentView.findViewById(R.id.btn_close);
		mImageView = (ImageView) contentView.findViewById(utan.android.melleMex.R.id.iv_pic);
		addView(contentView);
	}
	
	private void setData( UtanPhotos data ) {
		
		// When no image path is set, nothing is loaded and the image view keeps whatever it showed
		// before.
		if ( data != null && data.getImagePath() != null && !TextUtils.isEmpty(data.getImagePath())) {
			ImageLoader.getInstance(getContext()).displayPhoto( mImageView, data.getImagePath());
		}
		
	}
	
	@Override
	public void populate(Entry data) {
		if (data != null) {
			// Any Entry that is not a UtanPhotos throws ClassCastException here.
			mData = (UtanPhotos) data;
			setData( mData );
			
			mBtnClose.setOnClickListener(this);
			mImageView.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v){
		// Any view id other than the two cases leaves the action empty.
		String action= "";
		
		switch (v.getId()) {
		case utan.android.melleMex.R.id.iv_pic:
			action = "com.sylalin.app.intent.action.album.photo.edit";
			break;

		case R.id.btn_close:
			action = "com.sylalin.app.intent.action.album.select.photo.close";
			break;
		}
		Intent intent = new Intent();
		intent.setAction(action);
		// The Intent is attached to the photo even when no listener is set.
		mData.setIntent(intent);
		if ( mListener != null ) {
			// True is passed for both actions; only the Intent action tells edit apart from close.
			mListener.onSelectionChanged(mData, true);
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
