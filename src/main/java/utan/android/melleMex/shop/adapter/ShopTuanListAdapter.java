/*
 * Shows a flat list of group-buy items as rows that each hold two items side by side. getCount
 * turns the item count into a row count, and each row's holder binds the items at index*2 and
 * index*2+1 to the left and right box. Each box's tag holds the item it currently shows. The
 * adapter itself is the click listener for every box, and it opens a detail screen using the
 * tagged item's id. A holder is built once for each inflated view, stored as the view's tag and
 * reused when the view is recycled.
 */
package utan.android.melleMex.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.ShanchangDetail;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.vo.ShopTGouItem;

public class ShopTuanListAdapter extends CommonAdapter<ShopTGouItem> implements
		View.OnClickListener {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Shared image options: a default drawable is shown while an image loads and for an empty URI,
	 * and results are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	public ShopTuanListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.shop_tuan_list_item,
					null);
			HolderModel mHolderModel = new HolderModel(convertView);
		}
		HolderModel mHolderModel = (HolderModel) convertView.getTag();
		mHolderModel.setValue(position);
		return convertView;
	}

	@Override
	public int getCount() {
		// each row shows two items
		int count = getTotalCount();
		// The count rounds up so that an odd last item still gets a row: 4 items give 2 rows, 5
		// give 5/2+1 = 3, and 0 give 0.
		if (count % 2 == 0) {
			count = count / 2;
		} else {
			count = count / 2 + 1;
		}
		return count;
	}

	/**
	 * Returns the flat item count from the base class, because getCount is overridden to return
	 * rows. Both getCount and setValue rely on it.
	 */
	private int getTotalCount() {
		return super.getCount();
	}

	class HolderModel {
		public ImageView img1;
		public ImageView img2;
		public TextView txt1;
		public TextView txt2;
		public TextView txt3;
		public TextView txt4;
		public TextView txt5;
		public TextView txt6;
		public TextView txt7;
		public TextView tag;
		public View leftBox;
		public View rightBox;

		public HolderModel(View mView) {
			this.img1 = (ImageView) mView.findViewById(R.id.img1);
			this.img2 = (ImageView) mView.findViewById(R.id.img2);

			this.txt1 = (TextView) mView.findViewById(R.id.txt1);
			this.txt2 = (TextView) mView.findViewById(R.id.txt2);
			this.txt3 = (TextView) mView.findViewById(R.id.txt3);
			this.txt4 = (TextView) mView.findViewById(R.id.txt4);
			this.txt5 = (TextView) mView.findViewById(R.id.txt5);
			this.txt6 = (TextView) mView.findViewById(R.id.txt6);

			this.leftBox = mView.findViewById(R.id.left_box);
			this.rightBox = mView.findViewById(R.id.right_box);
			mView.setTag(this);
			leftBox.setOnClickListener(ShopTuanListAdapter.this);
			rightBox.setOnClickListener(ShopTuanListAdapter.this);
		}

		public void setValue(int index) {
			int totalCount = getTotalCount();
			ShopTGouItem mShopTGouItem = null;
			ShopTGouItem mShopTGouItem1 = null;
			// The bounds checks leave a side null when no item exists for it. With 5 items, row 2
			// shows index 4 on the left, and the right side stays null because 5 > 5 fails.
			if (totalCount > index * 2) {
				mShopTGouItem = getItem(index * 2);
			}
			if (totalCount > index * 2 + 1) {
				mShopTGouItem1 = getItem(index * 2 + 1);
			}

			if (mShopTGouItem != null) {
				// onClick reads this tag to find out which item was tapped.
				leftBox.setTag(mShopTGouItem);
				if (mShopTGouItem.minpic != null
						&& !mShopTGouItem.minpic.equals("")) {
					ImageLoader.getInstance().displayImage(mShopTGouItem.minpic,
							img1, options);
				} else {
					// A null URI makes the loader show the empty-URI drawable, which replaces any
					// image left over from a recycled row.
					ImageLoader.getInstance().displayImage(null, img1, options);
				}
				txt1.setText("￥" + mShopTGouItem.price);
				txt2.setText(mShopTGouItem.time);
				txt3.setText(mShopTGouItem.title);
				leftBox.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the box's space in the layout while hiding a side that has no
				// item.
				leftBox.setVisibility(View.INVISIBLE);
			}

			if (mShopTGouItem1 != null) {
				rightBox.setTag(mShopTGouItem1);
				if (mShopTGouItem1.minpic != null
						&& !mShopTGouItem1.minpic.equals("")) {
					ImageLoader.getInstance().displayImage(
							mShopTGouItem1.minpic, img2, options);
				} else {
					ImageLoader.getInstance().displayImage(null, img2, options);
				}
				txt4.setText("￥" + mShopTGouItem1.price);
				txt5.setText(mShopTGouItem1.time);
				txt6.setText(mShopTGouItem1.title);
				rightBox.setVisibility(View.VISIBLE);
			} else {
				// Reached on the last row when the item count is odd.
				rightBox.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		ShopTGouItem mShopTGouItem = null;
		// A box that has never been bound has no tag, and a tap on it does nothing.
		if (v.getTag() == null) {
			return;
		} else {
			mShopTGouItem = (ShopTGouItem) v.getTag();

		}

		if (mShopTGouItem != null) {
			Intent todetail = new Intent();
			todetail.setClass(mContext, ShanchangDetail.class);
			// The id string is parsed to an int here, so a non-numeric id throws
			// NumberFormatException before the activity starts.
			todetail.putExtra("com.sylalin.app.intent.extra.skillid",
					Integer.parseInt(mShopTGouItem.id));
			mContext.startActivity(todetail);
		}
	}
}
