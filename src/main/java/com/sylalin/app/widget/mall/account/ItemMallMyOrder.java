/*
 * Shows one mall order as a list row. The constructor inflates a fixed order-record layout into
 * this RelativeLayout and caches its text and image views. populate then copies a MallOrderEntry's
 * fields into those views. The views are looked up only once, so populate can be called again on
 * the same row to show another order. Input that is not a MallOrderEntry is ignored and leaves the
 * row as it was.
 */
package com.sylalin.app.widget.mall.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.account.MallOrderEntry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemMallMyOrder extends RelativeLayout implements Populatable<Entry>,
        Selectable<Entry> {

    private SelectionListener<Entry> mListener;

    private TextView mTvOrderNumber;
    private TextView mTvOrderTime;
    private TextView mTvOrderDesc;
    private TextView mTvOrderCount;
    private TextView mTvOrderStatus;
    private TextView mTvOrderMoney;
    private TextView mTvOrderRebateDesc;
    private ImageView mIvOrderPic;

    public ItemMallMyOrder(Context context) {
        this(context, null);
    }

    public ItemMallMyOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied;
        // addView below then attaches it with this RelativeLayout's default parameters.
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_mall_account_order_record, null);
        mTvOrderNumber = (TextView) contentView.findViewById(R.id.tv_order_number);
        mTvOrderTime = (TextView) contentView.findViewById(R.id.tv_order_time);
        mTvOrderDesc = (TextView) contentView.findViewById(R.id.tv_order_desc);
        mTvOrderCount = (TextView) contentView.findViewById(R.id.tv_order_count);
        mTvOrderStatus = (TextView) contentView.findViewById(R.id.tv_order_status);
        mTvOrderMoney = (TextView) contentView.findViewById(R.id.tv_order_money);
        mTvOrderRebateDesc = (TextView) contentView.findViewById(R.id.tv_order_rebate_desc);
        mIvOrderPic = (ImageView) contentView.findViewById(R.id.iv_order_pic);
        addView(contentView);
    }

    private void setData(MallOrderEntry data) {
        mTvOrderNumber.setText(data.getOrderId());
        mTvOrderTime.setText(data.getOrderTime());
        mTvOrderDesc.setText(data.getProductName());
        mTvOrderCount.setText(data.getTotalPrice());
        mTvOrderStatus.setText(data.getOrderStatus());
        // The total price is shown again here with a fixed symbol prefix; the text is concatenated
        // as is, with no number formatting.
        mTvOrderMoney.setText("\uffe5" + data.getTotalPrice());
        mTvOrderRebateDesc.setText(data.getFanliPriceDesc());
        // With an empty picture URL the image view is not touched, so a reused row keeps the
        // previous order's picture.
        if (!StringUtils.isEmpty(data.getProductPicurl())) {
            ImageLoader.getInstance(getContext()).display(mIvOrderPic, data.getProductPicurl());
        }
    }

    @Override
    public void populate(Entry data) {
        // Anything other than a MallOrderEntry, null included, leaves the row unchanged and sets
        // no click listener. Each accepted call sets a new listener, replacing any earlier one.
        if (data != null && data instanceof MallOrderEntry) {
            setData((MallOrderEntry) data);
            setOnClickListener(new MyOnClickListener());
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

    class MyOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
            }
        }
    }
}
