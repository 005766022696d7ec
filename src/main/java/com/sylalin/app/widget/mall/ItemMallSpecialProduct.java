/*
 * Shows one special-offer product card: picture, remaining stock, a title prefixed by an orange
 * discount label, and prices, including a buy-rebate deduction shown only when it is nonzero.
 * initView looks up the views once and gives the rebate-price text its struck-through style.
 * populate fills the views when given a MallProductEntry and installs a click listener. That
 * listener attaches a product-detail Intent to the stored entry and reports it to the
 * SelectionListener.
 */
package com.sylalin.app.widget.mall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import java.text.DecimalFormat;

import utan.android.melleMex.R;

public class ItemMallSpecialProduct extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {
    private SimpleDraweeView mPicImageView;
    private TextView mTvRebateTxt;
    private TextView mTvCounts;
    private TextView mTvGoods;
    private TextView mTvFinalRebatePrice;
    private TextView mTvRebatePrice;
    private TextView mTvBuyPrice;
    private MallProductEntry mData;
    private SelectionListener<Entry> mListener;
    private RelativeLayout mRlProductPic;

    public ItemMallSpecialProduct(Context context) {
        this(context, null);
    }

    public ItemMallSpecialProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(
        		R.layout.item_mall_special_product, null);
        mRlProductPic = (RelativeLayout)convertView.findViewById(R.id.rl_product_pic);
        mTvRebateTxt = (TextView)convertView.findViewById(R.id.tv_rebate_txt);
        mTvCounts = (TextView)convertView.findViewById(R.id.tv_counts);
        mTvGoods = (TextView)convertView.findViewById(R.id.tv_goods_title);
        mTvFinalRebatePrice = (TextView)convertView.findViewById(R.id.tv_finalRebatePrice);
        mTvRebatePrice = (TextView)convertView.findViewById(R.id.tv_rebatePrice);
        mTvBuyPrice = (TextView)convertView.findViewById(R.id.tv_buyRebate);
        // The strike-through style is set once at construction and kept for every entry shown.
        // setFlags on the later line replaces all flags, so it includes anti-aliasing again.
        mTvRebatePrice.getPaint().setAntiAlias(true);  
        mPicImageView = (SimpleDraweeView)convertView.findViewById(R.id.img_backgroud);
        mTvRebatePrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        addView(convertView);
    }
    
    private void setData(MallProductEntry data){

        if (!StringUtils.isEmpty(data.getPicUrl())) {
            mPicImageView.setImageURI(Uri.parse(data.getPicUrl()));
        } else {
            // A null Uri clears the image, so a previous product's picture does not remain on
            // screen.
            mPicImageView.setImageURI((Uri) null);
        }

        // Stock reads as the mall_only string, a space, the count, a space, then mall_cell_jian;
        // e.g. getNum() 5 puts " 5 " between those two strings.
        mTvCounts.setText(getResources().getString(R.string.mall_only)+" "+String.valueOf(data.getNum())+" "+getResources().getString(R.string.mall_cell_jian));

        // The title is one SpannableString: indices 0 up to discountStr.length() are orange
        // (#ff7800) and the rest black. If getRebate() gives 8 and the zhe string is one character
        // long, discountStr has length 2, so indices 0 to 1 are orange.
        String discountStr = data.getRebate()+getResources().getString(R.string.zhe);
        String goodsTitleStr = data.getTitle();
        SpannableString ss = new SpannableString(discountStr+goodsTitleStr);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7800")),0,discountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK),discountStr.length(),ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvGoods.setText(ss);
        // The pattern always prints two decimals and at least one integer digit, e.g. 3.5 becomes
        // 3.50 and 12 becomes 12.00. It is applied only to the buy rebate below; the final price
        // is concatenated unformatted.
        DecimalFormat    df   = new DecimalFormat("######0.00");  
        mTvFinalRebatePrice.setText("￥"+data.getFinalBuyRebate());

        // A zero buy rebate hides the rebate label, the deduction and the struck-through price
        // with INVISIBLE, keeping their space. Otherwise the deduction shows a minus sign and the
        // formatted amount, e.g. 5 becomes -5.00.
        if(data.getBuyRebate() == 0) {
            mTvRebateTxt.setVisibility(View.INVISIBLE);
            mTvBuyPrice.setVisibility(View.INVISIBLE);
            mTvRebatePrice.setVisibility(View.INVISIBLE);
        }
        else{
            mTvRebateTxt.setVisibility(View.VISIBLE);
            mTvBuyPrice.setVisibility(View.VISIBLE);
            mTvRebatePrice.setVisibility(View.VISIBLE);
            mTvRebatePrice.setText(data.getRebatePrice()+"");
            mTvBuyPrice.setText("-"+df.format(data.getBuyRebate()));
        }
    }

    @Override
    public void populate(Entry data) {

        // mData is assigned only for a MallProductEntry, yet the click listener is installed for
        // any non-null entry and reads mData.
        if (data != null) {
            if (data instanceof MallProductEntry) {
                mData = (MallProductEntry)data;
                setData((MallProductEntry)data);

            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set the click does nothing. Otherwise a new Intent replaces
                    // the entry's intent and the entry is reported as selected.
                    if (mListener != null) {
                        Intent intent = new Intent();
                        intent.setAction("com.sylalin.app.intent.action.mall.index.product.detail");
                        mData.setIntent(intent);
                        mListener.onSelectionChanged(mData, true);

                    }
                }
            });
        }
    }

    /**
     * No selection state is kept; this method and setXSelected have empty bodies.
     */
    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void setXSelected(boolean selected) {

    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        mListener = listener;
    }

}
