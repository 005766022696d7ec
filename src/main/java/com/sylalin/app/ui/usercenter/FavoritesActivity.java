/*
 * Shows a user's favorites as three swipeable pages, each a UsercenterFragment whose arguments
 * tell it which list to show: take, knowledge or goods. The user id comes from the launching
 * intent's EXTRA_UID extra and is passed on to every page. A radio group above the pager mirrors
 * the current page. Checking a button moves the pager, and a page change checks the matching
 * button, so the two listeners keep tabs and pages in step in both directions. The left title
 * button closes the activity.
 */
package com.sylalin.app.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sylalin.app.ui.BaseFragmentActivity;

import utan.android.melleMex.R;

public class FavoritesActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;
    private RadioButton mRbTalk;
    private RadioButton mRbKnowledge;
    private RadioButton mRbGoods;
    private ViewPager mViewPager;
    private FavoriteViewPagerAdapter mAdapter;

    private String mUserId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        // Read before initView, because the adapter's getItem copies mUserId into each fragment's
        // arguments.
        mUserId = this.getIntent().getExtras()
                .getString(Intent.EXTRA_UID);

        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new FavoriteViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(this);
        mRadioGroup = (RadioGroup) findViewById(mellemex.res.R.id.rg_fav);
        mRbTalk = (RadioButton) findViewById(R.id.rb_take);
        mRbKnowledge = (RadioButton) findViewById(R.id.rb_knowledge);
        mRbGoods = (RadioButton) findViewById(R.id.rb_goods);

        findViewById(mellemex.res.R.id.btn_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FavoritesActivity.this.finish();
            }
        });
        
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Called from onPageSelected, and positions outside 0 to 2 change nothing. Checking a button
     * inside the group also fires onCheckedChanged, which then asks the pager for the page it is
     * already on.
     */
    private void setRadioCheck(int position) {
        switch (position) {
            case 0:
                mRbTalk.setChecked(true);
                mRbKnowledge.setChecked(false);
                mRbGoods.setChecked(false);
                break;
            case 1:
                mRbTalk.setChecked(false);
                mRbKnowledge.setChecked(true);
                mRbGoods.setChecked(false);
                break;
            case 2:
                mRbTalk.setChecked(false);
                mRbKnowledge.setChecked(false);
                mRbGoods.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button id to its page index, the reverse of setRadioCheck. Any other id leaves
        // the pager where it is.
        switch (checkedId) {
            case R.id.rb_take:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_knowledge:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rb_goods:
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setRadioCheck(position);
    }

    /**
     * FragmentStatePagerAdapter may drop off-screen fragments and call getItem again later, so
     * each call builds a fresh fragment from the position alone.
     */
    class FavoriteViewPagerAdapter extends FragmentStatePagerAdapter {

        public FavoriteViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            String type = null;
            // Position 0 is take, 1 is knowledge, and any other value falls to goods. getCount
            // keeps positions within 0 to 2.
            if (position == 0) {
                type = "take";
            } else if (position == 1) {
                type = "knowledge";
            } else {
                type = "goods";
            }
            UsercenterFragment fragment = new UsercenterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("com.sylalin.app.intent.action.usercentertype", type);
            bundle.putString(Intent.EXTRA_UID, mUserId);
            
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
