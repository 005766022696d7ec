/*
 * Hosts an image pager for a list of Ad items, with left and right arrow buttons and a row of dot
 * indicators. setData looks up the pager and buttons inside this layout, so it must run after
 * inflation. It wires them to one shared index field that both page swipes and button taps update.
 * Each page is an ImageView sized to this view's measured size and filled by ImageLoader.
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

public class ShopDetailPicView extends RelativeLayout {
	private ViewPager mViewPager;
	private LinearLayout imagesboxi;
	/**
	 * Current page position, kept in step with the pager so the arrow buttons know where to move
	 * from.
	 */
	private int index;
	/**
	 * Indicator dots, one per ad; left null when there are fewer than two ads.
	 */
	private ImageView[] marks;
	private AdClick mAdClick;
	private DisplayImageOptions options;

	public ShopDetailPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.shanchangdefault)
		.showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
		.cacheOnDisc().build();
	}

	public void setData(List<Ad> lists) {
		// A null or empty list leaves the view untouched.
		if (lists == null || lists.size() <= 0) {
			return;
		}

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new MyPagerAda(lists));
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int selected) {
				index = selected;
				// The selected dot gets the focused drawable and every other dot gets the plain
				// one. For example, selecting page 2 of 4 highlights dot 2 and resets dots 0, 1
				// and 3.
				for (int i = 0; i < marks.length; i++) {
					marks[selected].setBackgroundResource(R.drawable.page_indicator_focused);
					if (selected != i) {
						marks[i].setBackgroundResource(R.drawable.page_indicator);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// index is clamped to 0..count-1 and follows these buttons and page swipes.
				if (index > 0)
					index--;
				mViewPager.setCurrentItem(index);
			}
		});

		findViewById(R.id.right_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The upper bound is count - 1, so with 3 ads the index stops at 2.
				if (index < mViewPager.getAdapter().getCount() - 1)
					index++;
				mViewPager.setCurrentItem(index);

			}
		});
		createMark(lists.size());
	}

	private ImageView getImageView() {
		ImageView imgView = new ImageView(getContext());
		// Each page takes this view's measured width and height at the moment it is created.
		ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(getMeasuredWidth(),	getMeasuredHeight());
		imgView.setLayoutParams(mLayoutParams);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imgView;
	}

	private void createMark(int size) {
		// A single ad gets no indicator dots.
		if (size < 2)
			return;

		imagesboxi = (LinearLayout) findViewById(R.id.images_box_i);
		marks = new ImageView[size];

		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(getContext());
			// Each dot is 20 by 20 pixels, with 20 pixels of padding on the left and right.
			ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(20, 20);
			imageView.setLayoutParams(mLayoutParams);
			imageView.setPadding(20, 0, 20, 0);
			marks[i] = imageView;
			if (i == 0)
				marks[i].setBackgroundResource(R.drawable.page_indicator_focused);
			else
				marks[i].setBackgroundResource(R.drawable.page_indicator);
			imagesboxi.addView(marks[i]);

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
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough here.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = getImageView();
			ImageLoader.getInstance().displayImage(lists.get(position).picUrl, imageView, options);
			// The page keeps its Ad on its tag.
			imageView.setTag(lists.get(position));
			((ViewPager) container).addView(imageView);
			
			return imageView;
		}

	}

	public static interface AdClick {
		public void onClick(Ad ad);
	}

	public void setAdClickCallBack(AdClick mAdClick) {
		this.mAdClick = mAdClick;
	}

}
