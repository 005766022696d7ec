/*
 * An ad banner made of a ViewPager of image pages, a row of dot markers and left/right buttons.
 * setData must be called after inflation; a null or empty list changes nothing. index tracks the
 * current page. The page-change listener and both buttons update it, and the buttons keep it
 * within 0 to count-1. Tapping a page passes its Ad to the AdClick callback if one is set.
 */
package utan.android.melleMex.shop.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.todayAdvise.vo.Ad;

public class ShopIndexAdView extends RelativeLayout {
	private ViewPager mViewPager;

	private LinearLayout imagesboxi;
	/**
	 * Mirrors the ViewPager's current page so the arrow buttons can step from it.
	 */
	private int index;
	private ImageView[] marks;
	private AdClick mAdClick;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.shanchangdefault)
			.showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
			.cacheOnDisc().build();

	public ShopIndexAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<Ad> lists) {
		if (lists != null && lists.size() > 0) {
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			mViewPager.setAdapter(new MyPagerAda(lists));
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					index = position;
					// Highlights the dot at position and resets the rest; for position 2 of 4,
					// dots 0, 1 and 3 become plain.
					for (int i = 0; i < marks.length; i++) {
						marks[position]
								.setBackgroundResource(R.drawable.page_indicator_focused);
						if (position != i) {
							marks[i].setBackgroundResource(R.drawable.page_indicator);
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			findViewById(R.id.left_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// At page 0 a left tap stays on page 0.
							if (index > 0) {
								index = index - 1;
							}
							mViewPager.setCurrentItem(index);
						}
					});
			findViewById(R.id.right_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// With 3 ads and index 2, a right tap stays on page 2.
							if (index < mViewPager.getAdapter().getCount() - 1) {
								index = index + 1;
							}
							mViewPager.setCurrentItem(index);
						}
					});

			createMark(lists.size());
		}
	}

	private ImageView getImageView() {
		ImageView imgView = new ImageView(getContext());
		// The page is sized to this view's measured size at that moment, which is 0×0 if it has
		// not been measured yet.
		ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
				getMeasuredWidth(), getMeasuredHeight());
		imgView.setLayoutParams(mLayoutParams);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imgView;
	}

	private void createMark(int size) {

		// With one ad, the arrows are hidden and no dots are built.
		if (size < 2) {
			findViewById(R.id.left_btn).setVisibility(View.GONE);
			findViewById(R.id.right_btn).setVisibility(View.GONE);
		} else {
			findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.right_btn).setVisibility(View.VISIBLE);

			imagesboxi = (LinearLayout) findViewById(R.id.images_box_i);
			// Clears dots left from an earlier setData before building new ones.
			imagesboxi.removeAllViews();
			marks = new ImageView[size];
			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(getContext());
				// The size and padding are raw pixels, not dp.
				ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
						20, 20);
				imageView.setLayoutParams(mLayoutParams);
				imageView.setPadding(20, 0, 20, 0);
				marks[i] = imageView;
				if (i == 0) {
					marks[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					marks[i].setBackgroundResource(R.drawable.page_indicator);
				}
				imagesboxi.addView(marks[i]);
			}
		}

	}

	class MyPagerAda extends PagerAdapter {
		private List<Ad> lists;

		public MyPagerAda(List<Ad> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView itself.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = getImageView();

			String imageUrl = lists.get(position).picUrl;
			// With a null or empty URL nothing is loaded and the page stays blank.
			if (imageUrl != null && !imageUrl.equals("")) {
				ImageLoader.getInstance().displayImage(imageUrl, imageView,
						options);
			}
			// Replaces the FIT_XY that getImageView set.
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The tag carries the Ad so the click handler can pass it on.
			imageView.setTag(lists.get(position));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAdClick != null && v.getTag() != null) {
						Ad mAd = (Ad) v.getTag();
						mAdClick.onClick(mAd);
					}
				}
			});
			((ViewPager) container).addView(imageView);
			return imageView;
		}
	}

	public void setAdClickCallBack(AdClick mAdClick) {
		this.mAdClick = mAdClick;
	}

	public interface AdClick {
		public void onClick(Ad mAd);
	}
}
