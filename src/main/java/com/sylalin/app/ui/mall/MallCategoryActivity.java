/*
 * Shows the mall's category tree as two lists: top-level categories on one side and the selected
 * category's subcategories on the other. The whole tree comes from a single MallManager request
 * when the screen opens; after that, picking a category only swaps the second list from the
 * entries already loaded. A subcategory click opens MallBrandActivity with that category entry as
 * an extra.
 */
package com.sylalin.app.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.MallManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallCategoryEntry;
import com.sylalin.app.data.mall.MallCategoryListEntry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.mall.ItemMallCategory;
import com.sylalin.app.widget.mall.ItemMallSecondCategory;
import com.umeng.analytics.MobclickAgent;

import utan.android.melleMex.R;

public class MallCategoryActivity extends BaseActivity implements View.OnClickListener {

    private Button btnLeft;
    private RelativeLayout loading;
    private LinearLayout mCategoryLayout;
    private ListView mCategoryListView;
    private ListView mCategoryDetailListView;
    
    /**
     * The two adapters share mSelectionListener, which tells the clicks apart by each entry's
     * intent action.
     */
    private EntryAdapter mCategoryAdapter;
    private EntryAdapter mCategoryDetailAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mall_all_category);
        
        initView();
        
        getAllCategoryList();
        MobclickAgent.onEvent(this, "Enter_category");
    }

    private void initView() {
        btnLeft = (Button) findViewById(mellemex.res.R.id.btn_left);
        btnLeft.setOnClickListener(this);
        loading = (RelativeLayout) findViewById(mellemex.res.R.id.loading);
        mCategoryLayout = (LinearLayout) findViewById(R.id.mall_category_layout);
        mCategoryListView = (ListView) findViewById(R.id.mall_category_list);
        mCategoryAdapter = new EntryAdapter(this);
        mCategoryAdapter.setSelectionListener(mSelectionListener);
        mCategoryListView.setAdapter(mCategoryAdapter);
        
        mCategoryDetailListView = (ListView) findViewById(R.id.mall_category_detail_list);
        mCategoryDetailAdapter = new EntryAdapter(this);
        mCategoryDetailAdapter.setSelectionListener(mSelectionListener);
        mCategoryDetailListView.setAdapter(mCategoryDetailAdapter);
    }

    /**
     * Result code 0 means success; otherwise data is shown as the error text. The loading view is
     * hidden in both cases.
     */
    private void getAllCategoryList() {
        showLoading(loading);
        MallManager.getListofAllCategory(this, new RequestListener() {
            @Override
            public void onResult(int isSuccess, Object data) {
                dismissLoading(loading);
                if (isSuccess == 0) {
                    if (data != null && data instanceof MallCategoryListEntry) {
                        setData((MallCategoryListEntry) data);
                    } 
                } else {
                    SylalinToast.toastShow(MallCategoryActivity.this, (String) data);
                }
            }
        });
    }

    /**
     * Fills the first list, shows the first category's subcategories in the second list, and marks
     * that first category as selected if nothing is selected yet. Nothing changes when the reply
     * has no entry list.
     */
    private void setAllCategoryData(MallCategoryListEntry categoryListEntry) {
        if (categoryListEntry.getEntries() != null) {
            for (Entry entry : categoryListEntry.getEntries()) {
                if (entry instanceof MallCategoryEntry) {
                    MallCategoryEntry categoryEntry = (MallCategoryEntry) entry;
                    categoryEntry.setViewName(ItemMallCategory.class.getName());
                    mCategoryAdapter.add(categoryEntry);
                }
            }
            mCategoryAdapter.notifyDataSetChanged();
            if(categoryListEntry.getEntries().size() > 0) {
                MallCategoryEntry firstCategoryEntry = (MallCategoryEntry) categoryListEntry.getEntries().get(0);
                setSecondCategoryData(firstCategoryEntry);
            }
            if(mCategoryAdapter.getSelections().size() == 0 && categoryListEntry.getEntries().size() > 0) {
                mCategoryAdapter.setSingleSelected(categoryListEntry.getEntries().get(0));
            }
        }
    }
    
    /**
     * Clears the second list before adding, so each selection replaces the subcategories instead
     * of appending to them. Only MallCategoryEntry children are added, each shown with the
     * subcategory item view.
     */
    private void setSecondCategoryData(MallCategoryEntry categoryEntry) {
        if(mCategoryDetailAdapter != null) {
            mCategoryDetailAdapter.clear();
        }
        if(categoryEntry != null && categoryEntry.getCategoryListEntry() != null && categoryEntry.getCategoryListEntry().getEntries() != null) {
            for(Entry entry : categoryEntry.getCategoryListEntry().getEntries()) {
                if(entry instanceof MallCategoryEntry) {
                    MallCategoryEntry category = (MallCategoryEntry) entry;
                    category.setViewName(ItemMallSecondCategory.class.getName());
                    mCategoryDetailAdapter.add(category);
                }
            }
            mCategoryDetailAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * The category layout is made visible only after the first reply succeeds, so a failed load
     * leaves it hidden.
     */
    private void setData(MallCategoryListEntry categoryListEntry) {
        setAllCategoryData(categoryListEntry);
        mCategoryLayout.setVisibility(View.VISIBLE);
    }

    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item.getIntent() != null) {
                String action = item.getIntent().getAction();
                if (item instanceof MallCategoryEntry) {
                    MallCategoryEntry categoryEntry = (MallCategoryEntry) item;
                    // A select action keeps one category highlighted and refills the second list
                    // from the children already loaded, with no new request.
                    if (action.equals("com.sylalin.app.intent.action.mall.category.select")) {
                        mCategoryAdapter.setSingleSelected(categoryEntry);
                        mCategoryAdapter.notifyDataSetChanged();
                        setSecondCategoryData(categoryEntry);
                    } else if (action.equals("com.sylalin.app.intent.action.mall.index.brand.detail")) {
                        Intent intent = new Intent(MallCategoryActivity.this,
                                MallBrandActivity.class);
                        // MallBrandActivity reads this same extra key and takes its title, id and
                        // starting filter from the entry.
                        intent.putExtra("com.sylalin.app.intent.extra.category_detail",
                                categoryEntry);
                        startActivity(intent);
                    }
                } 
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case mellemex.res.R.id.btn_left:
                finish();
                // Plays the fade-back animation pair when leaving through the back button.
                overridePendingTransition(R.anim.fade_back_in, R.anim.fade_back_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the entries held by both adapters once the activity is gone.
        mCategoryAdapter.clear();
        mCategoryDetailAdapter.clear();
    }
}
