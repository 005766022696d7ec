/*
 * Shows one brand product in a mall list and reports taps on it. It inflates a fixed layout and
 * fills it from a MallProductEntry: logo, title, hit count, rebate text and product picture. A tap
 * sends that entry to the registered SelectionListener, with a brand-detail action Intent
 * attached. There is no tap handling until populate has run. The listener can be set before or
 * after populate, because the tap handler reads it only when the tap happens. The selection-state
 * methods do nothing here.
 */
package com.sylalin.app.widget.mall;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * <p>
 * Description: this widget is use to display the brand info
 * </p>
 * 
 */
public class ItemMallBrandProduct extends LinearLayout implements
        Populatable<Entry>, Selectable<Entry> {
    private SimpleDraweeView mIvProductPic;
    private TextView mTvProductTitle;
    private ProgressBar mTvProgressBar;
    private TextView mTvHitNums;
    private TextView mTvRebateDesc;
    private SimpleDraweeView mIvBrandIcon;
    /**
     * Holds the last MallProductEntry that populate received. If populate later gets a non-null
     * entry of another type, this field keeps its previous value.
     */
    private MallProductEntry mData;
    private SelectionListener<Entry> mListener;

    public ItemMallBrandProduct(Context context) {
        this(context, null);
    }

    public ItemMallBrandProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent and then added as this view's single child.
        // Because of that, the layout params on the inflated root are not applied.
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.mall_index_item_brand, null);
        mIvProductPic = (SimpleDraweeView) convertView
                .findViewById(R.id.iv_product_pic);
        mIvBrandIcon = (SimpleDraweeView) convertView
                .findViewById(R.id.iv_brand_icon);
        mTvProductTitle = (TextView) convertView
                .findViewById(R.id.tv_product_title);
        mTvProgressBar = (ProgressBar) convertView
                .findViewById(R.id.pgb_loadImage);
        mTvHitNums = (TextView) convertView.findViewById(R.id.hits_num);
        mTvRebateDesc = (TextView) convertView.findViewById(R.id.rebate_desc);
        this.addView(convertView);
    }

    /**
     * The product picture is cleared when the URL is empty, so an entry without one does not
     * keep whatever picture this view showed before.
     */
    private void setData(final MallProductEntry data) {
        // The logo URL is parsed without an emptiness check. The product picture below does check
        // for an empty URL.
        mIvBrandIcon.setImageURI(Uri.parse(data.getLogo()));
        String title = data.getTitle();
        mTvProductTitle.setText(title);
        // The count is prefixed with a space, so a hit count of 120 shows as " 120".
        mTvHitNums.setText(" " + data.getNumHits());
        mTvRebateDesc.setText(data.getRebateDesc());
        if (!TextUtils.isEmpty(data.getPicUrl())) {
            mIvProductPic.setImageURI(Uri.parse(data.getPicUrl()));
        } else {
            mIvProductPic.setImageURI((Uri) null);
        }
    }

    @Override
    public void populate(Entry data) {
        if (null != data) {
            if (data instanceof MallProductEntry) {
                mData = (MallProductEntry) data;
                setData(mData);
            }
            // Every non-null populate sets a fresh tap handler that replaces the old one. This
            // happens even when the entry is not a MallProductEntry.
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        String mAction = "com.sylalin.app.intent.action.mall.index.brand.detail";
                        Intent intent = new Intent();
                        // The action Intent is stored on the entry itself. The listener gets both
                        // what was tapped and what to do with it through the single entry
                        // argument.
                        intent.setAction(mAction);
                        mData.setIntent(intent);
                        mListener.onSelectionChanged(mData, true);
                    }
                }
            });
        }
    }

    /**
     * Selection has no visual effect on this row, so both selection methods are left empty.
     */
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

}
