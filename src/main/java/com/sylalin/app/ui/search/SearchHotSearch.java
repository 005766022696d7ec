/*
 * Loads hot keywords through BangManager and shows them as ItemHotSearch rows. The list comes back
 * from DataTypeTransformer as groups of BangHotKeyWordData. updateHistorySearch marks keywords
 * that also appear in SearchHistoryDb and redraws them. It runs on every resume and when
 * SearchActivity reports that history was cleared.
 */
package com.sylalin.app.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SearchHistoryDb;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangHotKeyWordData;
import com.sylalin.app.model.DataTypeTransformer;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Logger;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.search.ItemHotSearch;

import utan.android.melleMex.R;

public class SearchHotSearch extends BaseFragment implements Selectable<Entry> {

    private ListView mLvHot;
    private EntryAdapter mEntryAdapter;
    private SelectionListener<Entry> mListener;
    private ListEntry mListEntry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_hot_search, container, false);
        initView(view);
        // The request is started once per created view.
        request();
        return view;
    }

    private void initView(View view) {
        mLvHot = (ListView) view.findViewById(R.id.lv_hot);
        mEntryAdapter = new EntryAdapter(getActivity());
        mLvHot.setAdapter(mEntryAdapter);
        mEntryAdapter.setSelectionListener(new SelectionListener<Entry>() {

            @Override
            public void onSelectionChanged(Entry item, boolean selected) {
                if (mListener != null) {
                    mListener.onSelectionChanged(item, true);
                }
            }
        });
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void setXSelected(boolean selected) {

    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> mListener) {
        this.mListener = mListener;
    }

    private void request() {
        BangManager.getBangKeySearchWorks(getActivity(), new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                if (isSuccess == 0) {
                    // The transformed list is kept in mListEntry so updateHistorySearch can
                    // re-mark it later.
                    mListEntry = DataTypeTransformer.transformHotSearch(getActivity(), (ListEntry)data);
                    setData(mListEntry);
                } else {
                    // On failure the data is the message text to show.
                    SylalinToast.toastShow(getActivity(), (String)data);
                }
            }
        });
    }

    private void setData(ListEntry datas) {
        // datas must not be null; both callers pass the stored transformed list.
        for (Entry e : datas.getEntries()) {
            e.setViewName(ItemHotSearch.class.getName());
            mEntryAdapter.add(e);
        }
        mEntryAdapter.notifyDataSetChanged();
    }

    public void updateHistorySearch() {
        Logger.i("updateHistorySearch()");
        // Does nothing until the hot keyword request has returned.
        if (mListEntry != null) {
            ListEntry historyList = SearchHistoryDb.getInstance(getActivity()).querySearchHistory();

            for (Entry entry0 : mListEntry.getEntries()) {
                // Each top-level entry is itself a ListEntry whose entries are BangHotKeyWordData
                // keywords.
                for (Entry entry : ((ListEntry)entry0).getEntries()) {
                    if (historyList != null) {
                        for (Entry history : historyList.getEntries()) {
                            BangHotKeyWordData oldData = (BangHotKeyWordData)entry;
                            BangHotKeyWordData historyData = (BangHotKeyWordData)history;
                            // Matching is exact string equality, so "cake" and "cake " count as
                            // different keywords.
                            if (oldData.getKeyWords().equals(historyData.getKeyWords())) {
                                ((BangHotKeyWordData)entry).setIsHistory(true);
                            }
                        }
                    } else {
                        ((BangHotKeyWordData)entry).setIsHistory(false);
                    }
                }
                // The adapter is rebuilt from mListEntry so the new history flags are drawn.
                mEntryAdapter.clear();
                setData(mListEntry);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // History may change while the screen is away, for example after a search on the result
        // screen, so the marks are refreshed on each resume.
        updateHistorySearch();
    }

    @Override
    public void onStart() {
        Logger.i("onStart()");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEntryAdapter.clear();
    }

}
