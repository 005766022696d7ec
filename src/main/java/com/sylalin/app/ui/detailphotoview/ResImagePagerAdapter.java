package com.sylalin.app.ui.detailphotoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.SelectionListener;

import java.util.HashSet;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pager of pictures taken from drawable resources. Every entry must be a PhotoUtils.Photoable;
 * its getResId is shown. A tap on a page goes to the tap listener and the page's entry to the
 * selection listener.
 */
public class ResImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	private ListEntry mDatas;
	private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;
	private SelectionListener<Entry> mSelectionListener;
	private HashSet<ViewGroup> unRecycledViews = new HashSet<ViewGroup>();

	public ResImagePagerAdapter(Context context, ListEntry data,
			PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener, SelectionListener<Entry> selectionListener) {
		mContext = context;
		mDatas = data;
		mOnPhotoTapListener = onPhotoTapListener;
		mSelectionListener = selectionListener;
	}

	/**
	 * Pages still attached to the pager, for the owner to recycle.
	 */
	public HashSet<ViewGroup> getUnRecycledViews() {
		return unRecycledViews;
	}

	@Override
	public int getCount() {
		return mDatas.getEntries().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Entry entry = mDatas.getEntries().get(position);
		FrameLayout page = new FrameLayout(mContext);
		PhotoView imageView = new PhotoView(mContext, null);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(((PhotoUtils.Photoable) entry).getResId());
		imageView.setOnPhotoTapListener(mOnPhotoTapListener);
		if (mSelectionListener != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectionListener.onSelectionChanged(entry, true);
				}
			});
		}
		page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		((ViewPager) container).addView(page, 0);
		unRecycledViews.add(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		unRecycledViews.remove(object);
		Utility.recycleViewGroupAndChildViews((ViewGroup) object, true);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
