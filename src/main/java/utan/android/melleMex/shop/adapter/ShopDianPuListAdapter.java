package utan.android.melleMex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.view.ShopDianpuItemView;
import utan.android.melleMex.shop.vo.DianpuItemVo;

/**
 * Shops of one category, one ShopDianpuItemView row each; the row opens the shop itself.
 */
public class ShopDianPuListAdapter extends CommonAdapter<DianpuItemVo> {

	private LayoutInflater mLayoutInflater;

	public ShopDianPuListAdapter(Context mContext, ListView mListView) {
		super();
		mLayoutInflater = LayoutInflater.from(mContext);
		// Image loading pauses during a fling, as in the shop index.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
				false, true));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.shop_dianpu_item, parent, false);
		}
		((ShopDianpuItemView) convertView).setData(getItem(position));
		return convertView;
	}
}
