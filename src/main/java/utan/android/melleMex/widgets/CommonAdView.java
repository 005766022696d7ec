/*
 * Slideshow banner built from a list of ads. setData attaches a ViewPager adapter that shows one
 * full-size image per ad, and builds a row of dot indicators whose highlight follows the selected
 * page. The pager and the dot box are looked up by id among this layout's children, so setData
 * must be called after inflation. The marks array is shared: createMark rebuilds it and the page
 * listener reads it.
 */
package utan.android.melleMex.widgets;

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

/**
 * 首界面-幻灯片组件
 */
public class CommonAdView extends RelativeLayout {
	private ViewPager mViewPager;
	private ImageView[] marks; 
	private LinearLayout imagesboxi;
	private int index;
	/**
	 * Shown while an image loads or when its address is empty; loaded images are cached in memory
	 * and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.shanchangdefault)
	.showImageForEmptyUri(R.drawable.shanchangdefault)
	.cacheInMemory()
	.cacheOnDisc()
	.build();//默认显示图片
	
	
	
	
	public CommonAdView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param lists
	 * @return void
	 */
	public void setData(List<Ad> lists) {
		// A null or empty list leaves the pager and indicators unchanged.
		if(lists!=null&&lists.size()>0){
			mViewPager = (ViewPager)findViewById(R.id.viewpager);
			mViewPager.setAdapter(new MyPagerAda(lists));
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					for (int i = 0; i < marks.length; i++) {
						// The selected dot is set on each pass and every other dot is reset, so
						// for position 2 of 4 only marks[2] ends up focused.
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
			// Dots are created after the adapter is set, so their count matches lists.size().
			createMark(lists.size());
		}
		
	}
	
	/**
	 * fuction:获取ImageView
	 * @return ImageView
	 */
	private ImageView getImageView() {
		ImageView imgView = new ImageView(getContext());
			// Each page takes this view's measured size at the moment it is created, and FIT_XY
			// stretches the image to fill it.
			ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(getMeasuredWidth(),
					getMeasuredHeight());
			imgView.setLayoutParams(mLayoutParams);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imgView;
	}

	/**
	 * fuction:创建指示点
	 * @param length
	 * @return void
	 */
	private void createMark(int length) {
		imagesboxi = (LinearLayout) findViewById(R.id.images_box_i);
		// Dots from an earlier setData call are removed first so repeated calls don't stack rows.
		if (marks != null) {
			for (ImageView mark : marks) {
				imagesboxi.removeView(mark);
			}
		}
		marks = new ImageView[length];
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(getContext());
			ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(20, 20);
			imageView.setLayoutParams(mLayoutParams);
			imageView.setPadding(20, 0, 20, 0);
			marks[i] = imageView;
			// The first dot starts focused because the pager opens on page 0.
			if (i == 0) {
				marks[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				marks[i].setBackgroundResource(R.drawable.page_indicator);
			}
			imagesboxi.addView(marks[i]);
		}
	}
	

	/**
	 * 幻灯片ViewPager适配器
	 *<p> 功能   滚动幻灯
	 */
	class MyPagerAda extends PagerAdapter {
		private List<Ad> lists;
		public MyPagerAda(List<Ad> postList) {
			this.lists = postList;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view ==object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = getImageView();
			String imageUrl = lists.get(position).picUrl;
			// Without an address the page stays empty and the loader is never asked.
			if(imageUrl!=null&&!imageUrl.equals("")){
				ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
			}
			((ViewPager) container).addView(imageView);
			return imageView;
		}
		
	}
}
