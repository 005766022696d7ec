/*
 * Shows one product search result: title, formatted price, formatted sales volume and a product
 * picture loaded through ImageLoader. populate accepts only BangSearchProductData. It stores the
 * product, attaches a single row click listener and fills the views. Clicks report the stored
 * product as selected to the current listener.
 */
package com.sylalin.app.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangSearchProductData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemSearchProducts extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {
	private TextView mTvTitle;
	private TextView mTvPrice;
	private TextView mTvVolume;
	private ImageView mIvAvatar;

	private BangSearchProductData mData;
	private SelectionListener<Entry> mListener;

	public ItemSearchProducts(Context context) {
		this(context, null);
	}

	public ItemSearchProducts(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_search_shop_goods, null);
		mTvTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_title);
		mTvPrice = (TextView) contentView.findViewById(R.id.tv_price);
		mTvVolume = (TextView) contentView.findViewById(R.id.tv_volume);
		mIvAvatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
		addView(contentView);
	}

	/**
	 * Price and volume go through String.format with patterns from string resources in the default
	 * locale; each pattern's placeholder must accept the type its getter returns, or format throws
	 * an IllegalFormatException.
	 */
	private void setData(BangSearchProductData data) {
		mTvTitle.setText(data.getTitle());
		mTvPrice.setText(String.format(
				getContext().getString(R.string.search_products_price),
				data.getPrice()));
		mTvVolume.setText(String.format(
				getContext().getString(R.string.search_products_volume),
				data.getCell_cnt()));
		// The picture value is given together with mIvAvatar to the loader from
		// getInstance(getContext()).
		ImageLoader.getInstance(getContext()).display(mIvAvatar,
				data.getMall_pic());
	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setXSelected(boolean selected) {

	}

	@Override
	public void populate(Entry data) {
		// A null entry or any other type leaves the view and its listener unchanged.
		if (data != null && (data instanceof BangSearchProductData)) {
			mData = (BangSearchProductData) data;
			// Only the row itself gets a listener here. Attaching it before setData makes no
			// difference, since MyOnClickListener reads mData at click time.
			setOnClickListener(new MyOnClickListener());
			setData(mData);
		}
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onSelectionChanged(mData, true);
			}
		}

	}

}
