/*
 * Shows one rebate withdrawal record as a list row. The constructor inflates a fixed record layout
 * into this RelativeLayout and keeps its five text views. populate fills those views from a
 * MallFanliEntry, keeps the entry in mData and attaches a click listener. Inputs of any other type
 * are ignored.
 */
package com.sylalin.app.widget.mall.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.account.MallFanliEntry;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemMallMyRebate extends RelativeLayout implements Populatable<Entry>,
        Selectable<Entry> {

    private SelectionListener<Entry> mListener;

    private TextView mTvRebateMoney;
    private TextView mTvWithdrawMethod;
    private TextView mTvApplyTime;
    private TextView mTvSerialNumber;
    private TextView mTvRebateStatus;

    private MallFanliEntry mData;

    public ItemMallMyRebate(Context context) {
        this(context, null);
    }

    public ItemMallMyRebate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and added as the single child, so its root
        // layout_ attributes are not applied.
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_mall_account_rebate_record, null);
        mTvRebateMoney = (TextView) contentView.findViewById(R.id.tv_rebate_money);
        mTvWithdrawMethod = (TextView) contentView.findViewById(R.id.tv_withdraw_method);
        mTvApplyTime = (TextView) contentView.findViewById(R.id.tv_apply_time);
        mTvSerialNumber = (TextView) contentView.findViewById(R.id.tv_serial_number);
        mTvRebateStatus = (TextView) contentView.findViewById(R.id.tv_rebate_status);
        addView(contentView);
    }

    private void setData(MallFanliEntry data) {
        // An empty amount leaves the amount view as it was, so a reused row keeps the previous
        // record's amount; the other four fields are always overwritten.
        if (!StringUtils.isEmpty(data.getPrice())) {
            mTvRebateMoney.setText(data.getPrice());
        }
        mTvWithdrawMethod.setText(data.getType());
        mTvApplyTime.setText(data.getApplyTime());
        mTvSerialNumber.setText(data.getSerialNumber());
        mTvRebateStatus.setText(data.getDispStatus());
    }

    @Override
    public void populate(Entry data) {
        // Null or non-MallFanliEntry input changes nothing. A match is stored before the views are
        // filled, and each call replaces the click listener.
        if (data != null && data instanceof MallFanliEntry) {
            mData = (MallFanliEntry) data;
            setData((MallFanliEntry) data);
            setOnClickListener(new thisOnClickListener());
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    @Override
    public void setXSelected(boolean selected) {
    }

    /**
     * Only stores the listener; the click listener set in populate is what reads it.
     */
    @Override
    public void setSelectionListener(SelectionListener<Entry> mListener) {
        this.mListener = mListener;
    }

    class thisOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
            }
        }
    }
}
