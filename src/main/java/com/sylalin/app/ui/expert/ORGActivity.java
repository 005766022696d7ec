/*
 * Shows one organization passed in the intent: its name and intro, a scrolling banner built from
 * its picture addresses, and a grid of its experts. onCreate runs initView before initData,
 * because initData writes into the views and adapter that initView creates. The banner is started
 * after initData has built its pages, and only when there is at least one page. The back button
 * closes the screen, and the add button hands a fixed registration page to the application's
 * browser helper.
 */
package com.sylalin.app.ui.expert;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.expert.ExpertOrginfo;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.widget.banner.MyImgScroll;
import com.sylalin.app.widget.expert.ORGExpertItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utan.android.melleMex.R;

public class ORGActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final Random RANDOM = new Random();

    private EntryAdapter eAdapter;
    private GridView mGridView;

    private TextView tv_institution_desc;
    private TextView tv_institution_name;
    private Button btn_add;
    private Button btn_back;

    private List<View> listViews;

    private MyImgScroll myPager;
    private LinearLayout ovalLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.expert_org_activity);

        initView();
        initData();

        // initData always leaves a list here, so an organization without pictures only leaves the
        // banner unstarted.
        if (listViews != null && listViews.size() != 0) {
            myPager.start(this, listViews, 4000, ovalLayout, R.layout.widget_top_dot,
                    mellemex.res.R.id.ad_item_v, mellemex.res.R.drawable.dot_focused_ad,
                    mellemex.res.R.drawable.dot_normal_ad);
        }

    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gv_expert);
        eAdapter = new EntryAdapter(this);
        eAdapter.setState(3);
        mGridView.setAdapter(eAdapter);

        tv_institution_name = (TextView) findViewById(mellemex.res.R.id.tv_institution_name);
        tv_institution_desc = (TextView) findViewById(mellemex.res.R.id.tv_institution_desc);
        btn_add = (Button) findViewById(mellemex.res.R.id.btn_add);
        btn_add.setOnClickListener(this);
        btn_back = (Button) findViewById(mellemex.res.R.id.btn_back);
        btn_back.setOnClickListener(this);

        myPager = (MyImgScroll) findViewById(mellemex.res.R.id.myvp);
        ovalLayout = (LinearLayout) findViewById(mellemex.res.R.id.vb);

    }

    private void initData() {
        // The extras and this entry must both be present; otherwise the calls below fail before
        // any text is set.
        ExpertOrginfo datas = (ExpertOrginfo) getIntent().getExtras().get(
                "com.sylalin.app.intent.extra.Expert.Orginfo");

        tv_institution_desc.setText(datas.getIntro());
        tv_institution_name.setText(datas.getOrgName());

        InitViewPager(datas.getOrgPic());

        eAdapter.clear();
        ListEntry eListEntry = datas.getExperinfos();
        // Each expert entry gets the ORGExpertItem view name before it is added, so the grid draws
        // it with that item view.
        for (int i = 0; i < eListEntry.getEntries().size(); i++) {
            eListEntry.getEntries().get(i).setViewName(ORGExpertItem.class.getName());
        }
        eAdapter.add(eListEntry.getEntries());
        eAdapter.setState(4);
        eAdapter.notifyDataSetChanged();
        mGridView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one ImageView per picture address, in list order, stretched to fill its page, into
     * listViews for the banner. An empty list gives no pages.
     */
    private void InitViewPager(List<String> list) {
        listViews = new ArrayList<View>();

        for (String urlPic : list) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance(this).display(imageView, urlPic);
            listViews.add(imageView);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case mellemex.res.R.id.btn_back:
                finish();
                break;
            case mellemex.res.R.id.btn_add:
                SylalinApplication.getInstance().gotoBroswer("http://www.babyapp.example/register/org");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eAdapter.clear();
        // listViews is created in initData, so it is set whenever onCreate has finished.
        listViews.clear();
    }

}
