/*
 * Shows one product from the serialized MallProductEntry passed in its arguments: image, styled
 * title with discount badge, struck-through original price, rebate price and text, final price,
 * hit count and stock. A click on the whole view or on the buy button raises the hit count on the
 * entry held here and on screen, then routes by the entry's jump type. Type 1 opens a special by
 * zcid, type 2 opens the jump URL when it is not empty, type 3 opens the product detail, and any
 * other type only counts the hit.
 */
package com.sylalin.app.ui.mall;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.widget.mall.RoundedBackgroundSpan;

import utan.android.melleMex.R;

public class MallGoodsFragment extends BaseFragment {

    private SimpleDraweeView mProductImageView;
    private TextView mProductTitleView;
    private TextView mProductPriceView;
    private TextView mProductRebatePriceView;
    private TextView mProductRebateDescView;
    private TextView mProductFinalBuyPriceView;
    private TextView mProductHitNumView;
    private TextView mProductNumView;
    private Button mBuyView;
    private MallProductEntry mProductEntry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The product is read before the views are bound, because setData and both click handlers
        // depend on it.
        View contentView =  inflater.inflate(R.layout.widget_fragment_mall_goods, container, false);
        mProductEntry = (MallProductEntry) getArguments().getSerializable("com.sylalin.app.intent.extra.productdata");
        initView(contentView);
        setData();
        return contentView;
    }

    private void initView(View view) {
        mProductImageView = (SimpleDraweeView) view.findViewById(R.id.img_product_image);
        mProductTitleView = (TextView) view.findViewById(R.id.tv_product_title);
        mProductPriceView = (TextView) view.findViewById(R.id.tv_product_price);
        mProductRebatePriceView = (TextView) view.findViewById(R.id.tv_product_rebate_price);
        mProductRebateDescView = (TextView) view.findViewById(R.id.tv_product_rebate_desc);
        mProductFinalBuyPriceView = (TextView) view.findViewById(R.id.tv_product_final_buy_rebate);
        mProductHitNumView = (TextView) view.findViewById(R.id.tv_product_hit_num);
        mProductNumView = (TextView) view.findViewById(R.id.tv_product_num);
        mBuyView = (Button) view.findViewById(R.id.btn_product_to_buy);
        
        // Does nothing when the fragment was given no product; the buy button gets its handler
        // only in setData, and only when a product exists.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProductEntry == null) {
                    return;
                }
                // The shown count and the stored count are both raised by one, so a second click
                // shows the next number, not the same one.
                mProductHitNumView.setText(" " + (mProductEntry.getNumHits() + 1));
                mProductEntry.setNumHits(mProductEntry.getNumHits() + 1);
                
                if(mProductEntry.getJumpType() == 1) {
                    SylalinApplication.getInstance().gotoSpecial(mProductEntry.getZcid());
                } else if (mProductEntry.getJumpType() == 2) {
                    if(!TextUtils.isEmpty(mProductEntry.getJumpUrl())) {
                        SylalinApplication.getInstance().gotoBroswer(mProductEntry.getJumpUrl());
                    }
                } else if (mProductEntry.getJumpType() == 3) {
                    SylalinApplication.getInstance().gotoTaobaoProductDetail(getActivity(), mProductEntry);
                }
            }
        });
    }

    /**
     * Skipped when there is no product, which leaves every view as the layout defines it and the
     * buy button with no click handler.
     */
    private void setData() {
        if (mProductEntry != null) {
            if (!TextUtils.isEmpty(mProductEntry.getPicUrl())) {
                mProductImageView.setImageURI(Uri.parse(mProductEntry.getPicUrl()));
            }
            // The title gets a trailing space and the discount text is padded with spaces on both
            // sides; for a title "Bag", titleLength is 4 and the badge spans runs from index 4 to
            // the end.
            String title = mProductEntry.getTitle() + " ";
            int titleLength = title.length();
            String rebate = " " + mProductEntry.getRebate() + getResources().getString(R.string.zhe) + " ";
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title + rebate);
            stringBuilder.setSpan(new RoundedBackgroundSpan(), titleLength, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan with a plain int sets the size in pixels, not in scaled units.
            stringBuilder.setSpan(new AbsoluteSizeSpan(25), titleLength, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mProductTitleView.setText(stringBuilder);
            mProductPriceView.setText("￥" + mProductEntry.getPrice());
            mProductPriceView.getPaint().setAntiAlias(true);
            // setFlags replaces all paint flags with anti-aliasing plus strike-through, which
            // draws the original price crossed out.
            mProductPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint .STRIKE_THRU_TEXT_FLAG);
            mProductRebatePriceView.setText("￥" + mProductEntry.getRebatePrice());
            mProductRebateDescView.setText(getString(R.string.mall_buy_return2) + mProductEntry.getBuyRebate() + getString(R.string.mall_cell_yuan));
            String finalBuyRebate = "￥" + mProductEntry.getFinalBuyRebate();
            SpannableStringBuilder finalBuyStyle = new SpannableStringBuilder(finalBuyRebate);
            // The currency sign at index 0 is drawn at 30 px and the digits from index 1 to the
            // end at 38 px.
            finalBuyStyle.setSpan(new AbsoluteSizeSpan(30), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalBuyStyle.setSpan(new AbsoluteSizeSpan(38), 1, finalBuyStyle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mProductFinalBuyPriceView.setText(finalBuyStyle);
            mProductHitNumView.setText(" " + mProductEntry.getNumHits());
            mProductNumView.setText(getString(R.string.mall_xianliang) + mProductEntry.getNum() + " " + getString(R.string.mall_cell_jian));
            // Handles a buy click the same way as a click on the whole view: it counts the hit,
            // then routes by jump type.
            mBuyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mProductHitNumView.setText(" " + (mProductEntry.getNumHits() + 1));
                    mProductEntry.setNumHits(mProductEntry.getNumHits()+1);
                    
                    if(mProductEntry.getJumpType() == 1) {
                        SylalinApplication.getInstance().gotoSpecial(mProductEntry.getZcid());
                    } else if (mProductEntry.getJumpType() == 2) {
                        if(!TextUtils.isEmpty(mProductEntry.getJumpUrl())) {
                            SylalinApplication.getInstance().gotoBroswer(mProductEntry.getJumpUrl());
                        }
                    } else if (mProductEntry.getJumpType() == 3) {
                        SylalinApplication.getInstance().gotoTaobaoProductDetail(getActivity(), mProductEntry);
                    }
                    
                }
            });
        }
    }
}
