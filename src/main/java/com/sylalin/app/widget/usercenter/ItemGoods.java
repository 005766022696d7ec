/*
 * Shows one favourite product row with an image, a title, a discount-price line and an
 * original-price line, each styled with a text span. populate casts the Entry to FavoriteData and
 * fills the views through setData. It then installs a row click that tags the data with a product
 * action and passes it to the SelectionListener. The selection setters do nothing.
 */
package com.sylalin.app.widget.usercenter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.FavoriteData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemGoods extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {
	
	private SelectionListener<Entry> mListener;
	private ImageView mIvAvatar;
	private TextView mTvTitle;
	private TextView mTvZan;
	private TextView mTvTalk;
	private FavoriteData mData;

	public ItemGoods(Context context) {
		this(context, null);
	}

	public ItemGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		// The layout is inflated without a parent, so its root layout attributes are dropped
		// before the tree is added here.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_usercenter_goods, null);
		mIvAvatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
		mTvTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_title);
		mTvZan = (TextView) contentView.findViewById(R.id.tv_zan);
		mTvTalk = (TextView) contentView.findViewById(R.id.tv_talk);
		
		addView(contentView);
	}
	
	private void setData(FavoriteData data) {
		ImageLoader.getInstance(getContext()).display(mIvAvatar, data.getAvatar());
		mTvTitle.setText(data.getTitle());
		//折扣价从冒号起加删除线
		String ratePrice = String.format(
				getResources().getString(R.string.btn_product_rate_price), 
				data.getRatePrice() + "");
		// Appending "" turns the price into text for the format string's placeholder, so a price
		// of 12.5 becomes "12.5".
		SpannableString styledRate = new SpannableString(ratePrice);
		// The formatted text must contain a colon, because a start index of -1 makes setSpan
		// throw. The span starts at the colon itself, so the colon is struck too. For example, in
		// "Sale:12.5" the span runs from index 4 to 9 and covers ":12.5".
		styledRate.setSpan(new StrikethroughSpan(), 
				ratePrice.indexOf(":"), ratePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvZan.setText(styledRate);
		//原价冒号之后的部分放大两倍
		String originPrice = String.format(
				getResources().getString(R.string.btn_product_origin_price),
				data.getOriginPrice() +"");
		// This line is built the same way, with the price appended to "" and formatted into the
		// string resource.
		SpannableString styledOrigin = new SpannableString(originPrice);
		// Here the span starts one past the colon, so only the price grows. For example, in
		// "Was:30" indices 4 to 6 ("30") are doubled. With no colon, the start is 0 and the whole
		// text is enlarged.
		styledOrigin.setSpan(new RelativeSizeSpan(2), 
				originPrice.indexOf(":") + 1, originPrice.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvTalk.setText(styledOrigin);
	}

	@Override
	public void populate(Entry data) {
		if (data == null) {
			return;
		}
		mData = (FavoriteData) data;
		setData(mData);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a click does nothing and no Intent is attached.
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.gotoproduct");
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
	}

	@Override
	public void setSelectable(boolean selectable) {
		
	}

	@Override
	public void setXSelected(boolean selected) {
		
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		this.mListener = listener;
	}
	
}
