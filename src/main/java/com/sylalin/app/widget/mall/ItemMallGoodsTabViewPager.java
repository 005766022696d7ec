/*
 * Shows a limited-time sale block: a title, a countdown and a swipeable pager with one product per
 * page, plus a dot indicator. populate takes a VouchPartOne2LimitBuyEntry, keeps its product list
 * and feeds that list to a fragment adapter. That adapter builds a MallGoodsFragment for each
 * product. When the countdown ends, the product list is sent to the listener with a part-one
 * request action. setFragmentManager must be called before the first successful populate, because
 * the adapter is built once with whatever manager is stored at that moment. Page changes move the
 * focused dot.
 */
package com.sylalin.app.widget.mall;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.ams.mall.index.GetListOfVouchPartOne2LimitBuyRequest;
import com.sylalin.app.controller.FragmentManagerable;
import com.sylalin.app.controller.ViewPagerAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.mall.MallProductListEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.ui.mall.MallGoodsFragment;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.sns.OvalLayout;

import utan.android.melleMex.R;

/**
 * <p>
 * Description: this widget is use to display the product info
 * </p>
 * 
 */
public class ItemMallGoodsTabViewPager extends RelativeLayout implements
        Populatable<Entry>, Selectable<Entry>, ViewPager.OnPageChangeListener,
        FragmentManagerable {
    private android.support.v4.view.ViewPager mViewPager;
    private RelativeLayout mRLOvalLayout;
    private OvalLayout mOvalLayout;
    private CustomDigitalClock mDigitalClock;
    private TextView mTitleView;
    private SelectionListener<Entry> mListener;
    /**
     * The action string is shared by the countdown callback and the click handler. Each of them
     * overwrites it just before use.
     */
    private String mAction;
    /**
     * oldIndex and curIndex both start at 0, so the first page change sets dot 0 back to normal.
     */
    private int oldIndex = 0;
    private int curIndex = 0;
    private MallProductListEntry mProductListEntry;
    private GetListOfVouchPartOne2LimitBuyRequest.VouchPartOne2LimitBuyEntry partOne2LimitBuyEntry;
    private MallGoodsViewPagerAdapter mMallGoodsViewPagerAdapter;
    private FragmentManager mFragmentManager;

    public ItemMallGoodsTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemMallGoodsTabViewPager(Context context) {
        this(context, null);
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.mall_index_item_goods_tab_view_pager, null);
        mRLOvalLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_ovallayout);
        mViewPager = (ViewPager) convertView.findViewById(R.id.pager);
        mTitleView = (TextView) convertView
                .findViewById(R.id.mall_index_item_tab_title);
        mDigitalClock = (CustomDigitalClock) convertView
                .findViewById(R.id.remainTime);
        mOvalLayout = (OvalLayout) convertView.findViewById(R.id.ol_layout);
        this.addView(convertView);
    }

    private void setProductListData(
            GetListOfVouchPartOne2LimitBuyRequest.VouchPartOne2LimitBuyEntry partOne2LimitBuyEntry) {
        // This is assigned before the adapter is created and before getCount is used. Both of
        // those read this field.
        mProductListEntry = partOne2LimitBuyEntry.getProductListEntry();
        // Multiplying by a long literal makes the product a long even if getEndTime returns an
        // int. An end time of 3600 becomes 3,600,000.
        mDigitalClock.setEndTime(partOne2LimitBuyEntry.getEndTime() * 1000L);
        mTitleView.setText(partOne2LimitBuyEntry.getTitle());

        // The dot row appears only when there are two or more products. With exactly one product
        // it is INVISIBLE, which keeps its space, so the block's height does not change.
        if (mProductListEntry.getEntries().size() > 1) {
            mRLOvalLayout.setVisibility(View.VISIBLE);
        } else {
            mRLOvalLayout.setVisibility(View.INVISIBLE);
        }
        // Each bind installs a new countdown callback. The callback reads mListener and
        // mProductListEntry only when the time runs out.
        mDigitalClock.setClockListener(new CustomDigitalClock.ClockListener() {

            @Override
            public void timeEnd() {
                if (mListener != null) {
                    mAction = "com.sylalin.app.intent.action.mall.index.part.one.request";
                    Intent intent = new Intent();
                    intent.setAction(mAction);
                    mProductListEntry.setIntent(intent);
                    mListener.onSelectionChanged(mProductListEntry, true);
                }
            }
        });

        // The adapter is created and attached to the pager once. Later binds reuse it and only
        // swap its data.
        if (mMallGoodsViewPagerAdapter == null) {
            mMallGoodsViewPagerAdapter = new MallGoodsViewPagerAdapter(
                    mFragmentManager);
            mViewPager.setAdapter(mMallGoodsViewPagerAdapter);
        }
        // The old dots are cleared before being rebuilt, so their number matches the new list.
        // Three products give three dots; one product gives none.
        mOvalLayout.clearLayout();
        mMallGoodsViewPagerAdapter.setData(mProductListEntry);
        // getCount reads the outer mProductListEntry, which was replaced at the top of this
        // method. That keeps the dot count equal to the page count.
        if (mMallGoodsViewPagerAdapter.getCount() > 1) {
            mOvalLayout.setOvalLayout(mMallGoodsViewPagerAdapter.getCount(),
                    R.layout.widget_mall_dot);
        }
        mMallGoodsViewPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void populate(Entry data) {
        if (data != null) {
            if (data instanceof GetListOfVouchPartOne2LimitBuyRequest.VouchPartOne2LimitBuyEntry) {
                partOne2LimitBuyEntry = (GetListOfVouchPartOne2LimitBuyRequest.VouchPartOne2LimitBuyEntry) data;
                setProductListData(partOne2LimitBuyEntry);
            }

            // The page-change listener is attached on every non-null populate, even when the entry
            // is of another type.
            mViewPager.setOnPageChangeListener(this);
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
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // One dot a product page.
        curIndex = position;
        // Going from page 0 to page 2 resets dot 0 to normal, focuses dot 2 and leaves oldIndex at
        // 2 for the next change.
        mOvalLayout.setDotNormalAd(oldIndex, R.drawable.dot_normal_mall);
        mOvalLayout.setDotFocusedAd(curIndex, R.drawable.dot_focused_mall);
        oldIndex = curIndex;
    }

    @Override
    public void setFragmentManager(FragmentManager fm) {
        this.mFragmentManager = fm;
    }

    /**
     * Serves one page per product in the current list. It passes the product to its fragment
     * through the fragment's arguments.
     */
    class MallGoodsViewPagerAdapter extends ViewPagerAdapter {

        public MallGoodsViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // The constructor runs inside setProductListData after mProductListEntry has been
            // assigned. It therefore starts with the current list.
            setListEntry(mProductListEntry);
        }

        public void setData(ListEntry listEntry) {
            setListEntry(listEntry);
        }

        @Override
        public int getCount() {
            return mProductListEntry.getEntries().size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment. The product reaches it only through the serialized
            // argument under this key.
            MallGoodsFragment mallFragment = new MallGoodsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.sylalin.app.intent.extra.productdata",
                    getEntry(position));
            mallFragment.setArguments(bundle);
            return mallFragment;
        }

    }

    class thisOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mAction = "com.sylalin.app.intent.action.mall.index.limit.detail";
                Intent intent = new Intent();
                intent.setAction(mAction);
                mProductListEntry.setIntent(intent);
                mListener.onSelectionChanged(mProductListEntry, true);
            }
        }
    }

}
