/*
 * Hosts a BangContentFragment for the group passed in the intent extra and fills the top bar once
 * the fragment reports the group's header. onCreate reads the serialized BangData, hides the
 * picture tip and the search and publish buttons, and places the fragment in fl_bang with this
 * activity as its publish-type listener. The top bar is populated only in onPublishType, so it
 * stays unfilled until the fragment calls back.
 */
package com.sylalin.app.ui.tabutan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.bang.BangThreadHeadData;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.widget.sns.TopBarSns;

import utan.android.melleMex.R;

public class BangContentActivity extends BaseFragmentActivity implements
        BangContentFragment.OnPublishTypeListener {
    private BangData mData;

    private TopBarSns mTbsTop;
    private RelativeLayout mPicTip;
    private Button mBtnSearch;
    private Button mBtnPublish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_list);
        // The intent must carry extras with a BangData under this key. Without extras, getExtras()
        // returns null and this line throws.
        mData = (BangData) getIntent().getExtras().getSerializable(
                "com.sylalin.app.intent.extra.banglist");
        initView();
    }

    private void initTopView() {
        mTbsTop = (TopBarSns) findViewById(R.id.tbs_top);
        mTbsTop.populate(mData);
    }

    private void initView() {
        mPicTip = (RelativeLayout) findViewById(R.id.rlt_pic_tip);
        mPicTip.setVisibility(View.GONE);
        mBtnSearch = (Button) findViewById(R.id.btn_top_search);
        mBtnSearch.setVisibility(View.GONE);
        mBtnPublish = (Button) findViewById(R.id.btn_top_publish);
        mBtnPublish.setVisibility(View.GONE);
        BangContentFragment bangContentFragment = new BangContentFragment();
        bangContentFragment.setPublishTypeListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_bang, bangContentFragment).commit();
    }

    @Override
    public void onPublishType(Entry data) {
        // For null or any other entry type, mData is left unchanged, but the top bar is still
        // populated from it below.
        if (data != null && data instanceof BangThreadHeadData) {
            BangThreadHeadData bangData = (BangThreadHeadData) data;
            // The opener gives only the id: the top bar's title and the send type's group come
            // from the header.
            mData.setName(bangData.getName());
            mData.setMagazineId(bangData.getMagazine_id());
            if (bangData.getPublishType() != null) {
                PublishTypeData sendType = bangData.getPublishType();
                // The send type's bangId comes from the magazine id copied just above, not from
                // the id mData arrived with.
                sendType.setBangId(mData.getMagazineId());
                mData.setSendType(sendType);
            }
        }
        initTopView();
    }
}
