/*
 * List item view that shows an Entry's reply and click counts plus either a movie or a picture.
 * populate hands non-null data to setData, which picks a branch by the entry's runtime type. A
 * movie entry shows the tab container, fetches thread details through BangManager and plays them
 * on the LeHandler thread. A picture entry shows the image view and loads the big picture while a
 * progress bar is visible. mData records the latest entry so that late replies for an earlier
 * entry are dropped.
 */
package com.sylalin.app.widget.person;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.DynamicMovieData;
import com.sylalin.app.data.DynamicPicData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.TabView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import utan.android.melleMex.movie.widgets.MovieView;

import utan.android.melleMex.R;

public class ItemPersonalCenterMediaView extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {

	/**
	 * Key of the movie tab added in initView and looked up again in playMovie.
	 */
	public final static int DETAIL_MOVIE = 20;
	public final static int DETAIL_NORMAL = 0;

	private TextView mCommentNum;
	private TextView mScanNum;
	private ImageView mContentPic;

	// 自定义tab，封装了movieview各种操作
	private MovieView mMovieView;
	private TabView<Integer> mTabContentPic;
	private ProgressBar mProgressBar;

	private Entry mData;

	public ItemPersonalCenterMediaView(Context context) {
		this(context, null);
	}

	/**
	 * Both constructors end here, so initView runs once per view.
	 */
	private ItemPersonalCenterMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Inflated without a parent, so the layout root's XML layout params are ignored and
		// addView applies RelativeLayout defaults.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_personal_center_media, null);

		mCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);
		mScanNum = (TextView) view.findViewById(R.id.tv_scan_num);

		mContentPic = (ImageView) view.findViewById(R.id.img_pic);
		mContentPic.setVisibility(View.GONE);

		mTabContentPic = (TabView) view.findViewById(R.id.tab_content_pic);
		mTabContentPic.addTab(DETAIL_MOVIE, LayoutInflater.from(getContext())
				.inflate(R.layout.square_details_tabview_movie, null));
		mTabContentPic.setVisibility(View.GONE);

		mProgressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		addView(view);
	}

	private void getMovieData(int thread_id) {
		// Records the entry current at request time. If populate runs again before the reply
		// arrives, the check in run drops the stale result.
		final Entry requested = mData;
		BangManager.getSquareDetail(getContext(), thread_id,
				new RequestListener() {
					@Override
					public void onResult(int error_code, final Object data) {
						if (error_code == 0) {
							if (data != null && data instanceof ThreadDetailData) {
								LeHandler.getInstance().post(new Runnable() {
									@Override
									public void run() {
										if (requested != mData) {
											return;
										}
										mProgressBar.setVisibility(View.GONE);
										playMovie((ThreadDetailData) data);
									}
								});
							}
						} else {
							// On a nonzero code the payload is cast to String for the toast, so
							// failures must carry a String or null; null or empty text shows
							// nothing.
							LeHandler.getInstance().toastShow(getContext(),
									(String) data);
						}
					}
				});
	}

	private void playMovie(ThreadDetailData mDetailData) {
		mMovieView = (MovieView) mTabContentPic.getView(DETAIL_MOVIE);
		// getContext is cast to Activity, so this view must be created with an Activity context.
		// The music id becomes a string by concatenation.
		mMovieView.populate((Activity) getContext(),
				mDetailData.getMovieContent(), mDetailData.getMusicId() + "");
		mProgressBar.setVisibility(View.GONE);
		mTabContentPic.showTab(DETAIL_MOVIE);
	}

	private void setData(final Entry data) {
		mData = data;
		// An entry of neither type only updates mData; the visible views keep their previous
		// state.
		if (data instanceof DynamicMovieData) {
			mContentPic.setVisibility(View.GONE);
			mTabContentPic.setVisibility(View.VISIBLE);
			final DynamicMovieData mDynamicMovieData = (DynamicMovieData) data;
			mCommentNum.setText(mDynamicMovieData.getReplies()+"");
			mScanNum.setText(mDynamicMovieData.getClicks()+"");
			getMovieData(mDynamicMovieData.getThreadId());
		} else if (data instanceof DynamicPicData) {
			mContentPic.setVisibility(View.VISIBLE);
			mTabContentPic.setVisibility(View.GONE);

			final DynamicPicData mDynamicPicData = (DynamicPicData) data;
			mCommentNum.setText(mDynamicPicData.getReplies()+"");
			mScanNum.setText(mDynamicPicData.getClicks()+"");
			mTabContentPic.setVisibility(View.GONE);
			// Loading and click handling are set up only when a big picture URL is present.
			if (!StringUtils.isEmpty(mDynamicPicData.getBigPic())) {
				mProgressBar.setVisibility(View.VISIBLE);
				mContentPic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A thread id of 0 skips navigation.
						if (mDynamicPicData.getThreadId() != 0) {
							SylalinApplication.getInstance().gotoSnsDetail(
									mDynamicPicData.getThreadId() + "");
						}
					}
				});
				ImageLoader.getInstance(getContext()).display(mContentPic,
						mDynamicPicData.getBigPic(),
						new BitmapLoadCallBack<View>() {
							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								// Both callbacks hide the progress bar; a null bitmap leaves the
								// view's current image.
								mProgressBar.setVisibility(View.GONE);
								if (bitmap != null) {
									mContentPic.setImageBitmap(bitmap);
								}
							}

							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {
								mProgressBar.setVisibility(View.GONE);
							}
						});
			}
		}
	}

	@Override
	public void populate(Entry data) {
		// Null is ignored, so the view keeps showing its previous entry.
		if (data != null) {
			setData(data);
		}
	}

	/**
	 * The three Selectable methods are no-ops; this view keeps no selection state.
	 */
	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> mListener) {

	}

	@Override
	public void setSelectable(boolean selectable) {

	}
}
