/*
 * Shows a first-run guide as a swipeable pager of five bundled images, with a row of five dots
 * marking the current page. On each resume it checks the login state and shows either a single
 * enter button or a login/register pair. Click handlers record that the guide was seen and move on
 * to Loft or to the quick-setting screen, finishing this activity, or hand a Loft intent to the
 * application for login or registration. On destroy the pager's views and any the adapter still
 * holds are recycled.
 */
package com.sylalin.app.ui.mellemex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.detailphotoview.PhotoUtils;
import com.sylalin.app.ui.detailphotoview.ResImagePagerAdapter;
import com.sylalin.app.ui.detailphotoview.ZoomOutPageTransformer;
import com.sylalin.app.ui.quicksetting.SelectBabyStatesActivity;
import com.sylalin.app.utils.Utility;

import utan.android.melleMex.R;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Array order is page order, and each index here matches the dot that onPageSelected
     * highlights, so adding an image also needs a sixth dot and case.
     */
    private final int[] imageResId = new int[] { R.drawable.guidepage1,
            R.drawable.guidepage2, R.drawable.guidepage3, R.drawable.guidepage4,
            R.drawable.guidepage5 };
    /**
     * Filled in initView before the adapter is built from it.
     */
    private ListEntry mDatas = new ListEntry();
    private ResImagePagerAdapter mResImagePagerAdapter;
    private ViewPager pager;
    private Button intoUtanButton;
    private Button loginButton;
    private Button registButton;
    private ImageView dot1, dot2, dot3, dot4, dot5;
    private LinearLayout login_regLayout;
    private TextView jumpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance);
        initView();
        initData();
    }

    /**
     * Runs after initView, so dot1 has already been looked up; it marks the first page as current.
     */
    private void initData() {
        dot1.setImageResource(R.drawable.dot_press);
    }

    private void initView() {
        // Each drawable id is wrapped so the shared image adapter can take plain resources.
        for (int mResId : imageResId) {
            mDatas.add(new GuideImageData(mResId));
        }
        pager = (ViewPager) findViewById(R.id.pager);
        mResImagePagerAdapter = new ResImagePagerAdapter(this, mDatas, null,
                null);
        pager.setAdapter(mResImagePagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reset all indicator dots, then highlight the selected page
                dot1.setImageResource(mellemex.res.R.drawable.dot_normal);
                dot2.setImageResource(mellemex.res.R.drawable.dot_normal);
                dot3.setImageResource(mellemex.res.R.drawable.dot_normal);
                dot4.setImageResource(mellemex.res.R.drawable.dot_normal);
                dot5.setImageResource(mellemex.res.R.drawable.dot_normal);
                // Positions 0 to 4 map to dot1 to dot5; any other position falls to default and
                // leaves every dot normal.
                switch (position) {
                case 0:
                    dot1.setImageResource(R.drawable.dot_press);
                    break;
                case 1:
                    dot2.setImageResource(R.drawable.dot_press);
                    break;
                case 2:
                    dot3.setImageResource(R.drawable.dot_press);
                    break;
                case 3:
                    dot4.setImageResource(R.drawable.dot_press);
                    break;
                case 4:
                    dot5.setImageResource(R.drawable.dot_press);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        // The true argument asks ViewPager to draw pages in reverse order while the zoom-out
        // transform runs.
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        // dip2px turns 25 density-independent pixels into screen pixels for the top padding.
        pager.setPadding(0, Utility.dip2px(25), 0, 0);

        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        dot3 = (ImageView) findViewById(R.id.dot3);
        dot4 = (ImageView) findViewById(R.id.dot4);
        dot5 = (ImageView) findViewById(R.id.dot5);
        // The optional "position" extra picks the starting page and defaults to the first page.
        // The dots are looked up first, since selecting a page highlights its dot.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        login_regLayout = (LinearLayout) findViewById(R.id.guide_login_reg);
        intoUtanButton = (Button) findViewById(R.id.intoutan);
        intoUtanButton.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.guide_login);
        loginButton.setOnClickListener(this);
        registButton = (Button) findViewById(R.id.guide_reg);
        registButton.setOnClickListener(this);

        jumpButton = (TextView) findViewById(R.id.guide_jump);
        // The string is wrapped in u tags so that Html.fromHtml renders it underlined.
        jumpButton.setText(Html.fromHtml("<u>" + getResources().getString(R.string.jumpinto) + "</u>"));
        jumpButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, not once in onCreate, so coming back from the login or register
        // screens swaps the buttons to match the new state.
        if (PsPushUserData.isLogin(this)) {
            login_regLayout.setVisibility(View.GONE);
            intoUtanButton.setVisibility(View.VISIBLE);
        } else {
            login_regLayout.setVisibility(View.VISIBLE);
            intoUtanButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utility.recycleViewGroupAndChildViews(pager, true);

        // Views that the adapter still reports as not recycled are released as well.
        for (ViewGroup view : mResImagePagerAdapter.getUnRecycledViews()) {
            Utility.recycleViewGroupAndChildViews(view, true);
        }
        // Only a hint to the runtime after the bitmaps and views are released.
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.guide_jump:
            // Marks the guide as shown, then goes to Loft if quick setting is already done,
            // otherwise to the quick-setting screen first.
            PsPushUserData.setIsShowGuide(this, true);
            if (PsPushUserData.getIsQuickSetting(this)) {
                gotoLoft();
            } else {
                gotoQuickSetting();
            }
            break;
        case R.id.intoutan:
            PsPushUserData.setIsShowGuide(this, true);
            gotoLoft();
            break;
        case R.id.guide_reg:
            // The login and register branches do not finish this activity or set the guide flag;
            // they pass a Loft intent flagged as first startup to the application, which uses it
            // for the login or registration flow.
            Intent regIntent = new Intent(this, Loft.class);
            regIntent.putExtra("com.sylalin.app.intent.extra.first_startup", true);
            SylalinApplication.getInstance().gotoRegist(regIntent);
            break;
        case R.id.guide_login:
            Intent loginIntent = new Intent(this, Loft.class);
            loginIntent.putExtra("com.sylalin.app.intent.extra.first_startup", true);
            SylalinApplication.getInstance().gotoLoginByIntent(loginIntent);
            break;
        default:
            break;
        }
    }

    /**
     * finish removes the guide from the back stack, so Back from Loft does not return here.
     */
    private void gotoLoft() {
        Intent intent = new Intent(this, Loft.class);
        startActivity(intent);
        finish();
    }
    
    private void gotoQuickSetting() {
        Intent intent = new Intent(this, SelectBabyStatesActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Adapts a drawable id to the Entry and Photoable types that ResImagePagerAdapter takes.
     */
    class GuideImageData extends Entry implements PhotoUtils.Photoable {
        private static final long serialVersionUID = 423796310979951937L;
        private int mResId;

        public GuideImageData(int resId) {
            this.mResId = resId;
        }

        @Override
        public String getPhotoUrl() {
            // No URL is given; the image is described only by its drawable id.
            return null;
        }

        @Override
        public int getResId() {
            return mResId;
        }
    }
}
