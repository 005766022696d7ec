/*
 * Binds each ShopProductItem to a shop_goods_item row showing its title, price and picture. Row
 * views are reused through a holder kept in the view tag. Pictures come from the shared
 * ImageLoader with a default drawable and memory and disk caching. The constructor also sets a
 * scroll listener on the given ListView, so image loading pauses while the list is flung.
 */
package utan.android.melleMex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.vo.ShopProductItem;

/**
 * Products of one shop, one per row (picture, title, price). Taps are handled by the activity.
 */
public class ShopDianPuDetailAdapter extends CommonAdapter<ShopProductItem> {

	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;

	public ShopDianPuDetailAdapter(Context mContext, ListView mListView) {
		super();
		mLayoutInflater = LayoutInflater.from(mContext);
		// The same default drawable appears while a picture loads and when the item has no picture
		// URL; loaded pictures are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory().cacheOnDisc().build();
		// With pauseOnScroll false and pauseOnFling true, pictures keep loading during a slow drag
		// and wait only during a fling; this replaces any scroll listener already set on the list.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
				false, true));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and its child views looked up only when no recycled view is given; a
		// recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.shop_goods_item, parent, false);
			HolderModel mHolderModel = new HolderModel();
			mHolderModel.title = (TextView) convertView.findViewById(R.id.goods_title);
			mHolderModel.price = (TextView) convertView.findViewById(R.id.goods_price);
			mHolderModel.pic = (ImageView) convertView.findViewById(R.id.pic_goods);
			convertView.setTag(mHolderModel);
		}
		HolderModel mHolderModel = (HolderModel) convertView.getTag();
		ShopProductItem mShopProductItem = getItem(position);
		mHolderModel.title.setText(mShopProductItem.title);
		// The price is joined to the yuan sign as text, so a price of 39.9 shows as "￥39.9".
		mHolderModel.price.setText("￥" + mShopProductItem.price);
		// Called on every bind, so a recycled row's ImageView is pointed at the new item's picture
		// rather than keeping the old one.
		ImageLoader.getInstance().displayImage(mShopProductItem.minpic, mHolderModel.pic, options);
		return convertView;
	}

	/**
	 * Caches the three child views of one row so findViewById runs once per inflated row.
	 */
	class HolderModel {
		public TextView title;
		public TextView price;
		public ImageView pic;
	}
}
