/*
 * Shows the goods in an order as read-only rows. Each row has a thumbnail, name, count, price,
 * rules and expert text. A holder is built once for each inflated view and stored as the view's
 * tag. Each call to getView rebinds that holder to the item at the current position.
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
import utan.android.melleMex.shop.vo.MyOrdersConfirmationGoodsVO;

public class ShopingCarConfirmAnOrderAdapter extends
		CommonAdapter<MyOrdersConfirmationGoodsVO> {

	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;

	public ShopingCarConfirmAnOrderAdapter(Context mContext) {
		super();

		mLayoutInflater = LayoutInflater.from(mContext);
		// A default drawable is shown while loading and for an empty URI, and images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.my_account_shoping_car_confirm_items, null);
			HolderModel mHolderModel = new HolderModel(convertView);
		}
		HolderModel mHolderModel = (HolderModel) convertView.getTag();
		mHolderModel.setValue(this.getItem(position), position);
		return convertView;

	}

	class HolderModel {
		public ImageView goodsimg;
		public TextView goodsname;
		public TextView goodsstyle;
		public TextView goodsexpert;
		public TextView goodsprice;
		public TextView goodscount;

		public HolderModel(View mView) {

			goodsimg = (ImageView) mView
					.findViewById(R.id.my_confirm_goods_img);
			goodsname = (TextView) mView
					.findViewById(R.id.my_confirm_goods_name);
			goodsstyle = (TextView) mView
					.findViewById(R.id.my_confirm_goods_style);
			goodsexpert = (TextView) mView
					.findViewById(R.id.my_confirm_goods_expert);
			goodsprice = (TextView) mView
					.findViewById(R.id.my_confirm_goods_price);
			goodscount = (TextView) mView
					.findViewById(R.id.my_confirm_goods_count);

			mView.setTag(this);
		}

		public void setValue(
				MyOrdersConfirmationGoodsVO myOrdersConfirmationGoodsVO,
				int position) {
			// A non-empty thumb is loaded and an empty one is passed as an empty URI; the options
			// show the default drawable while loading or for an empty URI.
			if (myOrdersConfirmationGoodsVO.thumb != null
					&& !myOrdersConfirmationGoodsVO.thumb.equals("")) {
				ImageLoader.getInstance().displayImage(
						myOrdersConfirmationGoodsVO.thumb, goodsimg, options);
			} else {
				ImageLoader.getInstance().displayImage(null, goodsimg, options);
			}
			// Every text field is set on each bind, so a recycled row shows nothing from its
			// previous item. The count gets an "x" in front: count "3" shows "x3".
			goodsname.setText(myOrdersConfirmationGoodsVO.name);
			goodscount.setText("x" + myOrdersConfirmationGoodsVO.count);
			goodsprice.setText(myOrdersConfirmationGoodsVO.price);
			goodsstyle.setText(myOrdersConfirmationGoodsVO.rules);
			goodsexpert.setText(myOrdersConfirmationGoodsVO.expert);

		}
	}
}
