/*
 * Lists flash-sale products, one custom ShopFlashIndexItemView per ShopProductItem. Each row gets
 * its item together with the Intent given to the constructor, and the same intent object goes to
 * every row. The constructor also sets the list's scroll listener so image loading pauses during
 * flings.
 */
package utan.android.melleMex.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.view.ShopFlashIndexItemView;
import utan.android.melleMex.shop.vo.ShopProductItem;

public class ShopFlashIndexAdapter extends CommonAdapter<ShopProductItem> {

	private LayoutInflater mLayoutInflater;
	private Intent mIntent;

	public ShopFlashIndexAdapter(Context mContext, ListView mListView,
			Intent mIntent) {
		super();
		this.mIntent = mIntent;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout root must be a ShopFlashIndexItemView for the cast below, and that view
			// binds its own data.
			convertView = mLayoutInflater.inflate(R.layout.shop_flash_index_item,
					null);
		}
		((ShopFlashIndexItemView) convertView).setData(getItem(position), mIntent);
		return convertView;
	}
}
