/*
 * Renders one mall search result as a list item. The constructor inflates a fixed layout and
 * caches its child views. populate accepts an Entry and acts only when it is a MallProductEntry:
 * it stores the entry, fills the title, discount, prices and picture, shows or hides the
 * flash-sale banner and presale badge, then installs a click listener. A click attaches a
 * product-detail action Intent to the stored entry and reports it to the listener given to
 * setSelectionListener, unless the entry is marked presale (getIsPresale() == 1). setSelectable
 * and setXSelected have empty bodies.
 */
package com.sylalin.app.widget.mall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import utan.android.melleMex.R;

/**
 * 
 * @ClassName: ItemMallSearchProduct
 * @Description: 搜索结果item
 * 
 * 
 */
public class ItemMallSearchProduct extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {
    private TextView mallProductTitle;
    private TextView mallProductRebate;
    private TextView mallProductOldPrice;
    private TextView mallProductActiveTitle;
    private TextView mallProductCounts;
    private RelativeLayout mallProductTopLayout;
    private TextView mallProductNewPrice;

    private ImageView mallProductImg;
    /**
     * Set only through setSelectionListener; while it is null, clicks are ignored.
     */
    private SelectionListener<Entry> mListener;
    private ImageView mallProductActiveUnopen;
    /**
     * Last product passed to populate; the click listener reads it, and that listener is installed
     * only after this field is set.
     */
    private MallProductEntry mEntry;


    public ItemMallSearchProduct(Context context) {
        this(context, null);
    }

    public ItemMallSearchProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated with a null root and then added as this layout's only child, so every
        // findViewById below searches just that inflated subtree.
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_mall_search_product, null);
        mallProductTopLayout = (RelativeLayout) convertView.findViewById(R.id.mall_product_top_layout);
        mallProductTitle = (TextView) convertView.findViewById(R.id.mall_product_name);
        mallProductRebate = (TextView) convertView.findViewById(R.id.tv_rebate);
        mallProductNewPrice = (TextView) convertView.findViewById(R.id.tv_new_price);
        mallProductOldPrice = (TextView) convertView.findViewById(R.id.tv_old_price);
        mallProductActiveUnopen = (ImageView) convertView.findViewById(R.id.mall_product_active_unopen);
        mallProductActiveTitle = (TextView) convertView.findViewById(R.id.mall_active_title);
        mallProductCounts = (TextView) convertView.findViewById(R.id.tv_counts);
        mallProductImg = (ImageView)convertView.findViewById(R.id.mall_img_product);

        addView(convertView);
    }

    private void setData(MallProductEntry entry) {
          /* 商品名称 */
        mallProductTitle.setText(entry.getTitle());
        /* 折扣 */
        if(entry.getRebate() == 10) {
            mallProductRebate.setVisibility(View.INVISIBLE);
        }
        else{
            mallProductRebate.setVisibility(View.VISIBLE);
            mallProductRebate.setText(entry.getRebate() + getResources().getString(R.string.zhe));

        }

        /* 折后价 */
        mallProductNewPrice.setText(entry.getRebatePrice()+"");
        /* 原价 */
        mallProductOldPrice.setText("￥" + entry.getPrice());
        // An empty picture URL clears the drawable, so an image from an earlier entry does not
        // stay if populate is called again.
        if (!StringUtils.isEmpty(entry.getPicUrl())) {
            ImageLoader.getInstance(getContext())
                    .display(mallProductImg, entry.getPicUrl());
        } else {
            mallProductImg.setImageDrawable(null);
        }

        // The original price is drawn struck through. setFlags replaces every paint flag, so
        // anti-aliasing is listed again alongside the strike-through flag.
        mallProductOldPrice.getPaint().setAntiAlias(true);
        mallProductOldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        /*是否限时秒杀*/
        if(entry.getType() == 1) {
            mallProductActiveTitle.setText(getResources().getString(R.string.totay_second_kill));
            mallProductCounts.setText(getResources().getString(R.string.shengyu) + entry.getNum());
            mallProductTopLayout.setVisibility(View.VISIBLE);

        }
        /*不是限时秒杀*/
        else{
            mallProductTopLayout.setVisibility(View.GONE);
        }
        /*是否预约*/
        if(entry.getIsPresale() == 1 && !StringUtils.isEmpty(entry.getPresalePicUrl())){
            ImageLoader.getInstance(getContext())
                    .display(mallProductActiveUnopen, entry.getPresalePicUrl(), new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            mallProductActiveUnopen.setVisibility(View.VISIBLE);
                            mallProductActiveUnopen.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            mallProductActiveUnopen.setImageResource(R.drawable.waiting);
                        }

                    });
        }
        /*非预约*/
        else{
            mallProductActiveUnopen.setVisibility(View.GONE);
        }

       

    }


    /**
     * Set this item to be selectable or non-selectable.
     * 
     * @param selectable whether this item is selectable
     */
    @Override
    public void setSelectable(boolean selectable) {
    }

    /**
     * Change the selected status of this item.
     * 
     * @param selected whether this item has been selected.
     * @see #setSelectable(boolean)
     */
    @Override
    public void setXSelected(boolean selected) {
    }

    /**
     * Add a listener to listen this item's checked status.
     * 
     * @param listener SelectionListener
     */
    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        mListener = listener;
    }

    /**
     * Fill data into this item view.
     * 
     * @param data An Item entry object.
     */
    @Override
    public void populate(Entry data) {
        // Null and non-MallProductEntry inputs are ignored, leaving the previous content on
        // screen. Each accepted call installs a new click listener, replacing the old one.
        if (data != null && data instanceof MallProductEntry) {
            mEntry = (MallProductEntry)data;
            setData((MallProductEntry) data);
            setOnClickListener(new thisOnClickListener());
        }
    }


    class thisOnClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            // Presale entries never report a selection, and nothing happens before a listener is
            // set. Each click builds a fresh Intent and overwrites the one stored on the entry.
            if (mListener != null && mEntry.getIsPresale()!=1) {
                String mAction = "com.sylalin.app.intent.action.mall.index.product.detail";
                Intent intent = new Intent();
                intent.setAction(mAction);
                mEntry.setIntent(intent);
                mListener.onSelectionChanged(mEntry, true);

            }

        }
    }



}
