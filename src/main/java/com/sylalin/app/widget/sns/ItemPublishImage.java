/*
 * Shows one slot of an image-publishing grid: either an add button, or a picked image with a close
 * icon and an upload overlay. populate casts the entry to PublishImageData, stores it in mData and
 * only then binds it, so setData can read either its argument or mData. Each of the three touch
 * targets sends the same entry to the selection listener. The taps are told apart only by the
 * action on the Intent stored on that entry.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.PublishImageData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.ui.publish.Publish_Fragment;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemPublishImage extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {
	
	private Button mBtnPublishAddImg;
	
	private ImageView mIvPublishImg;
	
	private ImageView mIvPublishClose;
	
	private RelativeLayout mRlPublishImg;
	
	private RelativeLayout mPbPublish;
	
	private PublishImageData mData;
	
	private SelectionListener<Entry> mListener;
	
	public ItemPublishImage(Context context) {
		this(context, null);
	}

	public ItemPublishImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	private void initView() {
		
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.publish_images_item, null);
		
		mBtnPublishAddImg = (Button) contentView.findViewById(R.id.btn_publish_add_img);
		mIvPublishImg = (ImageView) contentView.findViewById(R.id.iv_publish_img);
		mIvPublishClose = (ImageView) contentView.findViewById(R.id.iv_publish_close);
		mRlPublishImg = (RelativeLayout) contentView.findViewById(R.id.rl_publish_img);
		mPbPublish = (RelativeLayout) contentView.findViewById(R.id.rl_publish);
		
		addView(contentView);
		
	}
	
	private void setData(PublishImageData data) {
		
		// A null file path marks an empty slot, so the image container is hidden and the add
		// button is shown instead.
		if (data.getFilePath() != null) {
			mRlPublishImg.setVisibility(View.VISIBLE);
			mBtnPublishAddImg.setVisibility(View.GONE);
			
			//填充数据
			mIvPublishImg.setImageBitmap(ImageUtils.getBitmapWithPath(mData.getFilePath()));
			
			// The overlay shows while the status matches either of the two upload states compared
			// here, and it hides for any other status.
			if (mData.getStatus() == Publish_Fragment.UPLOAD_IMAGE_STATUS_ING || mData.getStatus() == Publish_Fragment.UPLOAD_IMAGE_STATUS_REDAY ) {
				showProgress();
			}else  dismissPogress();
			

		}else {
			
			mRlPublishImg.setVisibility(View.GONE);
			mBtnPublishAddImg.setVisibility(View.VISIBLE);
		}
		
		
		
	}

	@Override
	public void populate(Entry data) {
		
		if (data != null) {
			// mData must be assigned before setData runs, because setData reads the path and
			// status through mData.
			mData = (PublishImageData) data;
			setData(mData);
			setOnclickListener();
		}
		
	}
	
	private void setOnclickListener() {
		// Tapping the add button sends the show-dialog action.
		mBtnPublishAddImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.publishshowdialog");
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
		
		// Tapping the picked image sends its own action, distinct from the add and close actions.
		mIvPublishImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.bangsquaredetatilpic");
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
		
		// Tapping the close icon sends the dismiss-picture action. This view changes nothing
		// itself and leaves any removal to the listener.
		mIvPublishClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.publishdismisspic");
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
		
	}

	@Override
	public void setSelectable(boolean flag) {
		
	}

	@Override
	public void setXSelected(boolean selected) {
		
		
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}
	
	private void showProgress() {
		
		// mPbPublish is the overlay layout on the image; setData toggles it by status.
		mPbPublish.setVisibility(View.VISIBLE);
		
	}
	
	private void dismissPogress() {
		
		mPbPublish.setVisibility(View.GONE);
		
	}

}
