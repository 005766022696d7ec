/*
 * Lists brand names in a popup, one text row per ShopBrandItem. getView reuses a recycled row when
 * given one, but it builds a fresh holder and looks up the text view on every call before setting
 * the brand name. clearData empties the backing list and tells the view to redraw.
 */
package utan.android.melleMex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.vo.ShopBrandItem;

public class SelectListAdapter extends CommonAdapter<ShopBrandItem> {

	private LayoutInflater mLayoutInflater;

	public SelectListAdapter(Context mContext) {
		super();
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the row gets its layout parameters
			// from the list.
			convertView = (TextView) mLayoutInflater.inflate(
					R.layout.shop_select_popupwindow_item, parent, false);
		}
		BrandPopViewHolderModel tag = (BrandPopViewHolderModel) convertView.getTag();
		BrandPopViewHolderModel mBrandPopViewHolderModel = new BrandPopViewHolderModel();
		mBrandPopViewHolderModel.brand_name = (TextView) convertView
				.findViewById(R.id.text_popwindow);
		convertView.setTag(mBrandPopViewHolderModel);
		ShopBrandItem mShopBrandItem = getItem(position);
		mBrandPopViewHolderModel.brand_name.setText(mShopBrandItem.name);
		return convertView;

	}
	
	@Override
	public void clearData() {
		// The notify call makes the list ask for its count again and drop the old rows.
		mListData.clear();
		notifyDataSetChanged();
	}

	class BrandPopViewHolderModel {

		public TextView brand_name;

		public BrandPopViewHolderModel() {
		}
	}
}
