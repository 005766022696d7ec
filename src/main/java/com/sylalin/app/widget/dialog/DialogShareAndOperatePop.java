/*
 * Shows two grids, one of share targets and one of operations, each backed by its own EntryAdapter
 * that reports taps to one inner listener, which forwards them to the host. populate ignores its
 * argument and rebuilds the share grid from ShareManager's list, tagging each entry for the
 * ItemShareAndOperate view, and fixes that grid's width to five columns scaled by the screen
 * density.
 */
package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ShareManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Setting;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.share.ItemShareAndOperate;

import utan.android.melleMex.R;

/**
 * 分享界面
 */
public class DialogShareAndOperatePop extends FrameLayout implements Selectable<Entry>, Populatable<Entry>{
    
    /**
     * Width of one column before it is multiplied by the density in setData.
     */
    static final int ITEM_WIDTH = 107;
    
    private GridView mGvOperation;
    
    private GridView mGvShare;
    
    private EntryAdapter mOperationEntryAdapter;
    
    private EntryAdapter mShareEntryAdapter;
    
    private SelectionListener<Entry> mListener;
    
    public DialogShareAndOperatePop(Context context) {
        this(context, null);
    }
    
    public DialogShareAndOperatePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        View mShareAndOperate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_and_operate, null);
        mGvShare = (GridView)mShareAndOperate.findViewById(R.id.gv_share);
        mGvOperation = (GridView)mShareAndOperate.findViewById(R.id.gv_operation);
        mShareEntryAdapter = new EntryAdapter(getContext());
        mShareEntryAdapter.setSelectionListener(mSelectionListener);
        mGvShare.setAdapter(mShareEntryAdapter);
        mOperationEntryAdapter = new EntryAdapter(getContext());
        mOperationEntryAdapter.setSelectionListener(mSelectionListener);
        mGvOperation.setAdapter(mOperationEntryAdapter);
        addView(mShareAndOperate);
    }

    /** A tap on a cell of either grid goes to the host's listener. */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
        @Override
        public void onSelectionChanged(Entry entry, boolean selected) {
            // Taps made before a host listener is set are dropped.
            if (mListener != null) {
                mListener.onSelectionChanged(entry, selected);
            }
        }
    };
    
    private void setData() {
        // Column spacing is passed to the grid as is, without the density scaling the width gets.
        int hSpace = 10;
        int numCloumn;
        numCloumn = 5;
        float density = Setting.getInstance().getDensity();
        // Example: 107 × 5 = 535; at density 1.5 that is 802.5, cast down to 802, and at density 2
        // it is 1070.
        int gridviewWidth = (int)(ITEM_WIDTH * numCloumn * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGvShare.setLayoutParams(params);
        mGvShare.setHorizontalSpacing(hSpace);
        // Columns keep their width instead of stretching to fill spare space.
        mGvShare.setStretchMode(GridView.NO_STRETCH);
        mGvShare.setNumColumns(numCloumn);
        
        // Cleared first so each populate replaces the list rather than adding a second copy.
        mShareEntryAdapter.clear();
        for (Entry entry : ShareManager.getShareList(getContext()).getEntries()) {
            entry.setViewName(ItemShareAndOperate.class.getName());
            mShareEntryAdapter.add(entry);
        }
        mShareEntryAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectable(boolean selectable) {
        
    }

    @Override
    public void setXSelected(boolean selected) {
        
    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        this.mListener = listener;
    }

    @Override
    public void populate(Entry data) {
        // The Entry is not used; the share list comes from ShareManager.
        setData();
    }
    
}
