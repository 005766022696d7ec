/*
 * Shows keyword search results in four categories (thread, user, knowledge, product), chosen with
 * a radio group, and loads further pages when the user pulls at the end of the list. onCreate
 * reads a BangHotKeyWordData extra, puts its keywords in the edit text and checks its tab, then
 * search() adopts or builds mSearchData and calls searchRequest. searchRequest asks BangManager
 * for a page at offsetid, and setSearchResultData tags each returned entry with a row view and
 * appends it to EntryAdapter. mSearchSeq is bumped on each fresh search so late replies from an
 * earlier search are ignored. Tapping a row opens a detail screen chosen by the entry's type.
 */
package com.sylalin.app.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SearchHistoryDb;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.data.bang.BangHotKeyWordData;
import com.sylalin.app.data.bang.BangSearchIndexData;
import com.sylalin.app.data.bang.BangSearchKnowLedgeData;
import com.sylalin.app.data.bang.BangSearchProductData;
import com.sylalin.app.data.bang.BangSearchUserData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.LoadingView;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.search.ItemSearchBang;
import com.sylalin.app.widget.search.ItemSearchKnowledge;
import com.sylalin.app.widget.search.ItemSearchProducts;
import com.sylalin.app.widget.search.ItemSearchUsers;

import utan.android.melleMex.R;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup       mRgSearchTop;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView         mListView;
    private EntryAdapter     mEntryAdapter;
    private EditText         etTopBarSearch;
    private BangHotKeyWordData mSearchData;
    /**
     * Paging cursor passed to BangManager; it is reset to 0 on a fresh search and replaced by the
     * offsetid of each successful reply, so the next pull asks for the following page.
     */
    private int              offsetid;
    /**
     * Generation counter for fresh searches; each request captures its value so that a reply
     * arriving after a newer search has started can be recognised and ignored.
     */
    private int              mSearchSeq;
    private Button 			 searchButton ;
    private LoadingView loading;
    private View  mLine01 ;
    private View  mLine02 ;
    private View  mLine03 ;
    private View  mLine04 ; 

    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Stamps the pull header with the current date and time, then requests the next page
            // of the current query; passing false keeps offsetid and mSearchSeq, so the results
            // are appended.
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            searchRequest(mSearchData,false);
        }
    };

    private SelectionListener<Entry> mHotSearchListener = new SelectionListener<Entry>() {
        // Row taps are routed by the entry's runtime type to the matching detail screen; the
        // selected flag is not consulted, and entries of any other type do nothing.
        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item instanceof BangBangThreads.BangBangThread) {
                SylalinApplication.getInstance().gotoSnsDetail(
                        String.valueOf(((BangBangThreads.BangBangThread) item).getThread_id()));
            } else if (item instanceof BangSearchUserData) {
                BangSearchUserData searchUserData = (BangSearchUserData) item;
                String userid = searchUserData.getId() + "";
                SylalinApplication.getInstance().gotoUserHomePage(SearchResultActivity.this, userid);
            } else if (item instanceof BangSearchKnowLedgeData) {
                BangSearchKnowLedgeData searchKnowLedgeData = (BangSearchKnowLedgeData) item;
                SylalinApplication.getInstance().gotoKnowledge(
                        String.valueOf(searchKnowLedgeData.getId()));
            } else if (item instanceof BangSearchProductData) {
                BangSearchProductData searchProductData = (BangSearchProductData) item;

                SylalinApplication.getInstance().gotoProductDetail(
                        searchProductData.getId());
            }
        }
    };

   

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
        // initView must run first because initData writes into the edit text and radio group it
        // looks up; the returned data is then searched as a fresh query.
        search(initData());
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(mellemex.res.R.id.lv_search_result);
        mListView = mPullToRefreshListView.getRefreshableView();
        this.mEntryAdapter = new EntryAdapter(this);
        this.mEntryAdapter.setSelectionListener(mHotSearchListener);
        // With PULL_FROM_END, onRefresh is triggered only by pulling up at the bottom, and it
        // loads more results rather than reloading.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.registerForContextMenu(mListView);
        mListView.setAdapter(this.mEntryAdapter);
        mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);

        this.etTopBarSearch = (EditText) this.findViewById(mellemex.res.R.id.et_top_bar_search);
        this.etTopBarSearch.setVisibility(View.VISIBLE);

        this.findViewById(mellemex.res.R.id.btn_left).setOnClickListener(this);
        searchButton = (Button)this.findViewById(mellemex.res.R.id.btn_right);
        searchButton.setOnClickListener(this);
        mRgSearchTop = (RadioGroup) this.findViewById(mellemex.res.R.id.rg_search_top);
        mRgSearchTop.setOnCheckedChangeListener(this);

        loading = (LoadingView) findViewById(mellemex.res.R.id.loading);
        this.setRightText(this.getString(R.string.btn_search));// 搜索
        this.findViewById(mellemex.res.R.id.btn_right).setOnClickListener(this);

        mLine01 = this.findViewById(R.id.rb_search_top_01_line);
        mLine02 = this.findViewById(R.id.rb_search_top_02_line);
        mLine03 = this.findViewById(R.id.rb_search_top_03_line);
        mLine04 = this.findViewById(R.id.rb_search_top_04_line);
    }

    private BangHotKeyWordData initData() {
        // The launching intent must carry a BangHotKeyWordData under this key. Checking the tab
        // below may fire onCheckedChanged, but mSearchData is still null at that point, so only
        // the empty list is cleared.
        BangHotKeyWordData data = (BangHotKeyWordData) getIntent().getExtras().get(
                "com.sylalin.app.intent.extra.bang.hot.keyword.data");
        etTopBarSearch.setText(data.getKeyWords());
        mRgSearchTop.check(this.getHotKeyType(data.getKeyType()));
        return data;
    }

    private void setSearchResultData(ListEntry datas) {
        // Each entry is tagged with the class name of the row view that draws it before it is
        // appended; entries of other types are added untagged. The adapter is notified once, after
        // the whole batch.
        for (Entry entry : datas.getEntries()) {
            if (entry instanceof BangBangThreads.BangBangThread) {
                entry.setViewName(ItemSearchBang.class.getName());
            } else if (entry instanceof BangSearchProductData) {
                entry.setViewName(ItemSearchProducts.class.getName());
            } else if (entry instanceof BangSearchKnowLedgeData) {
                entry.setViewName(ItemSearchKnowledge.class.getName());
            } else if (entry instanceof BangSearchUserData) {
                entry.setViewName(ItemSearchUsers.class.getName());
            }
            this.mEntryAdapter.add(entry);
        }
        this.mEntryAdapter.notifyDataSetChanged();
    }

    /**
     * @param isShowLoading true for a fresh search (shows loading, resets paging, replaces results);
     *                      false to load the next page
     */
    private void searchRequest(BangHotKeyWordData data, final Boolean isShowLoading) {
    	if(isShowLoading){
    		loading.loadStart();
    		offsetid =0;
    		mSearchSeq++;
    	}
    	// Captured so the callback can tell whether it still belongs to the latest fresh search; a
    	// next-page request reuses the current value. Example: a search runs with seq 2, the user
    	// switches tab so mSearchSeq becomes 3, and the late reply for 2 is dropped without
    	// touching the list, the loading view or the button.
    	final int seq = mSearchSeq;
        BangManager.getBangSearchIndex(data.getKeyType(), data.getKeyWords(), this, offsetid,
                new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        // Responses that belong to an earlier search are dropped.
                        if (seq != mSearchSeq) {
                            return;
                        }
                        loading.loadEnd();
                        // A result of 0 means success with a BangSearchIndexData payload; any
                        // other value carries a message string that is shown as a toast.
                        if (isSuccess == 0) {
                        	BangSearchIndexData datas = (BangSearchIndexData) data;
                        	// Only a fresh search replaces the list, and it is cleared when the
                        	// reply arrives, so the old rows stay visible until then; a page load
                        	// just appends.
                        	if(isShowLoading){
                        		mEntryAdapter.clear();
                        	}
                        	
                            offsetid = datas.getOffsetid();
                            setSearchResultData(datas); 
                            
                        } else {
                            SylalinToast.toastShow(SearchResultActivity.this, (String) data);
                        }
                        // Re-enables the button that search() disabled and closes the pull header,
                        // after a failure as well as after a success.
                        searchButton.setEnabled(true);                        
                        mPullToRefreshListView.onRefreshComplete();

                    }
                });
        // Records mSearchData in search history as each request is sent, for page loads as well as
        // for fresh searches.
        addHistorySearch(mSearchData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case mellemex.res.R.id.btn_left:
                this.finish();
                break;
            case mellemex.res.R.id.btn_right:
                // Passing null makes search() build a new query from the edit text and the checked
                // tab.
                search(null);
                break;
        }
    }

    private void search(BangHotKeyWordData searchData) {
    	// The button stays disabled until the current search's callback runs, which keeps repeated
    	// taps from stacking fresh searches; on empty input it is re-enabled at once.
    	searchButton.setEnabled(false);
        if (searchData == null) {
            if (StringUtils.isEmpty(etTopBarSearch.getText().toString())) {
                SylalinToast.toastShow(this, R.string.tip_check_content);// 内容为空
                searchButton.setEnabled(true);
                return;
            }

            BangHotKeyWordData data = new BangHotKeyWordData();
            // getHotKeyType() also highlights the underline of the checked tab as a side effect.
            data.setKeyType(getHotKeyType());
            data.setKeyWords(etTopBarSearch.getText().toString());
            mSearchData = data;
        }else{
        	// Given data is adopted as is and skips the empty-text check; onCheckedChanged relies
        	// on this to rerun the previous keywords under a new type.
        	mSearchData = searchData;
        }
        searchRequest(mSearchData, true);
    }

    private String getHotKeyType() {
    	// Maps the checked tab to the server key type and highlights its underline; when no listed
    	// tab is checked, for example with an id of -1, the result is thread and no underline
    	// changes.
    	String ketType = "thread";
        switch (mRgSearchTop.getCheckedRadioButtonId()) {
            case mellemex.res.R.id.rb_search_top_01:
            	setLineColor(mLine01);
            	ketType = "thread";
                break;
            case mellemex.res.R.id.rb_search_top_02:
            	setLineColor(mLine02);
            	ketType ="user";
                break;
            case mellemex.res.R.id.rb_search_top_03:
            	setLineColor(mLine03);
            	ketType = "knowledge";
                break;
            case mellemex.res.R.id.rb_search_top_04:
            	setLineColor(mLine04);
            	ketType ="product";
                break;
        }
        return ketType;
    }

    private void setLineColor(View view) {
    	// All four underlines are reset first so that only one shows the accent colour afterwards;
    	// a view other than these four leaves all of them reset.
    	mLine01.setBackgroundColor(getResources().getColor(mellemex.res.R.color.white2));
    	mLine02.setBackgroundColor(getResources().getColor(mellemex.res.R.color.white2));
    	mLine03.setBackgroundColor(getResources().getColor(mellemex.res.R.color.white2));
    	mLine04.setBackgroundColor(getResources().getColor(mellemex.res.R.color.white2));
    	
    	switch(view.getId()){
    	case R.id.rb_search_top_01_line:
    		mLine01.setBackgroundColor(getResources().getColor(mellemex.res.R.color.utan_baby_main));
    		break;
    	case R.id.rb_search_top_02_line:
    		mLine02.setBackgroundColor(getResources().getColor(mellemex.res.R.color.utan_baby_main));
    		break;
    	case R.id.rb_search_top_03_line:
    		mLine03.setBackgroundColor(getResources().getColor(mellemex.res.R.color.utan_baby_main));
    		break;
    	case R.id.rb_search_top_04_line:
    		mLine04.setBackgroundColor(getResources().getColor(mellemex.res.R.color.utan_baby_main));
    		break;
    	}
    }
    
    
    /**
     * Inverse of getHotKeyType(): turns a key type string into the radio id to check and
     * highlights its underline. Unknown strings fall back to the first tab, and type must be
     * non-null.
     */
    private int getHotKeyType(String type) {
    	int hotKeyType = mellemex.res.R.id.rb_search_top_01;
    	if(type.equals("thread")){
    		setLineColor(mLine01);
      
        }else if(type.equals("user")){
        	 setLineColor(mLine02);
        	 hotKeyType = mellemex.res.R.id.rb_search_top_02;
        }else if(type.equals("knowledge")){
        	 setLineColor(mLine03);
        	 hotKeyType = mellemex.res.R.id.rb_search_top_03;
        }else if(type.equals("product")){
        	setLineColor(mLine04);
        	hotKeyType = mellemex.res.R.id.rb_search_top_04;
        }else{
        	setLineColor(mLine01);
        }
    	return hotKeyType;
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The list is emptied at once on any tab change, before the new request is sent.
        mEntryAdapter.clear();
        mEntryAdapter.notifyDataSetChanged();

		if (mSearchData != null) {
        	// The previous keywords are kept and only the type changes, in place on the shared
        	// mSearchData; text that was edited but not submitted is ignored.
        	mSearchData.setKeyType(getHotKeyType());
            search(mSearchData);
        }
		
	}
	 private void addHistorySearch(BangHotKeyWordData searchData) {
	        // Queries with no keywords or no type are not recorded.
	        if (searchData == null || TextUtils.isEmpty(searchData.getKeyWords())
	                || TextUtils.isEmpty(searchData.getKeyType()))
	            return;
	        SearchHistoryDb.getInstance(this).insertSearchHistory(searchData);
	    }

	 @Override
	    public void onDestroy(){
	       super.onDestroy();
	       this.mEntryAdapter.clear();
	    }
	 

}
