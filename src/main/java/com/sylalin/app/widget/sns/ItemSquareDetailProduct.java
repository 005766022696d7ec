/*
 * Shows a mall product or category as a list row with a name, an optional description line and a
 * picture loaded through ImageLoader. populate stores the entry, setData dispatches by runtime
 * type to fill the views, and a click listener is registered on the whole row. On click the action
 * is chosen by the entry's type, set on an Intent stored on the entry, and the entry is passed to
 * the selection listener.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallCategoryEntry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemSquareDetailProduct extends LinearLayout implements Populatable<Entry>,Selectable<Entry> {

	private TextView mTvProductName;
	private TextView mTvBuyNum;
	private ImageView mIvProductPic;
	private SelectionListener<Entry> mListener;
	private Entry mData;
	/**
	 * Entries that are neither products nor categories get an Intent with no action but are still
	 * reported.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
            	
            	Intent intent = new Intent();
            	if(mData instanceof MallProductEntry){
            		intent.setAction("com.sylalin.app.intent.action.gotoproduct");
            	}else if(mData instanceof MallCategoryEntry){
            		intent.setAction("com.sylalin.app.intent.action.gotocategory");
            	}
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);
            }
        }
    };
	
	public ItemSquareDetailProduct(Context context) {
		this(context, null);
	}

	
	public ItemSquareDetailProduct(Context context , AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.square_details_product_item, null);
		mTvProductName = (TextView) contentView.findViewById(R.id.tv_product_name);
		mTvBuyNum = (TextView) contentView.findViewById(R.id.tv_buy_num);
		// The description line starts hidden and is shown only by the setters when there is text
		// for it.
		mTvBuyNum.setVisibility(View.GONE);
		mIvProductPic = (ImageView) contentView.findViewById(R.id.iv_product_pic);
		addView(contentView);
	}
	
	private void setData(Entry data) {
		if(data instanceof MallCategoryEntry){
			setCategoryData((MallCategoryEntry)data);
		}else if(data instanceof MallProductEntry){
			setProduceData((MallProductEntry)data);
		}
	}
	
	private void setCategoryData(MallCategoryEntry data){
		mTvProductName.setText(data.getName());
		// A category with a non-empty value list hides the description even if it has one;
		// otherwise a non-empty description is shown.
		if(data.getValListEntry() != null && data.getValListEntry().getEntries().size()>0){
			mTvBuyNum.setVisibility(View.GONE);
		}else if(!StringUtils.isEmpty(data.getDescription())){
			mTvBuyNum.setText(data.getDescription());
			mTvBuyNum.setVisibility(View.VISIBLE);
		} else {
			mTvBuyNum.setVisibility(View.GONE);
		}
		
		// An empty picture URL skips loading, so the image view keeps whatever it showed before.
		if(!StringUtils.isEmpty(data.getPicUrl())){
			ImageLoader.getInstance(getContext()).display(mIvProductPic, data.getPicUrl());
		}
	}
	
	/**
	 * Products show their title, and the description line only when the description is non-empty.
	 */
	private void setProduceData(MallProductEntry entry) {
		mTvProductName.setText(entry.getTitle());
		if(!StringUtils.isEmpty(entry.getDescription())){
			mTvBuyNum.setText(entry.getDescription());
			mTvBuyNum.setVisibility(View.VISIBLE);
		}else {
			mTvBuyNum.setVisibility(View.GONE);
		}
		if(!StringUtils.isEmpty(entry.getPicUrl())){
			ImageLoader.getInstance(getContext()).display(mIvProductPic, entry.getPicUrl());
		}
	}

	@Override
	public void setSelectable(boolean selectable) {
	}

	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> mListener) {
		this.mListener = mListener;
	}

	@Override
	public void populate(Entry data) {
		// A null entry is ignored and the row keeps its previous content.
		if (data != null) {
            mData = data;
            setData(mData);
            setOnclickListener();
        }
	}
	
	private void setOnclickListener(){
		setOnClickListener(mOnClickListener);
	}

}
