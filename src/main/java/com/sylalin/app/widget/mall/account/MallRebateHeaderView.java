/*
 * Shows the withdrawable rebate amount at the top of the rebate screen, with a withdraw button
 * that is visible only when there is an amount. populate passes the string straight to setData,
 * which chooses between the two states. A button click becomes a selection event sent to the
 * listener given by setSelectionListener.
 */
package com.sylalin.app.widget.mall.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class MallRebateHeaderView extends RelativeLayout implements Populatable<String>,
        Selectable<String> {

    private SelectionListener<Entry> mListener;
    private TextView mTvRebateCoin;
    private Button mBtnWithdraw;

    public MallRebateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MallRebateHeaderView(Context context) {
        this(context, null);
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.activity_mall_rebate_header, null);
        mTvRebateCoin = (TextView) contentView.findViewById(R.id.tv_rebate_coin);
        mBtnWithdraw = (Button) contentView.findViewById(R.id.btn_withdraw);
        // myOnClickListener is declared below, but field initializers run before the constructor
        // body reaches initView, so it is already set here.
        mBtnWithdraw.setOnClickListener(myOnClickListener);
        addView(contentView);
    }

    private void setData(String extractableMoney) {
        // An empty value, the text "null" (as the account screen reads it) or exactly "0" counts
        // as nothing to withdraw. "0.00" does not match, so it shows the button.
        if (StringUtils.isEmpty(extractableMoney) || extractableMoney.equals("null")
                || extractableMoney.equals("0")) {
            mTvRebateCoin.setText("0");
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift between the two states.
            mBtnWithdraw.setVisibility(View.INVISIBLE);
        } else {
            mTvRebateCoin.setText(extractableMoney);
            mBtnWithdraw.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void populate(String data) {
        setData(data);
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

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a listener a click does nothing. Each click builds a fresh Entry carrying
            // only an app Intent whose action names the withdraw click, so receivers tell this
            // event apart by that action; it is always reported as selected.
            if (mListener != null) {
                Entry mData = new Entry();
                Intent intent = new Intent();
                intent.setAction("com.sylalin.app.intent.action.mall.fanli.draw.onclick");
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);
            }
        }
    };
}
