package com.sylalin.app.ui.mall;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.MallManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.mall.MallSpecialEntry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.dialog.CustomDialog;
import com.sylalin.app.widget.mall.ItemMallRemindPop;
import com.sylalin.app.widget.mall.ItemMallSpecialProduct;
import com.umeng.analytics.MobclickAgent;

import utan.android.melleMex.R;

/**
 * Shows the products of one special, chosen by the zcid intent extra, in a grid that pages by
 * pulling from the bottom. Each page request passes offsetId, the id of the last product already
 * shown.
 */
public class MallSpecialActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout loading;

    private PullToRefreshGridView refreshGridView;
    private EntryAdapter mEntryAdapter;

    private GridView mProductGridView;

    private Button btnBack;
    private Button mBtnRemind;
    private TextView mTitle;

    private CustomDialog mMallRemindPop;
    private ItemMallRemindPop mMallRemindPopItem;

    private int mZcid = 0;
    /**
     * Starts at 0 for the first page. setData moves it to the last loaded product's id. It is
     * never reset, because this grid only pulls from the end.
     */
    private int offsetId = 0;

    /**
     * Cleared when the remind button is pressed and set again when the answer comes, so repeated
     * presses do not start parallel requests.
     */
    private boolean isShowRemind = true;

    private PullToRefreshBase.OnRefreshListener<GridView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {

            String label = DateUtils.formatDateTime(MallSpecialActivity.this,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            // The mode is PULL_FROM_END, so loading happens on footer pulls only; a header pull
            // just updates the label.
            if (!refreshView.isHeaderShown()) {
                // 加载数据
                getSpecialList(mZcid);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mall_special);

        init();
        // getExtras() must not be null, so the launching intent has to carry extras. A missing
        // zcid falls back to 0.
        mZcid = getIntent().getExtras().getInt(
                "com.sylalin.app.intent.extra.special.product.zcid", 0);
        // The full-screen loading view covers only the first page; later pages show the refresh
        // footer instead.
        showLoading(loading);
        // 给zcid请求商品数据
        getSpecialList(mZcid);

        MobclickAgent.onEvent(this, "Enter_specical");
        SylalinApplication.getInstance().recordForNotification(getIntent());
    }

    private void init() {

        loading = (RelativeLayout) findViewById(mellemex.res.R.id.loading);

        btnBack = (Button) findViewById(mellemex.res.R.id.btn_left);

        mBtnRemind = (Button) findViewById(mellemex.res.R.id.btn_right);
        mBtnRemind.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(mellemex.res.R.id.tv_center);

        refreshGridView = (PullToRefreshGridView) findViewById(R.id.mall_product_grid_view);
        mProductGridView = refreshGridView.getRefreshableView();
        // Only pulling from the bottom is enabled, so the adapter only grows and is never cleared
        // here.
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshGridView.setOnRefreshListener(mOnRefreshListener);
        mEntryAdapter = new EntryAdapter(this);
        mEntryAdapter.setSelectionListener(mSelectionListener);
        mProductGridView.setAdapter(mEntryAdapter);
    }

    private void initPop(String data) {
        mMallRemindPopItem = new ItemMallRemindPop(this);
        mMallRemindPopItem.setOnClickListener(this);
        mMallRemindPop = new CustomDialog(this, mMallRemindPopItem);
        Entry entry = new Entry();
        entry.setName(data);
        mMallRemindPop.populate(entry);
    }

    /**
     * Requests the page after offsetId for this special and appends it. On failure, data is
     * expected to be the message String shown in the toast. The refresh indicator is stopped on
     * every outcome.
     */
    private void getSpecialList(int zcId) {
        MallManager.getListOfSpecial(this, zcId, offsetId, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                dismissLoading(loading);
                if (data != null) {
                    if (isSuccess == 0) {
                        // 获取数据成功
                        if (data instanceof MallSpecialEntry) {
                            setData((MallSpecialEntry) data);
                        }
                    } else {
                        SylalinToast.toastShow(MallSpecialActivity.this,
                                (String) data);
                    }
                }
                refreshGridView.onRefreshComplete();
                // An empty adapter after any response, including a failed first load, closes the
                // screen. Once items exist, a failed later page leaves them in place.
                if (mEntryAdapter.getCount() == 0) {
                    MallSpecialActivity.this.finish();
                }

            }
        });
    }

    /**
     * Only MallProductEntry items are kept, each set to the special-product view. The title is
     * rewritten on every page. offsetId becomes the last item's id: ids 11, 12, 15 give a next
     * offset of 15. A page with no products leaves offsetId unchanged, so the next pull asks for
     * the same page.
     */
    private void setData(MallSpecialEntry mallSpecialEntry) {
        mTitle.setText(mallSpecialEntry.getTitle());
        if (mallSpecialEntry.getProductListEntry() != null) {
            if (mallSpecialEntry.getProductListEntry().getEntries() != null) {
                for (Entry entry : mallSpecialEntry.getProductListEntry()
                        .getEntries()) {
                    if (entry instanceof MallProductEntry) {
                        ((MallProductEntry) entry)
                                .setViewName(ItemMallSpecialProduct.class
                                        .getName());
                        mEntryAdapter.add((MallProductEntry) entry);
                    }
                }
                if (mEntryAdapter.getCount() > 0) {
                    // This cast holds because only MallProductEntry items are ever added.
                    MallProductEntry productEntry = (MallProductEntry) mEntryAdapter
                            .getItem(mEntryAdapter.getCount() - 1);
                    if (productEntry != null) {
                        offsetId = productEntry.getId();
                    }
                }
                mEntryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the popup content are matched by object identity before the id switch. They
        // close the dialog and re-arm the remind button.
        if (v.equals(mMallRemindPopItem)) {
            isShowRemind = true;
            mMallRemindPop.dismiss();
        } else {
            switch (v.getId()) {
                case mellemex.res.R.id.btn_left:
                    finish();
                    break;
                case mellemex.res.R.id.btn_right:
                    if (isShowRemind) {
                        isShowRemind = false;
                        getSpecialBuyNoteInfo();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Fetches the buying-notes text. Non-empty text builds a new dialog on every call and shows
     * it. Empty text shows nothing. A failure shows the server message, or a generic string when
     * data is null.
     */
    private void getSpecialBuyNoteInfo() {
        MallManager.getSpecialBuyNotesInfo(this, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                isShowRemind = true;
                if (data != null) {
                    if (isSuccess == 0) {
                        // On success, data is expected to be a String; any other type throws
                        // ClassCastException here.
                        if (!TextUtils.isEmpty((String) data)) {
                            initPop((String) data);
                            mMallRemindPop.show();
                        }

                    } else {
                        SylalinToast.toastShow(MallSpecialActivity.this,
                                (String) data);
                    }
                } else {
                    SylalinToast.toastShow(MallSpecialActivity.this,
                            getResources().getString(R.string.get_date_failed));
                }

            }
        });
    }

    /**
     * SelectionListener for the mEntryAdapter.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            // Only product items whose intent carries the detail action open the product page.
            // When the rebate is non-zero, a long toast shows the rebate label, the amount and the
            // currency unit first.
            if (item.getIntent() != null) {
                String action = item.getIntent().getAction();
                if (item instanceof MallProductEntry) {
                    MallProductEntry productEntry = (MallProductEntry) item;
                    if (action.equals("com.sylalin.app.intent.action.mall.index.product.detail")) {
                        if (productEntry.getBuyRebate() != 0) {
                            Toast.makeText(
                                    MallSpecialActivity.this,
                                    getString(R.string.mall_after_bug_fanli)
                                            + productEntry.getBuyRebate()
                                            + getString(R.string.mall_cell_yuan),
                                    Toast.LENGTH_LONG).show();
                        }
                        SylalinApplication.getInstance().gotoTaobaoProductDetail(
                                MallSpecialActivity.this, productEntry);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEntryAdapter.clear();
    }

}
