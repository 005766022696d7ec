/*
 * Feeds a ViewPager from a list of prebuilt ImageViews. addImageviews appends views and refreshes
 * the pager. instantiateItem attaches the view at a position and returns that same view as the
 * page key, and destroyItem detaches it again.
 */
package utan.android.melleMex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of a rotating banner: one ready-made ImageView a page.
 */
public class LunBoAdapter extends PagerAdapter {

	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

	public void addImageviews(ArrayList<ImageView> views) {
		imageViews.addAll(views);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = imageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in the list, so paging back attaches it again.
		container.removeView((View) object);
	}
}
