/*
 * Shows a user's follow and fans lists as two pager pages of UsercenterFragment, starting on the
 * page named by the launching intent's action. The user id from EXTRA_UID goes into each page's
 * arguments. The radio group and the pager drive each other: page changes check the matching
 * button, and button checks move the pager. The right title button drops down a search popup, and
 * its selection listener either dismisses the popup or opens SearchFriendResultActivity with the
 * chosen name as the search key.
 */
package com.sylalin.app.ui.usercenter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sylalin.app.data.Entry;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.dialog.DialogUserCenterSearchPop;

import utan.android.melleMex.R;

public class FollowAndFansActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup mRadioGroup;
    private RadioButton mRbUsercenterFollow;
    private RadioButton mRbUsercenterFans;
    private Button mBtnSearch;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;

    /**
     * Holds the launching intent's action, which initView compares against the follow and fans
     * actions to pick the starting page.
     */
    private String mAction;

    private PopupWindow mPopFilter;
    private DialogUserCenterSearchPop popView;
    private View mTopView;

    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_and_fans);
        mAction = getIntent().getAction();
        mUserId = this.getIntent().getExtras()
                .getString(Intent.EXTRA_UID);

        initView();
    }

    private void initView() {
        // The popup wraps popView and fills the screen. Its selection listener is the
        // mSelectionListener field, which is already set once the instance has been constructed.
        popView = new DialogUserCenterSearchPop(this);
        mPopFilter = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popView.setSelectionListener(mSelectionListener);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_usercenter);
        mRadioGroup.setOnCheckedChangeListener(this);
        mRbUsercenterFollow = (RadioButton) findViewById(R.id.rb_usercenter_follow);
        mRbUsercenterFans = (RadioButton) findViewById(R.id.rb_usercenter_fans);
        mBtnSearch = (Button) findViewById(mellemex.res.R.id.btn_right);

        mTopView = findViewById(R.id.view_top);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // The page listener is attached before the start page is chosen, so moving to page 1 for
        // the fans action reaches onPageSelected and checks the fans button. An action that
        // matches neither string leaves the pager on its first page.
        mViewPager.setOnPageChangeListener(this);
        if (mAction.equals("com.sylalin.app.intent.action.follow")) {
            mViewPager.setCurrentItem(0);
        } else if (mAction.equals("com.sylalin.app.intent.action.fans")) {
            mViewPager.setCurrentItem(1);
        }

        mBtnSearch.setOnClickListener(this);
        findViewById(mellemex.res.R.id.btn_left).setOnClickListener(this);
    }

    /**
     * Called from onPageSelected. Any position other than 0 or 1 changes nothing.
     */
    private void setRadioCheck(int position) {
        switch (position) {
            case 0:
                mRbUsercenterFollow.setChecked(true);
                mRbUsercenterFans.setChecked(false);
                break;
            case 1:
                mRbUsercenterFollow.setChecked(false);
                mRbUsercenterFans.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void showPopFilter() {
        // 配置选择筛选栏
        mPopFilter.setFocusable(true);
        mPopFilter.setOutsideTouchable(true);
        mPopFilter.update();
        // The background is black with alpha 0xB4, which is 180 of 255, so it is about 71 percent
        // opaque behind the popup content.
        mPopFilter.setBackgroundDrawable(new ColorDrawable(0xB4000000));

        // 动画效果 从顶部弹入
        popView.setAnimation(AnimationUtils.loadAnimation(this,
                R.anim.play_dialog_top_enter));

        mPopFilter.setAnimationStyle(R.style.AnimationFade);
        // Drops down from mTopView, the view_top view, rather than from the search button that was
        // tapped.
        mPopFilter
                .showAsDropDown(mTopView);
    }

    @Override
    public void onClick(View view) {
        // Handles only the two title buttons: the left one closes the activity and the right one
        // opens the search popup.
        switch (view.getId()) {
            case mellemex.res.R.id.btn_left:
                FollowAndFansActivity.this.finish();
                break;
            case mellemex.res.R.id.btn_right:
                showPopFilter();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_usercenter_follow:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.rb_usercenter_fans:
                mViewPager.setCurrentItem(1);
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

    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 is follow and every other position is fans. getCount keeps positions at 0
            // or 1.
            String type = null;
            if (position == 0) {
                type = "follow";
            } else {
                type = "fans";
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
            return 2;
        }
    }

    /**
     * Entries without an intent are ignored, and so are intent actions other than the two matched
     * below.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
        @Override
        public void onSelectionChanged(Entry item,
                boolean selected) {
            if (null != item.getIntent()) {
                String action = item.getIntent().getAction();
                if (action
                        .equals("com.sylalin.app.intent.action.dismisssearch")) {
                    mPopFilter.dismiss();
                } else if (action
                        .equals("com.sylalin.app.intent.action.searchresult")) {
                    // The search result screen reads the key back from this same extra name in its
                    // onCreate, with the entry's name as the value.
                    Intent intent = new Intent();
                    intent.putExtra("com.sylalin.app.intent.extra.usercentersearchkey",
                            item.getName());
                    intent.setClass(FollowAndFansActivity.this,
                            SearchFriendResultActivity.class);
                    startActivity(intent);
                }
            }
        }
    };
}
