/*
 * Binds each second-hand ShopProductItem to a shop_idle_list_item row with its picture and five
 * text fields. Rows are recycled through a holder kept in the view tag. Pictures load through the
 * shared ImageLoader with a default drawable and memory and disk caching. No scroll listener is
 * set, so loading continues while the list is flung.
 */
package utan.android.melleMex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.vo.ShopProductItem;

/**
 * Second-hand items, one per row: picture, title, price, original price, condition and city.
 * Taps are handled by the activity.
 */
public class ShopIdleListAdapter extends CommonAdapter<ShopProductItem> {

	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;

	public ShopIdleListAdapter(Context mContext) {
		super();
		mLayoutInflater = LayoutInflater.from(mContext);
		// The default drawable is shown while a picture loads and when minpic is empty; results
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and the six view lookups happen only for a new row; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.shop_idle_list_item, parent, false);
			HolderModel mHolderModel = new HolderModel();
			mHolderModel.img1 = (ImageView) convertView.findViewById(R.id.img1);
			mHolderModel.txt1 = (TextView) convertView.findViewById(R.id.txt1);
			mHolderModel.txt2 = (TextView) convertView.findViewById(R.id.txt2);
			mHolderModel.txt3 = (TextView) convertView.findViewById(R.id.txt3);
			mHolderModel.txt4 = (TextView) convertView.findViewById(R.id.txt4);
			mHolderModel.txt5 = (TextView) convertView.findViewById(R.id.txt5);
			convertView.setTag(mHolderModel);
		}
		HolderModel mHolderModel = (HolderModel) convertView.getTag();
		ShopProductItem item = getItem(position);
		// Done on every bind, so a reused row swaps its picture to the current item.
		ImageLoader.getInstance().displayImage(item.minpic, mHolderModel.img1, options);
		mHolderModel.txt1.setText(item.title);
		// Each value is joined to its label as text: txt2 gets "￥" plus the price, txt3 "原价：￥"
		// plus the cost price, and txt4 "成色：" plus the level.
		mHolderModel.txt2.setText("￥" + item.price);
		mHolderModel.txt3.setText("原价：￥" + item.costPrice);
		mHolderModel.txt4.setText("成色：" + item.level);
		mHolderModel.txt5.setText(item.city);
		return convertView;
	}

	/**
	 * Holds one row's child views: img1 is the picture, txt1 to txt5 are the title, price,
	 * original price, condition and city.
	 */
	class HolderModel {
		public ImageView img1;
		public TextView txt1, txt2, txt3, txt4, txt5;
	}
}
