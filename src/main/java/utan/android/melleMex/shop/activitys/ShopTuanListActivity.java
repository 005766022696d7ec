/*
 * Shows a paged list of group-buy items for the "type" passed in the intent. Each fetch increments
 * page, writes page and page_size into one shared parameter object, and appends the result to the
 * adapter. The first page uses the full-screen LoadingView. Later pages use a footer
 * LoadingSmailView whose load callback requests the next page. On failure the page counter is
 * rolled back, so a retry asks for the same page again.
 */
package utan.android.melleMex.shop.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.ShopTuanListAdapter;
import utan.android.melleMex.shop.modules.ShopAction;
import utan.android.melleMex.shop.vo.ShopTGouItem;
import utan.android.melleMex.widgets.LoadingSmailView;

/**
 * 乐购中3种
 * 
 */
public class ShopTuanListActivity extends BaseActivity {

    private ListView mListView;

    private LoadingView mLoadingView;

    private ShopAction mShopAction;

    private ShopTuanListAdapter mShopTuanListAdapter;

    private LoadingSmailView mLoadingSmailView;

    // 请求参数
    UtanRequestParameters mRequestParameters;

    /**
     * Starts at 0 because getData increments it before each request, so the first request is page
     * 1.
     */
    private int page = 0;

    /**
     * Also the threshold for detecting the last page in onPostExecute.
     */
    private int pageSize = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.shop_tuan_list);

        super.onCreate(savedInstanceState);

        mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("type", getIntent().getStringExtra("type"));
        mShopAction = new ShopAction();
        mShopTuanListAdapter = new ShopTuanListAdapter(this);

        initView();
        getData();
        initAction();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.shop_tuan_list);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingSmailView = (LoadingSmailView) getLayoutInflater().inflate(R.layout.loading_smail, mListView, false);
        // The footer is not selectable, and it triggers the next page load through its callback.
        mListView.addFooterView(mLoadingSmailView, null, false);
        mListView.setAdapter(mShopTuanListAdapter);
        mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack() {

            @Override
            public void onLoad() {
                getData();
            }
        });
    }

    private void initAction() {
        mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {

            @Override
            public void reLoad() {
                getData();
            }
        });
    }

    // 异步查询，修改UI
    private void getData() {
        page++;
        // The shared parameters are rewritten before each task starts, and the "type" set in
        // onCreate is kept.
        mRequestParameters.put("page", "" + page);
        mRequestParameters.put("page_size", "" + pageSize);
        new AsyncTask<Object, Object, ArrayList<ShopTGouItem>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Only the first page blocks the screen; later pages show progress in the footer.
                if (page == 1) {
                    mLoadingView.loadStart();
                } else {
                    mLoadingSmailView.loadStart();
                }
            }

            @Override
            protected ArrayList<ShopTGouItem> doInBackground(Object... params) {
                return mShopAction.getShopTuangouList(mRequestParameters);
            }

            @Override
            protected void onPostExecute(ArrayList<ShopTGouItem> result) {
                if (result != null) {
                    if (mLoadingView.isShowing()) {
                        mLoadingView.loadEnd();
                    }
                    // A short page ends paging, e.g. 10 items against a page size of 16 marks the
                    // list complete.
                    if (result.size() < pageSize) {
                        mLoadingSmailView.loadComplete();
                    } else {
                        mLoadingSmailView.loadEnd();
                    }
                    mShopTuanListAdapter.appendData(result);
                } else {
                    // Rolls the counter back, so the next getData asks for this same page again.
                    page--;
                    if (mLoadingView.isShowing()) {
                        mLoadingView.loadFail();
                    }
                    mLoadingSmailView.loadEnd();
                }
            }
        }.execute();
    }

}
