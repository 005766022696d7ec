/*
 * Shows saved searches from SearchHistoryDb as ItemHistorySearch rows. It reloads them when the
 * view is created and again on every resume. Picks go to the listener that SearchActivity sets.
 * The clear button wipes the database and the list, then asks the hosting SearchActivity to
 * refresh the hot tab's history marks.
 */
package com.sylalin.app.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.dao.SearchHistoryDb;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.search.ItemHistorySearch;

import utan.android.melleMex.R;

public class SearchHistorySearch extends BaseFragment implements View.OnClickListener, Selectable<Entry>{

    private EntryAdapter mEntryAdapter;
    private ListEntry mHistoryList;
    private SelectionListener<Entry> mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history_search, container, false);
        initView(view);
        // The history is loaded first and then shown; setData skips a null result.
        historyRequest();
        setData(mHistoryList);
        return view;
    }

    private void initView(View view) {
        ListView lv = (ListView)view.findViewById(R.id.lv_history);
        mEntryAdapter = new EntryAdapter(getActivity());
        view.findViewById(R.id.btn_clear_history).setOnClickListener(this);
        lv.setAdapter(mEntryAdapter);
        mEntryAdapter.setSelectionListener(new SelectionListener<Entry>() {

            @Override
            public void onSelectionChanged(Entry item, boolean selected) {
                if (mListener != null) {
                    // Every tap is passed on as selected, whatever flag the adapter gives.
                    mListener.onSelectionChanged(item, true);
                }
            }
        });
    }

    private void historyRequest() {
        // May be null; setData and clearHistory both check for that.
        mHistoryList = SearchHistoryDb.getInstance(getActivity()).querySearchHistory();
    }

    private void clearHistory() {
        SearchHistoryDb.getInstance(getActivity()).removeSearchHistory();
        if (mHistoryList != null) {
            mHistoryList.clear();
        }
        // Clearing the adapter and notifying empties the list on screen right away.
        mEntryAdapter.clear();
        mEntryAdapter.notifyDataSetChanged();
        // The cast assumes the fragment is hosted by SearchActivity.
        SearchActivity activity = (SearchActivity)getActivity();
        activity.updateHistorySearch();
        SylalinToast.toastShow(getActivity(), R.string.tip_clear_search_history);
    }

    private void setData(ListEntry datas) {
        if (datas != null) {
            for (Entry e : datas.getEntries()) {
                e.setViewName(ItemHistorySearch.class.getName());
                mEntryAdapter.add(e);
            }
            mEntryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        historyRequest();
        // The adapter is cleared before refilling so a resume does not show each entry twice.
        mEntryAdapter.clear();
        setData(mHistoryList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_history:
                clearHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void setXSelected(boolean selected) {

    }

    /**
     * SearchActivity's adapter calls this as soon as it creates the fragment.
     */
    @Override
    public void setSelectionListener(SelectionListener<Entry> mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEntryAdapter.clear();
    }
}
