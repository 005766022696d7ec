/*
 * Stands in for MergeAdapter of CWAC Merge (com.commonsware.cwac.merge), which no registry
 * serves: one adapter showing the rows of the added adapters one after another.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    private final List<ListAdapter> mPieces = new ArrayList<ListAdapter>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MergeAdapter() {
    }

    /**
     * Only adapters can be added here; CWAC's addView and addViews are absent.
     */
    public void addAdapter(ListAdapter adapter) {
        mPieces.add(adapter);
        adapter.registerDataSetObserver(mObserver);
        notifyDataSetChanged();
    }

    /** The piece holding the row and the row's position in it. */
    private int[] locate(int position) {
        for (int i = 0; i < mPieces.size(); i++) {
            int count = mPieces.get(i).getCount();
            if (position < count) {
                return new int[] { i, position };
            }
            position -= count;
        }
        // A row past the end throws here, unlike CWAC's MergeAdapter, whose getItem and getView
        // give null for it.
        throw new IndexOutOfBoundsException("no row " + position);
    }

    @Override
    public int getCount() {
        int total = 0;
        for (ListAdapter piece : mPieces) {
            total += piece.getCount();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return mPieces.get(at[0]).getItem(at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return mPieces.get(at[0]).getItemId(at[1]);
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter piece : mPieces) {
            total += piece.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    /** Each piece's view types follow those of the pieces before it. */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int type = mPieces.get(at[0]).getItemViewType(at[1]);
        if (type < 0) {
            return type;
        }
        for (int i = 0; i < at[0]; i++) {
            type += mPieces.get(i).getViewTypeCount();
        }
        return type;
    }

    /**
     * Asks each piece, unlike CWAC's MergeAdapter, which always answers false.
     */
    @Override
    public boolean areAllItemsEnabled() {
        for (ListAdapter piece : mPieces) {
            if (!piece.areAllItemsEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] at = locate(position);
        return mPieces.get(at[0]).isEnabled(at[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return mPieces.get(at[0]).getView(at[1], convertView, parent);
    }
}
