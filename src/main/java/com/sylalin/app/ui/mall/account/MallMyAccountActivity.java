package com.sylalin.app.ui.mall.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.mall.account.MallUserProfileEntry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsAuthenServiceM;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.broswer.BroswerActivity;
import com.sylalin.app.ui.messagebox.MessageListActivity;
import com.sylalin.app.utils.StringUtils;

import utan.android.melleMex.R;

/**
 * Account overview showing the unread order badge, the rebate amount and the extractable balance,
 * loaded once in onCreate.
 */
public class MallMyAccountActivity extends BaseActivity {

    private RelativeLayout loading;

    private RelativeLayout mRlMyOrder;
    private RelativeLayout mRlMyRebate;
    private RelativeLayout mRlContactRongrong;

    private TextView mTvMyOrderNum;
    private TextView mFanliView;
    private TextView mTvAccountBalance;
    private TextView mTvWhat;

    /**
     * Stays null until the profile request succeeds. Until then, the rebate and "what" clicks do
     * nothing.
     */
    private MallUserProfileEntry profileEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_my_account);

        initView();
        getMallUserProfile();
    }

    private void initView() {

        setTopBarTitle(R.string.account_account);

        loading = (RelativeLayout) findViewById(mellemex.res.R.id.loading);
        mRlMyOrder = (RelativeLayout) findViewById(R.id.rl_my_order);
        mRlMyRebate = (RelativeLayout) findViewById(R.id.rl_my_rebate);
        mRlContactRongrong = (RelativeLayout) findViewById(R.id.rl_contact_rongrong);
        mTvWhat = (TextView) findViewById(R.id.tv_what);

        mFanliView = (TextView) findViewById(R.id.fanliMoney);
        mTvAccountBalance = (TextView) findViewById(R.id.tv_account_balance);
        mTvMyOrderNum = (TextView) findViewById(R.id.tv_my_order_num);

        mRlMyOrder.setOnClickListener(mThisOnClickListener);
        mRlMyRebate.setOnClickListener(mThisOnClickListener);
        mRlContactRongrong.setOnClickListener(mThisOnClickListener);
        mTvWhat.setOnClickListener(mThisOnClickListener);
    }

    private void getMallUserProfile() {

        showLoading(loading);
        PsAuthenServiceM.getMallUserProfile(MallMyAccountActivity.this,
                PsPushUserData.getMallUserId(this), new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        dismissLoading(loading);
                        // On failure, data is cast to String for the toast.
                        if (isSuccess == 0) {
                            if (data != null
                                    && data instanceof MallUserProfileEntry) {
                                profileEntry = (MallUserProfileEntry) data;
                                setData((MallUserProfileEntry) data);
                            }
                        } else {
                            SylalinToast.toastShow(MallMyAccountActivity.this,
                                    (String) data);
                        }

                    }
                });

    }

    private void setData(MallUserProfileEntry entry) {
        // The badge shows only for a non-null, non-empty value other than "0". The value must be a
        // decimal integer string, or Integer.valueOf throws NumberFormatException. The count is
        // also stored so that onResume and the order screen can read it.
        if (entry.getNumUnreadOrder() != null
                && !entry.getNumUnreadOrder().equals("0")
                && !StringUtils.isEmpty(entry.getNumUnreadOrder())) {
            PsPushUserData.setMallUnreadNum(this,
                    Integer.valueOf(entry.getNumUnreadOrder()));
            mTvMyOrderNum.setVisibility(View.VISIBLE);
            mTvMyOrderNum.setText(entry.getNumUnreadOrder() + "");
        } else {
            PsPushUserData.setMallUnreadNum(this, 0);
            mTvMyOrderNum.setVisibility(View.GONE);
        }

        // The literal text "null" counts as missing here, just like null or empty, and "0" is
        // shown instead.
        if (entry.getFanliMoney() != null
                && !entry.getFanliMoney().equals("null")
                && !StringUtils.isEmpty(entry.getFanliMoney())) {
            mFanliView.setText(entry.getFanliMoney());
        } else {
            mFanliView.setText("0");
        }

        if (entry.getExtractableMoney() != null
                && !entry.getExtractableMoney().equals("null")
                && !StringUtils.isEmpty(entry.getExtractableMoney())) {
            mTvAccountBalance.setText(entry.getExtractableMoney());
        } else {
            mTvAccountBalance.setText("0");
        }
    }

    private View.OnClickListener mThisOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_my_order:
                    startActivity(new Intent(MallMyAccountActivity.this,
                            MallMyOrderActivity.class));
                    break;
                case R.id.rl_my_rebate:
                    if (profileEntry != null) {
                        Intent rebateIntent = new Intent(
                                MallMyAccountActivity.this,
                                MallMyRebateActivity.class);
                        // The raw extractable-money string is passed on as received, so it may be
                        // null or "null".
                        rebateIntent.putExtra("extractablemoney",
                                profileEntry.getExtractableMoney());
                        startActivity(rebateIntent);
                    }
                    break;
                case R.id.rl_contact_rongrong:
                    Intent msgintent = new Intent(MallMyAccountActivity.this,
                            MessageListActivity.class);
                    msgintent.putExtra("myid", 10014);
                    startActivity(msgintent);
                    break;
                case R.id.tv_what:
                    // Opens the explanation page only when a profile has loaded and it has an
                    // about URL.
                    if (profileEntry != null
                            && !StringUtils.isEmpty(profileEntry.getAboutUrl())) {

                        Intent intent = new Intent(MallMyAccountActivity.this,
                                BroswerActivity.class);
                        intent.putExtra("com.sylalin.app.intent.extra.Broswer.Url",
                                profileEntry.getAboutUrl());
                        intent.putExtra("com.sylalin.app.intent.extra.Broswer.title", getResources()
                                .getString(R.string.whatubi));
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Hides the badge once the stored count has been zeroed, for example after the order list
        // clears it. Only setData can show it again.
        if (PsPushUserData.getMallUnreadNum(this) == 0) {
            mTvMyOrderNum.setVisibility(View.GONE);
        }
    }
}
