/*
 * Live question search. Each edit to the box sends a SnSManager.getSearchQuestion request, and a
 * successful reply for the current text refills the list with ItemSearchQuestion rows. Tapping a
 * result opens the SNS detail for its id. The ask-experts link opens ReleaseActivity with an empty
 * ExpertData. Both right-side controls close the screen.
 */
package com.sylalin.app.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.data.search.BangSearchQuestionData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.release.ReleaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.search.ItemSearchQuestion;

import utan.android.melleMex.R;

public class SearchAskExpertsActivity extends BaseActivity implements View.OnClickListener, TextWatcher{

    private EditText mEtSearch;
    private EntryAdapter mEntryAdapter;
    /**
     * Lock held while each search is started from onTextChanged.
     */
    protected Object mSynObj = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ask_experts);
        initView();
    }

    private void initView() {
        findViewById(mellemex.res.R.id.btn_right).setOnClickListener(this);
        findViewById(mellemex.res.R.id.rl_right).setOnClickListener(this);
        findViewById(R.id.tv_goto_ask_experts).setOnClickListener(this);
        mEtSearch = (EditText)findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(this);
        ListView lv = (ListView)findViewById(R.id.lv_question);
        mEntryAdapter = new EntryAdapter(this);
        mEntryAdapter.setSelectionListener(mListener);
        lv.setAdapter(mEntryAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button and its surrounding layout both close the screen.
            case mellemex.res.R.id.btn_right:
            case mellemex.res.R.id.rl_right:
                finish();
                break;
            case R.id.tv_goto_ask_experts:
                gotoQuestion();
                break;
            default:
                break;
        }
    }

    private void gotoQuestion() {
        // A freshly built ExpertData with nothing set is passed as the extra.
        ExpertData data = new ExpertData();
        Intent publishIntent = new Intent(getApplicationContext(), ReleaseActivity.class);
        publishIntent.putExtra("com.sylalin.app.intent.extra.Expert.Data", data);
        startActivity(publishIntent);
    }

    private SelectionListener<Entry> mListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            // Only BangSearchQuestionData rows lead anywhere; their numeric id is turned into a
            // string for gotoSnsDetail.
            if (item instanceof BangSearchQuestionData) {
                SylalinApplication.getInstance().gotoSnsDetail(String.valueOf(((BangSearchQuestionData)item).getId()));
            }
        }
    };
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    /**
     * Each keystroke sends its own request. The list shows the response for the text in the box.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        synchronized (mSynObj) {
                // The search reads the box's full current text rather than the changed slice in s.
                search(mEtSearch.getText().toString());
        }

    }

    private void search(final String key) {
        // Empty text sends no request, so deleting every character leaves the last results in the
        // list.
        if (!TextUtils.isEmpty(key)) {
            SnSManager.getSearchQuestion(this, key, new RequestListener() {

                @Override
                public void onResult(int isSuccess, Object data) {
                    // A status of 0 means success; any other value shows the network error toast.
                    if (isSuccess == 0) {
                        // A reply for an older text (out of order) is dropped.
                        if (data != null && data instanceof ListEntry && key.equals(mEtSearch.getText().toString())) {
                            // The adapter is cleared first so a reply replaces the list instead of
                            // adding to it.
                            mEntryAdapter.clear();
                            setData((ListEntry)data);
                            mEntryAdapter.notifyDataSetChanged();
                        }

                    } else {
                        SylalinToast.toastShow(SearchAskExpertsActivity.this, mellemex.res.R.string.network_error);
                    }

                }
            });
        }
    }

    /**
     * Tags each entry with the row class name so EntryAdapter draws it as an ItemSearchQuestion.
     * The caller notifies the adapter afterwards.
     */
    private void setData(ListEntry listEntry) {
        for (Entry e : listEntry.getEntries()) {
            e.setViewName(ItemSearchQuestion.class.getName());
            mEntryAdapter.add(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEntryAdapter.clear();
    }
}
