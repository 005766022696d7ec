/*
 * Shows one filter preview: a label naming the filter and a thumbnail of the item's image with
 * that filter applied. populate stores the item and hands it to setData, which sets the label and
 * starts a background task. The task loads the image from its path, adjusts the brightness when
 * the item asks for it, applies the filter chosen by the item's position, and replaces the spinner
 * with the result. The stored mData is also read by the task when it finishes, so a result for an
 * item the view no longer shows is dropped. Tapping the image reports the current item to the
 * selection listener, with an action set on its Intent.
 */
package com.sylalin.app.widget.multialbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.filter.ImageFilterManager;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import java.lang.ref.WeakReference;

import utan.android.melleMex.R;

public class ItemFilterImage extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {
	private ImageView mIvImage;
	private TextView mTvFilterName;
	private ProgressBar mPbImage;
	private SelectionListener<Entry> mListener;
	/**
	 * This holds the item most recently passed to populate. FilterTask compares its own item
	 * against this one, and the click handler reports it.
	 */
	private MultialbumData mData;

	public ItemFilterImage(Context context) {
		this(context, null);
	}

	public ItemFilterImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_multialbum_filter_image, null);
		mIvImage = (ImageView) convertView.findViewById(R.id.iv_image);
		mTvFilterName = (TextView) convertView
				.findViewById(R.id.tv_filter_name);
		mPbImage = (ProgressBar) convertView.findViewById(R.id.pb_image);
		// The spinner shows from inflation until a filtered bitmap arrives.
		mPbImage.setVisibility(View.VISIBLE);
		addView(convertView);
	}

	/**
	 * Each call starts a new task without cancelling earlier ones. Their late results are filtered
	 * out in onPostExecute.
	 */
	private void setData(Entry item) {
		MultialbumData data = (MultialbumData) item;
		mTvFilterName.setText(getFilterName(data.getPosition()));
		mPbImage.setVisibility(View.VISIBLE);
		// The item's position doubles as the filter type.
		new FilterTask(mIvImage, data).execute(new Integer[] { data
				.getPosition() });
		// This replaces any earlier listener. It reports the field mData, the latest item, rather
		// than the parameter.
		mIvImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.image.viewpager.itemclick");
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
			}
		});

	}

	/**
	 * Positions 0 to 8 map to labels, with 0 meaning no filter. Any other position throws here,
	 * before setData starts a task.
	 */
	private String getFilterName(int position) {
		String res;
		switch (position) {
		case 0:
			res = this.getResources().getString(R.string.image_edit_no_filter);
			break;
		case 1:
			res = this.getResources().getString(
					R.string.image_edit_filter_nuoyi);
			break;
		case 2:
			res = this.getResources().getString(
					R.string.image_edit_filter_saturation);
			break;
		case 3:
			res = this.getResources().getString(
					R.string.image_edit_filter_golden);
			break;
		case 4:
			res = this.getResources()
					.getString(R.string.image_edit_filter_cool);
			break;
		case 5:
			res = this.getResources()
					.getString(R.string.image_edit_filter_lemo);
			break;
		case 6:
			res = this.getResources().getString(
					R.string.image_edit_filter_1963);
			break;
		case 7:
			res = this.getResources().getString(R.string.image_edit_filter_old);
			break;
		case 8:
			res = this.getResources().getString(
					R.string.image_edit_filter_white_black);
			break;

		default:
			throw new IllegalStateException("No filter of that type!");
		}
		return res;
	}

	/**
	 * The ImageView is held only weakly, so a pending task does not keep the view alive.
	 */
	private class FilterTask extends AsyncTask<Integer, Void, Bitmap> {
		private WeakReference<ImageView> mImageViews;
		private MultialbumData mData;

		public FilterTask(ImageView imageView, MultialbumData data) {
			mImageViews = new WeakReference<ImageView>(imageView);
			mData = data;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			int type = params[0];
			// If the image cannot be loaded, both filter steps are skipped and null is returned,
			// which leaves the spinner showing.
			Bitmap bitmap = ImageUtils.getBitmapWithPath(mData.getImagePath());
			// The place's filter, over the brightness when that is on, as its page shows it.
			if (bitmap != null) {
				if (mData.isLight()) {
					// The brightness step runs first, so the filter is applied to the adjusted
					// image.
					bitmap = ImageFilterManager.handleImage(bitmap, 127, 160, 160, 160, 127);
				}
				bitmap = ImageFilterManager.filter(bitmap, type);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = mImageViews.get();
			// This check drops results that are no longer wanted. For example, if the view is
			// repopulated from item 2 to item 5 while item 2's task is still running, mData now
			// refers to item 5, so item 2's bitmap is discarded.
			if (imageView != null && ItemFilterImage.this.mData == mData) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					// The spinner is hidden only when a bitmap is actually set.
					mPbImage.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void populate(Entry data) {
		if (data != null) {
			mData = (MultialbumData) data;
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
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}
}
