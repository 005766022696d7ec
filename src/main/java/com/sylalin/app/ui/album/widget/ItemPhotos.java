/*
 * Grid cell that shows one photo with a checkbox. populate() stores the photo, resolves and stores
 * its original file path if it is missing, displays it, and wires clicks. Tapping the image checks
 * the box and reports an edit action, while tapping the checkbox reports a select action. Each
 * click fills the image path if empty, copies the checkbox state into the photo, attaches an
 * Intent carrying the action, and passes the photo to the selection listener.
 */
package com.sylalin.app.ui.album.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.ui.album.modle.UtanPhotos;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import utan.android.melleMex.R;

public class ItemPhotos extends RelativeLayout implements Populatable<Entry>, Selectable<Entry>, View.OnClickListener{
	 
	private CheckBox  mCheckBox;
	private ImageView mImageView;
	
	private UtanPhotos mData;

	private SelectionListener<Entry> mSelectionListener;
	
	public ItemPhotos(Context context) {
		this(context,null );
	}

	public ItemPhotos(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemPhotos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Inflated without a parent and then added, so layout params declared on the XML root are
		// not applied.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.multialbum_pic_item, null);
		mImageView = (ImageView) contentView.findViewById(R.id.iv_pic);
		mCheckBox = (CheckBox) contentView.findViewById(utan.android.melleMex.R.id.cb_select_pic);
		addView(contentView);
		
	}

	private void setData( UtanPhotos data ) {
		
		// The lookup runs only while the path is empty, because the result is stored on the photo
		// itself.
		if ( TextUtils.isEmpty(data.getOriginalImagePath() )) {
			data.setOriginalImagePath(ImageUtils.getPathFromContentUri(getContext().getContentResolver(), data.getOriginalPhotoUri()));
		}
		
		ImageLoader.getInstance(getContext()).displayPhoto(mImageView, data.getOriginalImagePath());
	}
	
	@Override
	public void populate(Entry data) {

		if (data != null) {
			// Any Entry that is not a UtanPhotos throws ClassCastException here.
			mData = (UtanPhotos) data;
			setData(mData);
			
			// Click listeners are set only after mData is assigned, so onClick can rely on it
			// being non-null.
			mCheckBox.setOnClickListener(this);
			mImageView.setOnClickListener(this);
		}
	}
	
	public void setCheck(boolean isCheck){
		mCheckBox.setChecked(isCheck);
	}

	@Override
	public void setSelectable(boolean selectable) {
		
	}

	@Override
	public void setXSelected(boolean selected) {
		
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> mListener) {
		mSelectionListener = mListener;
	}
	@Override
	public void onClick(View v) {
		
		// Without a listener, mData is not updated at all, even though the checkbox still toggles
		// on screen.
		if( null != mSelectionListener ) {
			String action = "";
			
			switch (v.getId()) {
			case R.id.iv_pic:
				action = "com.sylalin.app.intent.action.album.photo.edit";
				// Tapping the image only ever checks the box; it never unchecks it.
				mCheckBox.setChecked(true);
				break;

			// The checkbox has already toggled itself when onClick runs, so isChecked() below
			// reads the new state.
			case utan.android.melleMex.R.id.cb_select_pic:
				action = "com.sylalin.app.intent.action.album.select.photo";
				break;
			}
			
			// Fills mImagePath, which is separate from mOriginalImagePath, using the same
			// content-Uri lookup.
			if ( TextUtils.isEmpty( mData.getImagePath() ) ) {
				mData.setImagePath(ImageUtils.getPathFromContentUri(getContext().getContentResolver(), mData.getOriginalPhotoUri()));
			}
			
			mData.setSelected(mCheckBox.isChecked());
			
			Intent intent = new Intent();
			intent.setAction(action);
			mData.setIntent(intent);
			
			// Passes true regardless of the checkbox; the real state travels in
			// mData.isSelected().
			mSelectionListener.onSelectionChanged(mData, true);
			
		}
		
	}

}
