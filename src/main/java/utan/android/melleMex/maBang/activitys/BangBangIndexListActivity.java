/*
 * Shows the main group index list, fetched in the background from MaBangService, with a footer row
 * that holds two buttons and a new-group badge. A LoadingView covers the list until the first
 * result arrives, and its reload callback runs the fetch again. Row taps choose a target screen
 * from the row's tplType and typeId. onResume registers a receiver that shows or hides the badge,
 * and it clears and reloads the list when Constants.refresh is set or the first visit has not yet
 * been recorded. isFirstVisit comes from preferences, and isLoading and the static isFooter link
 * the fetch callback to onResume and showFirstDialog.
 */
package utan.android.melleMex.maBang.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.ui.tabutan.BangContentActivity;
import com.sylalin.app.widget.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.Service.BangBangNoticeService;
import utan.android.melleMex.cache.MelleMexPreference;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.maBang.adapter.BangBangIndexListAdapter;
import utan.android.melleMex.maBang.service.MaBangService;
import utan.android.melleMex.maBang.vo.BangbangIndexVo;
import utan.android.melleMex.movie.moviesActivity;
import utan.android.melleMex.util.UtanDailog;

/**
 * 帮帮的主页列表
 * 
 * 
 */
public class BangBangIndexListActivity extends BaseFragmentActivity {
    private MaBangService mMaBangService;

    private ListView mListView;

    private BangBangIndexListAdapter mBangBangListAdapter;

    /**
     * 创建全部帮帮view
     */
    private View allBangView;

    /**
     * 创建帮帮
     */
    private Button addButton;

    /**
     * 全部帮帮
     */
    private Button allButton;
    private LoadingView loading;

    private ImageView newBangTips;

    /**
     * Created lazily in onResume; onDestroy unregisters it and sets it back to null.
     */
    private MyBroadcastReceiver isnewBangBroadcastReceiver;

    public static boolean refresh = false;
    /**
     * Static flag: showFirstDialog sets it so that the next non-empty load scrolls to the end of
     * the list, that load clears it, and onResume also resets it.
     */
    public static boolean isFooter = false;
    /**
     * The receiver's filter listens only for this action.
     */
    public static String IS_NEW_ACTION = "utan.android.mellemex.isnewbang";

    /**
     * Both footer buttons share this listener, so either one opens AllBangListActivity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(BangBangIndexListActivity.this, AllBangListActivity.class);
            startActivity(intent);

        }
    };
    /**
     * Read from preferences in initAllBangView; false means the first-visit handling in
     * showFirstDialog has not yet run.
     */
    private boolean isFirstVisit = false;
    /**
     * True only while a getDataByNet task is running, so onResume can avoid starting a second
     * fetch on a first visit.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_elite_list);
        loading = (LoadingView) findViewById(R.id.loading);

        // The footer view must exist before initListView adds it, and initAction needs mListView,
        // so these calls must stay in this order.
        initAllBangView();
        initListView();
        mMaBangService = MaBangService.getInstance();
        initAction();
        // The loading view is now showing, so the first onPostExecute switches it to either the
        // failed state or the finished state.
        loading.loadStart();
        getDataByNet();
        initNoticeService();

    }

    private void initNoticeService() {
        Intent intent = new Intent();
        intent.setClass(this, BangBangNoticeService.class);
        startService(intent);
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        mListView = (ListView) findViewById(R.id.list_mmb_content);
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(allBangView);
        mBangBangListAdapter = new BangBangIndexListAdapter(this);
        mListView.setAdapter(mBangBangListAdapter);
    }

    /**
     * 初始化全部帮帮view
     */
    private void initAllBangView() {
        allBangView = this.getLayoutInflater().inflate(R.layout.about_mama_bang_footer, null);
        addButton = (Button) allBangView.findViewById(R.id.btn_add_bang);
        allButton = (Button) allBangView.findViewById(R.id.btn_all_bang);
        newBangTips = (ImageView) allBangView.findViewById(R.id.img_new_bang);
        addButton.setOnClickListener(clickListener);
        allButton.setOnClickListener(clickListener);
        isFirstVisit = MelleMexPreference.getInstance(this).getFristVisitBang();
    }

    /**
     * 整个Activity的触发事件都写在这里就好了。
     */
    private void initAction() {
        loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {

            @Override
            public void reLoad() {
                getDataByNet();
            }
        });
        // Image loading keeps running during a normal scroll (false) and pauses during a fling
        // (true).
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position getCount(), so this check skips it. With 5 rows
                // the footer is at position 5, and 5 < 5 is false.
                if (mBangBangListAdapter != null && position < mBangBangListAdapter.getCount()) {
                    Intent mIntent = new Intent();
                    Class<? extends Activity> mclass = null;
                    BangbangIndexVo mEliteSort = mBangBangListAdapter.getItem(position);
                    // tplType must be non-null, or equals throws.
                    if (mEliteSort.tplType.equals("zhulanhui")) {
                        mclass = EliteSpecialColumnListActivity.class;
                    } else {
                        // 特殊处理优推电影
                        if (mEliteSort.typeId == 38) {
                            mclass = moviesActivity.class;
                        } else if (mEliteSort.typeId == 9) {
                            // typeId 9 shows a dialog and returns, so no activity is started.
                            new UtanDailog().showVipDiaLog(BangBangIndexListActivity.this);
                            return;
                        } else {
                            mclass = BangContentActivity.class;
                            // Any other row opens the group page, using typeId as the group id.
                            BangData bang = new BangData();
                            bang.setBangId(mEliteSort.typeId);
                            bang.setName(mEliteSort.name);
                            mIntent.putExtra("com.sylalin.app.intent.extra.banglist", bang);

                        }

                    }
                    if (mclass != null) {
                        mIntent.setClass(BangBangIndexListActivity.this, mclass);
                        startActivity(mIntent);
                    }
                }
            }
        });

    }

    /**
     * 获取数据
     */
    private void getDataByNet() {
        // Set before the task starts and cleared in onPostExecute, on the main thread.
        isLoading = true;
        new AsyncTask<Object, Object, List<BangbangIndexVo>>() {

            @Override
            protected List<BangbangIndexVo> doInBackground(Object... params) {
                return mMaBangService.getBangBangIndex(BangBangIndexListActivity.this);
            }

            @Override
            protected void onPostExecute(List<BangbangIndexVo> result) {
                super.onPostExecute(result);
                isLoading = false;
                // 打开页面时，超时情况/加载提示界面的处理
                if (loading.isShowing()) {
                    if (result == null) {
                        loading.loadFail();
                    } else {
                        loading.loadEnd();
                    }
                }
                if (result != null && result.size() > 0) {
                    // appendData adds to the rows already shown; onResume clears the adapter
                    // before a reload.
                    mBangBangListAdapter.appendData(result);
                    mBangBangListAdapter.notifyDataSetChanged();
                    if (isFooter) {
                        mListView.setSelection(mBangBangListAdapter.getCount());
                        isFooter = false;
                    }
                    // Runs only after a non-empty load, so a first visit is not recorded until
                    // some rows have been shown.
                    showFirstDialog();
                }

                // The footer is hidden while the list is empty, including after a failed first
                // load.
                if (mBangBangListAdapter.getCount() == 0) {
                    allBangView.setVisibility(View.GONE);
                } else {
                    allBangView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    /**
     * On the first visit this scrolls to the footer, then saves isFirstVisit to preferences so
     * that later launches skip this step. It also sets isFooter so that the reload started by
     * onResume scrolls to the footer as well.
     */
    public void showFirstDialog() {
        if (!isFirstVisit) {
            mListView.setSelection(mBangBangListAdapter.getCount());
            isFooter = true;
            isFirstVisit = true;
            MelleMexPreference.getInstance(BangBangIndexListActivity.this).storeFristVisitBang(isFirstVisit);
            showFirstVisiteDialog();
        }
    }

    /**
     * 首次访问时的提示
     */
    public void showFirstVisiteDialog() {

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if onResume has run, hence the null check.
        if (isnewBangBroadcastReceiver != null) {
            unregisterReceiver(isnewBangBroadcastReceiver);
            isnewBangBroadcastReceiver = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(IS_NEW_ACTION);
        if (isnewBangBroadcastReceiver == null) {
            isnewBangBroadcastReceiver = new MyBroadcastReceiver();
        }
        registerReceiver(isnewBangBroadcastReceiver, myIntentFilter);
        // On a first launch, onCreate has already started a fetch, so isLoading is true. This
        // block then clears the adapter and shows the loading view, and it starts no second fetch
        // unless Constants.refresh is set; the running fetch fills the list.
        if (Constants.refresh || !isFirstVisit) {
            mBangBangListAdapter.clearData();
            loading.loadStart();
            // A pending refresh loads the list again, and so does a first visit with no load running.
            if (Constants.refresh || !isLoading) {
                getDataByNet();
            }
            // Clearing the shared flag here stops the next resume from reloading again.
            Constants.refresh = false;
            isFooter = false;
        }
    }

    @Override
    public void onBackPressed() {
        // When this activity is hosted inside another activity, the Back press goes to the host
        // instead.
        if (getParent() != null) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("bundle");
            // The broadcast must carry a Bundle under "bundle". A value of 1 shows the badge; any
            // other value hides it, including a missing key, which Bundle.getInt reads as 0.
            int notice = bundle.getInt("is_new_bangbang");
            Log.i("BangBangIndexListActivity", "notice is:" + notice);
            if (notice == 1) {
                newBangTips.setVisibility(View.VISIBLE);
            } else {
                newBangTips.setVisibility(View.GONE);
            }
        }

    }
}
