/*
 * Binds shopping-cart entries to rows that each have a tick box. Ticking or unticking a box sets
 * that entry's check flag and calls jisuan. jisuan totals the ticked entries and passes the
 * results to the owning activity. Each entry's check flag decides how its box looks: every bind
 * copies the flag into the box. Each holder records the position it currently shows, so the box's
 * listener, which is set only once, always changes the entry that is on screen.
 */
package utan.android.melleMex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.activitys.MyAccountShopingCarActivity;
import utan.android.melleMex.shop.vo.ShopingCarVo;

public class ShopingCarAdapter extends CommonAdapter<ShopingCarVo> {

	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	/**
	 * jisuan calls back into this activity with the totals, so it must be set before any box can
	 * be tapped.
	 */
	public MyAccountShopingCarActivity mMyAccountShopingCarActivity;

	public ShopingCarAdapter(Context mContext,
			MyAccountShopingCarActivity mMyAccountShopingCarActivity) {
		super();
		this.mMyAccountShopingCarActivity = mMyAccountShopingCarActivity;
		mLayoutInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();
	}

	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.my_account_shoping_car_items, null);
			HolderModel mHolderModel = new HolderModel(convertView, position);
		}
		HolderModel mHolderModel = (HolderModel) convertView.getTag();
		mHolderModel.setValue(this.getItem(position), position);
		return convertView;

	}

	class HolderModel {
		public ImageView Itemimage;
		public TextView GoodName;
		public TextView GoodPrice;
		public TextView GoodStyle;
		public TextView GoodNumb;
		public TextView GoodsExpert;
		public CheckBox itemcheck;
		public TextView ItemcheckXZ;
		public TextView Itemtext;
		private int i;
		public Button my_account_favouriteBt;
		// position of the item currently bound to this (possibly recycled) row
		private int currentPosition;

		public HolderModel(View mView, final int position) {
			this.currentPosition = position;
			this.GoodName = (TextView) mView
					.findViewById(R.id.my_account_favourite_goods_name);
			this.GoodPrice = (TextView) mView
					.findViewById(R.id.my_account_favourite_goods_price);
			this.GoodStyle = (TextView) mView
					.findViewById(R.id.my_account_favourite_goods_style);
			this.GoodNumb = (TextView) mView
					.findViewById(R.id.my_account_favourite_goods_numuber);
			this.GoodsExpert = (TextView) mView
					.findViewById(R.id.my_account_favourite_goods_expert);
			this.Itemimage = (ImageView) mView
					.findViewById(R.id.my_account_favourite_goods_img);
			this.itemcheck = (CheckBox) mView
					.findViewById(R.id.my_account_favourite_goods_check);

			itemcheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The CheckBox has already toggled itself when onClick runs, so isChecked
					// gives the new state. That state is written to the entry and shown by
					// swapping the background drawable.
					if (itemcheck.isChecked()) {
						ShopingCarAdapter.this
								.getItem(currentPosition).check = true;
						itemcheck.setBackgroundResource(R.drawable.shopingcarxz);
						jisuan();
					} else {
						ShopingCarAdapter.this
								.getItem(currentPosition).check = false;
						itemcheck.setBackgroundResource(R.drawable.shopingcarkx);
						jisuan();
					}

				}
			});

			mView.setTag(this);
		}

		public void setValue(ShopingCarVo mShopingCarVo, int position) {
			// The click listener was attached once, in the constructor. Updating the position here
			// points it at the entry bound now and not at the first one.
			this.currentPosition = position;
			if (mShopingCarVo.goods_thumb != null
					&& !mShopingCarVo.goods_thumb.equals("")) {
				ImageLoader.getInstance().displayImage(
						mShopingCarVo.goods_thumb, Itemimage, options);
			} else {
				ImageLoader.getInstance().displayImage(null, Itemimage, options);
			}
			this.GoodName.setText(mShopingCarVo.goods_name);
			this.GoodNumb.setText("x" + mShopingCarVo.count);
			this.GoodPrice.setText(mShopingCarVo.real_price);
			this.GoodStyle.setText(mShopingCarVo.rule);
			this.GoodsExpert.setText(mShopingCarVo.expert);
			// a recycled row shows this item's tick, not the last one's
			this.itemcheck.setChecked(mShopingCarVo.check);
			this.itemcheck.setBackgroundResource(mShopingCarVo.check ? R.drawable.shopingcarxz : R.drawable.shopingcarkx);

		}
	}

	/**
	 * Long-click handler that holds an entry position, a delete id and a view id. It acts only
	 * when the pressed view's id equals ckbtid: it removes the entry at the stored position,
	 * passes deleteid and the position to deletecard, refreshes the list and returns true. Any
	 * other view returns false, so the long click is not consumed.
	 */
	class shopingCarXZLongButtonListener implements View.OnLongClickListener {
		private int position;
		private int ckbtid;
		private int deleteid;

		shopingCarXZLongButtonListener(int deid, int pos, int ckid) {
			this.position = pos;
			ckbtid = ckid;
			deleteid = deid;
		}

		@Override
		public boolean onLongClick(View v) {
			int vid = v.getId();
			if (vid == ckbtid) {
				removeData(position);
				MyAccountShopingCarActivity deletecard = new MyAccountShopingCarActivity();
				deletecard.deletecard(deleteid, position);
				notifyDataSetChanged();
				return true;
			}
			return false;
		}
	}

	/**
	 * Sums count, real price times count and market price times count over the ticked entries, and
	 * builds a list of their ids with a comma after each. Example: ticked entries (count "2", real
	 * "10.5", market "12") and (count "1", real "3", market "5") give 3, 24.0, 29.0 and "a,b,".
	 * With nothing ticked it reports 0, 0.0, 0.0 and "". A count or price that does not parse
	 * throws.
	 */
	public void jisuan() {
		List<ShopingCarVo> lists = this.getAllData();
		int Rmcount = 0;
		double RmRprice = 0.0;
		double RmMprice = 0.0;
		String mid = "";
		for (int i = 0; i < lists.size(); i++) {
			ShopingCarVo mShopingCarVo = lists.get(i);
			if (mShopingCarVo.check) {
				int mcount = Integer.parseInt(mShopingCarVo.count);
				double mRprice = Double.parseDouble(mShopingCarVo.real_price)
						* mcount;
				double mMPrice = Double.parseDouble(mShopingCarVo.market_price)
						* mcount;
				Rmcount = Rmcount + mcount;
				RmRprice = RmRprice + mRprice;
				RmMprice = RmMprice + mMPrice;
				mid = mid + mShopingCarVo.id + ",";
			}
		}
		mMyAccountShopingCarActivity.initcountnumber(Rmcount, RmRprice,
				RmMprice, mid);
	}
}
