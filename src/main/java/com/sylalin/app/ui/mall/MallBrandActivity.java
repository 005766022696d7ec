/*
 * Shows the products of one mall category or brand as a paged grid, with an optional row of tags
 * above it that narrows the filter. onCreate takes the category id and filter from the launching
 * intent, asks MallManager for the tag list and the first search page, and the callbacks fill two
 * EntryAdapters. Pulling from the grid's end asks for the next page while fewer products are shown
 * than the server's total. Picking a tag clears the grid, resets paging and bumps mListGeneration,
 * so replies still in flight for the old filter are dropped instead of mixed in.
 */
package com.sylalin.app.ui.mall;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.MallManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.mall.MallCategoryEntry;
import com.sylalin.app.data.mall.MallCategoryTagEntry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.mall.MallSearchMode;
import com.sylalin.app.data.mall.MallSearchResultEntry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.mall.HorizontalListView;
import com.sylalin.app.widget.mall.ItemMallCategoryTag;
import com.sylalin.app.widget.mall.ItemMallSearchProduct;
import com.umeng.analytics.MobclickAgent;

import utan.android.melleMex.R;

/**
 * Both adapters report clicks to the same mSelectionListener, which tells tags and products apart
 * by entry type and by the intent action each entry carries.
 */
public class MallBrandActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;

    private LinearLayout mTagsLayout;
    private HorizontalListView mHorizontalScrollView;
    private PullToRefreshGridView refreshGridView;
    private GridView mProductGridView;

    private MallCategoryEntry mCategoryEntry;

    private EntryAdapter mEntryAdapter;
    private EntryAdapter mTagEntryAdapter;

    private Button btnBack;
    private RelativeLayout loading;

    /**
     * Page number of the last request, starting at 1; setData overwrites it with the page the
     * server reports.
     */
    private int mPage = 1;
    /**
     * Product total reported by the server for the current filter; the grid keeps asking for more
     * pages until its item count reaches this.
     */
    private int mTotal = 0;
    /**
     * Category id sent with every search request, taken from the category entry or from the brand
     * id extra, with 0 when neither is given.
     */
    private int mZcid = 0;
    /**
     * Filter values sent with each search; null means none, and a tag selection replaces it.
     */
    private ListEntry mParamsListEntry = null;
    /**
     * Counts filter changes; each search callback captures its value at request time and only
     * touches the list or page if it still matches.
     */
    private int mListGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_brand);
        initView();

        mCategoryEntry = (MallCategoryEntry) getIntent().getExtras()
                .getSerializable("com.sylalin.app.intent.extra.category_detail");
        mCategoryEntry = (MallCategoryEntry) getIntent().getExtras()
                .getSerializable("com.sylalin.app.intent.extra.category_detail");
        // A category entry gives the title, the id, the tag row and a starting filter; without
        // one, only the title and id come from plain extras and no tags are requested.
        if (mCategoryEntry != null) {
            mZcid = mCategoryEntry.getCid();
            mTitle.setText(mCategoryEntry.getName());
            getCategoryTag(mZcid);
            // The category's value list becomes the starting filter only when its entry list is
            // present; otherwise mParamsListEntry stays null.
            if (mCategoryEntry.getValListEntry() != null
                    && mCategoryEntry.getValListEntry().getEntries() != null) {
                mParamsListEntry = mCategoryEntry.getValListEntry();
            }
        } else {
            mTitle.setText(getIntent().getStringExtra(
                    "com.sylalin.app.intent.extra.brand.product.title"));
            mZcid = getIntent().getIntExtra(
                    "com.sylalin.app.intent.extra.brand.product.zcid", 0);
        }

        // The first page is requested here whichever branch ran; its callback hides the loading
        // view again on success and on failure.
        showLoading(loading);
        getSearchList(mZcid);
        MobclickAgent.onEvent(this, "Enter_goodlist");
    }

    /**
     * Fetches the tags for a category; a result code of 0 means success, and any other code
     * carries the error message as a String in data.
     */
    private void getCategoryTag(final int zcId) {
        MallManager.getListofTagByCategory(this, zcId, new RequestListener() {
            @Override
            public void onResult(int isSuccess, Object data) {
                if (isSuccess == 0) {
                    if (data != null && data instanceof ListEntry) {
                        setCategoryTagsData((ListEntry) data);
                    }
                } else {
                    SylalinToast.toastShow(MallBrandActivity.this, (String) data);
                }
            }
        });
    }

    /**
     * Adds each tag entry from the reply to the tag row and selects the first entry when nothing
     * is selected yet. The row stays hidden when the adapter ends up with no items.
     */
    private void setCategoryTagsData(ListEntry listEntry) {
        if (listEntry.getEntries() != null && listEntry.getEntries().size() > 0) {
            for (Entry entry : listEntry.getEntries()) {
                if (entry instanceof MallCategoryTagEntry) {
                    MallCategoryTagEntry categoryTagEntry = (MallCategoryTagEntry) entry;
                    categoryTagEntry.setViewName(ItemMallCategoryTag.class.getName());
                    mTagEntryAdapter.add(categoryTagEntry);
                }
            }
            mTagEntryAdapter.notifyDataSetChanged();
            if (mTagEntryAdapter.getSelections().size() == 0
                    && listEntry.getEntries().size() > 0) {
                mTagEntryAdapter.setSingleSelected(listEntry.getEntries().get(0));
            }
        }
        // Visibility depends on the adapter's count, not on the reply, so a reply with no entries
        // hides a row that is still empty.
        if (mTagEntryAdapter.getCount() > 0) {
            mTagsLayout.setVisibility(View.VISIBLE);
            mHorizontalScrollView.setVisibility(View.VISIBLE);
        } else {
            mTagsLayout.setVisibility(View.GONE);
            mHorizontalScrollView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        loading = (RelativeLayout) findViewById(mellemex.res.R.id.loading);
        btnBack = (Button) findViewById(mellemex.res.R.id.btn_left);
        btnBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(mellemex.res.R.id.tv_center);

        mTagsLayout = (LinearLayout) findViewById(R.id.category_tags_layout);
        mHorizontalScrollView = (HorizontalListView) findViewById(R.id.category_tag_listView);
        mTagEntryAdapter = new EntryAdapter(this);
        mHorizontalScrollView.setAdapter(mTagEntryAdapter);
        mTagEntryAdapter.setSelectionListener(mSelectionListener);

        refreshGridView = (PullToRefreshGridView) findViewById(R.id.mall_product_grid_view);
        mProductGridView = refreshGridView.getRefreshableView();
        // Pulling from the end only; there is no pull from the start, so the grid loads more pages
        // and never reloads from page 1 by a pull.
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshGridView.setOnRefreshListener(mOnRefreshListener);
        mEntryAdapter = new EntryAdapter(this);
        mEntryAdapter.setSelectionListener(mSelectionListener);
        mProductGridView.setAdapter(mEntryAdapter);
    }

    /**
     * Requests page mPage in search mode ALL for the given id, with an empty keyword and the
     * current filter. The callback always hides the loading view and ends the pull, even when its
     * reply is dropped as stale.
     */
    private void getSearchList(int zcId) {
        // Captured so the callback can tell whether a tag was picked after this request went out.
        final int generation = mListGeneration;
        MallManager.getListOfSearch(this, mPage, MallSearchMode.ALL.getName(), zcId, "",
                mParamsListEntry, new RequestListener() {
                    @Override
                    public void onResult(int isSuccess, Object data) {
                        dismissLoading(loading);
                        if (isSuccess == 0) {
                            if (generation == mListGeneration && data != null
                                    && data instanceof MallSearchResultEntry) {
                                setData((MallSearchResultEntry) data);
                            }
                        } else {
                            // Undoes the increment made by a pull: a failed request for page 3
                            // sets mPage back to 2, so the next pull asks for page 3 again. A
                            // stale failure leaves the page alone, since mPage already belongs to
                            // the new filter.
                            if (generation == mListGeneration && mPage > 1) {
                                mPage--;
                            }
                            SylalinToast.toastShow(MallBrandActivity.this, (String) data);
                        }
                        refreshGridView.onRefreshComplete();
                    }
                });
    }

    /**
     * Appends the page's products to the grid without clearing it; the grid is cleared only when a
     * tag is picked. Page and total are updated only when the reply has a product list.
     */
    private void setData(MallSearchResultEntry mallSpecialEntry) {
        if (mallSpecialEntry.getProductListEntry() != null
                && mallSpecialEntry.getProductListEntry().getEntries() != null) {
            mPage = mallSpecialEntry.getPage();
            mTotal = mallSpecialEntry.getTotal();
            for (Entry entry : mallSpecialEntry.getProductListEntry().getEntries()) {
                if (entry instanceof MallProductEntry) {
                    MallProductEntry productEntry = (MallProductEntry) entry;
                    productEntry.setViewName(ItemMallSearchProduct.class.getName());
                    mEntryAdapter.add(productEntry);
                }
            }
            mEntryAdapter.notifyDataSetChanged();
        }
    }

    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item.getIntent() != null) {
                String action = item.getIntent().getAction();
                if (item instanceof MallCategoryTagEntry) {
                    MallCategoryTagEntry categoryTagEntry = (MallCategoryTagEntry) item;
                    // Picking a tag changes the filter, empties the grid and starts again from
                    // page 1.
                    if (action.equals("com.sylalin.app.intent.action.mall.category.tag.select")) {

                        mTagEntryAdapter.setSingleSelected(categoryTagEntry);
                        mTagEntryAdapter.notifyDataSetChanged();

                        // A tag without a non-empty value list (such as "all") goes back to the
                        // category's own filter.
                        if (categoryTagEntry.getValListEntry() != null
                                && categoryTagEntry.getValListEntry().getEntries() != null
                                && categoryTagEntry.getValListEntry().getEntries().size() > 0) {
                            mParamsListEntry = categoryTagEntry.getValListEntry();
                        } else {
                            // For example, a tag whose value list is empty falls back to the
                            // filter that onCreate took from the category, or to none when the
                            // screen was opened without a category.
                            mParamsListEntry = mCategoryEntry != null ? mCategoryEntry.getValListEntry() : null;
                        }
                        mEntryAdapter.clear();
                        mEntryAdapter.notifyDataSetChanged();
                        mPage = 1;
                        // Makes any page reply still pending for the old filter fail the
                        // generation check in getSearchList.
                        mListGeneration++;
                        getSearchList(mZcid);
                    }
                } else if (item instanceof MallProductEntry) {
                    MallProductEntry productEntry = (MallProductEntry) item;
                    if (action.equals("com.sylalin.app.intent.action.mall.index.product.detail")) {
                        SylalinApplication.getInstance().gotoTaobaoProductDetail(
                                MallBrandActivity.this, productEntry);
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
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the entries held by both adapters once the activity is gone.
        mEntryAdapter.clear();
        mTagEntryAdapter.clear();
    }

    private PullToRefreshBase.OnRefreshListener<GridView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // Stamps the pull header with the current date and time in abbreviated form.
            String label = DateUtils.formatDateTime(MallBrandActivity.this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // The next page is requested only while fewer products are shown than the server's
            // total; once the list is complete, a pull sends no request and just ends.
            if (mEntryAdapter.getCount() < mTotal) {
                mPage++;
                getSearchList(mZcid);
            } else {
                refreshView.onRefreshComplete();
            }
        }
    };

}
