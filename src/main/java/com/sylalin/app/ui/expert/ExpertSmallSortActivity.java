/*
 * Shows the small sorts of one big sort as a selectable horizontal strip and lists the experts of
 * the selected sort in a pull-to-refresh list. The sorts arrive as an intent extra. Picking a sort
 * in the strip or in the drag-grid popup goes through mSelectionListener, which resets the
 * selection flags and reloads the expert list from empty. Pulling at the end of the list requests
 * more for the selected sort. When the popup closes, its sort list is copied back and saved in
 * shared preferences.
 */
package com.sylalin.app.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.data.expert.ExpertSmallSorts;
import com.sylalin.app.data.expert.ExpertSmallSorts.ExpertSmallSort;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.expert.DragGridPopupWindow;
import com.sylalin.app.widget.expert.SylalinGallery;
import com.sylalin.app.widget.expert.SmallSortExpertItem;
import com.sylalin.app.widget.expert.SmallSortItem;

import utan.android.melleMex.R;

public class ExpertSmallSortActivity extends BaseActivity implements View.OnClickListener {
    public static final int DIALOG_ID = 10001;

    /**
     * Backs the horizontal strip of small sorts; updateSelection rebuilds it on each selection
     * change.
     */
    private EntryAdapter mEntryAdapter;
    /**
     * Backs the expert list inside the pull-to-refresh view; it is filled only from request
     * results.
     */
    private EntryAdapter eEntryAdapter;
    /**
     * Expert results held for the current sort; each request is given this object and the returned
     * list replaces it.
     */
    private ExpertData.ExpertDatas mExpertDatas = new ExpertData.ExpertDatas();

    private SylalinGallery mMyGallery;
    private PullToRefreshListView mPullRefreshListView;
    private DragGridPopupWindow menuWindow;

    /**
     * Sorts shared by the strip, the popup and the refresh handler, which finds the current sort
     * through the entries' selection flags.
     */
    private ExpertSmallSorts smallsorts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.expert_tags_activity);
        init();
    }

    private void init() {
        mEntryAdapter = new EntryAdapter(this);
        eEntryAdapter = new EntryAdapter(this);

        // The extra must be present with at least one entry, because the title and the first
        // selection below read from it without checks.
        smallsorts = (ExpertSmallSorts) getIntent().getSerializableExtra(
                "com.sylalin.app.intent.extra.Expert.SmallSorts");
        // The received sorts are handed to the preference store before anything else reads them.
        SharedPreference.getInstance(this).getExpertSmallSorts(smallsorts);

        TextView title = (TextView) findViewById(R.id.tv_tags_title);
        title.setText(smallsorts.getExpertBigsort().getTitle());

        // The first sort is the initial selection.
        Entry selectEntry = smallsorts.getEntries().get(0);
        mMyGallery = (SylalinGallery) findViewById(R.id.horizontal_title);
        mEntryAdapter.setMode(2);
        // Marks the first sort before the strip gets its adapter; the listener call below repeats
        // this and also starts the first load.
        updateSelection(selectEntry);
        mMyGallery.setAdapter(mEntryAdapter, 105, 78);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_expertdatas);
        initPullRefreshListView();

        mEntryAdapter.setSelectionListener(mSelectionListener);
        // Fires the first request with isClear true, so the expert list starts empty and the
        // loading view is shown.
        mSelectionListener.onSelectionChanged(selectEntry, true);

        findViewById(R.id.btn_tags_down).setOnClickListener(this);

        menuWindow = new DragGridPopupWindow(this);

        findViewById(mellemex.res.R.id.btn_back).setOnClickListener(this);
        findViewById(mellemex.res.R.id.bt_select).setOnClickListener(this);
    }

    /**
     * Single path for every selection change: it rebuilds the strip flags, redraws the strip and
     * reloads experts for the chosen sort from empty. With a null item the flags stay as they were
     * and no request is made, since expertSmallsortRequest ignores null.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            updateSelection(item);

            mEntryAdapter.notifyDataSetChanged();
            expertSmallsortRequest(ExpertSmallSortActivity.this, (ExpertSmallSort) item, true);
        }
    };

    /**
     * Refills the strip from smallsorts in order, gives each entry the SmallSortItem view and
     * selects only the entry equal to selectEntry. A null selectEntry keeps the existing flags.
     * Callers notify the adapter themselves afterwards.
     */
    private void updateSelection(Entry selectEntry) {
        mEntryAdapter.clear();
        for (Entry entry : smallsorts.getEntries()) {
            ExpertSmallSort expertSmallSort = (ExpertSmallSort) entry;
            expertSmallSort.setViewName(SmallSortItem.class.getName());
            if (selectEntry != null) {
                if (expertSmallSort.equals(selectEntry)) {
                    expertSmallSort.setSelection(true);
                } else {
                    expertSmallSort.setSelection(false);
                }
            }
            mEntryAdapter.add(expertSmallSort);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case mellemex.res.R.id.btn_back:
            finish();
            break;
        case R.id.btn_tags_down:
            openDialog();
            break;
        case mellemex.res.R.id.bt_select:
            startActivity(new Intent(this, ExpertApplyActivity.class));
        default:
            break;
        }
    }

    private void openDialog() {
        // Fills the popup with the current sorts. Being focusable and outside-touchable lets a tap
        // outside close it, which runs the dismiss handler below.
        menuWindow.populate(smallsorts);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.update();
        menuWindow.setBackgroundDrawable(getResources().getDrawable(
                mellemex.res.R.drawable.bar_bg2x));
        menuWindow.showAsDropDown(findViewById(R.id.tags_top_bar));

        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Rebuilds smallsorts from copies of the popup's entries made with the copy
                // constructor. It then reapplies the popup's selected entry through the listener,
                // which also reloads the experts, and saves the list.
                smallsorts.clear();
                for (Entry entry : menuWindow.getExpertSmallSorts().getEntries()) {
                    smallsorts.add(new ExpertSmallSort((ExpertSmallSort) entry));
                }
                mSelectionListener.onSelectionChanged(menuWindow.getSelectEntry(), true);
                SharedPreference.getInstance(ExpertSmallSortActivity.this)
                        .setExpertSmallSorts(smallsorts);
            }
        });
    }

    private void initPullRefreshListView() {
        // Only a pull at the bottom of the list refreshes, and that refresh loads more for the
        // selected sort.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the time of this pull, with abbreviated date and time, as the last-updated
                // label.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Requests more for the first selected sort with isClear false, so the held
                // results are normally kept.
                for (Entry entry : smallsorts.getEntries()) {
                    if (entry.getSelection()) {
                        expertSmallsortRequest(ExpertSmallSortActivity.this,
                                (ExpertSmallSort) entry, false);
                        break;
                    }
                }
            }
        });

        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setAdapter(eEntryAdapter);

        // Use the real list view to set the color hint.
        actualListView.setCacheColorHint(Color.TRANSPARENT);
    }

    /**
     * Starts a load for item into mExpertDatas. With isClear true, the held results and the list
     * are emptied and the loading view is shown first. With false, they are emptied only when a
     * held entry has item's id and is not selected; otherwise the held list goes to the request as
     * it is. A null item does nothing.
     */
    private void expertSmallsortRequest(Context context, ExpertSmallSorts.ExpertSmallSort item,
            Boolean isClear) {
        if (item != null) {

            if (!isClear) {
                for (Entry data : mExpertDatas.getEntries()) {
                    if (((ExpertData) data).getId() == item.getId() && !data.getSelection()) {
                        mExpertDatas.clear();
                        eEntryAdapter.clear();
                        eEntryAdapter.notifyDataSetChanged();
                        showLoading();
                        break;
                    }
                }
            } else {
                mExpertDatas.clear();
                eEntryAdapter.clear();
                eEntryAdapter.notifyDataSetChanged();
                showLoading();
            }

            ExpertManager.getExpertSmallsortRequest(this, item, mExpertDatas, new RequestListener() {
                @Override
                public void onResult(int isSuccess, final Object data) {
                    // Zero means success; any other value shows a network error toast.
                    if (isSuccess == 0) {
                        if (data instanceof ListEntry) {
                            // A returned list the same size as the held one brought no extra
                            // entries, so a no-more toast is shown. The list is still rebuilt
                            // below.
                            if (mExpertDatas.getEntries().size() == ((ExpertData.ExpertDatas) data)
                                    .getEntries().size()) {
                                SylalinToast.toastShow(ExpertSmallSortActivity.this,
                                        R.string.tip_pull_to_no_more_msg);
                            }
                            // The returned list becomes the held list, and the adapter is refilled
                            // from it with each entry set to the SmallSortExpertItem view.
                            mExpertDatas = (ExpertData.ExpertDatas) data;
                            eEntryAdapter.clear();
                            for (Entry entry : mExpertDatas.getEntries()) {
                                entry.setViewName(SmallSortExpertItem.class.getName());
                                eEntryAdapter.add(entry);
                            }
                            eEntryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        SylalinToast
                                .toastShow(ExpertSmallSortActivity.this, mellemex.res.R.string.network_error);
                    }
                    // The loading view and the pull spinner end after both success and failure.
                    mPullRefreshListView.onRefreshComplete();
                    dismissLoading();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Empties both adapters when the activity ends.
        mEntryAdapter.clear();
        eEntryAdapter.clear();
    }
}
