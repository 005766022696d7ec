/*
 * Shows a grid of share choices and a cancel button. populate takes a ListEntry, empties the
 * adapter and adds each of its entries marked for the ItemShareAndOperate view. Grid taps go
 * through an inner listener that toggles the title of the SORT_REPLY cell between two sort labels
 * before forwarding the entry to the host; the cancel button sends a new Entry holding an Intent
 * with the cancel action.
 */
package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.XButton;
import com.sylalin.app.widget.share.ItemShareAndOperate;

import utan.android.melleMex.R;

public class DialogShare extends FrameLayout implements Selectable<Entry>, Populatable<Entry> {

    private XButton mBtnCancel;

    private GridView mGvShareType;

    private ListEntry mData;

    private EntryAdapter mEntryAdapter;

    private SelectionListener<Entry> mListener;

    private String mAction;

    public DialogShare(Context context) {

        this(context, null);

    }

    public DialogShare(Context context, AttributeSet attrs) {

        super(context, attrs);
        // initView must run first, since InitListener uses the button it finds.
        initView();
        InitListener();

    }

    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.square_details_share, null);
        mBtnCancel = (XButton) view.findViewById(R.id.btn_cancel);
        mGvShareType = (GridView) view.findViewById(R.id.gv_share_type);

        mEntryAdapter = new EntryAdapter(getContext());
        // Cell taps reach the inner listener first, not the host, so the sort toggle can run
        // before forwarding.
        mEntryAdapter.setSelectionListener(mSelectionListener);
        mGvShareType.setAdapter(mEntryAdapter);

        addView(view);
    }

    private void setData(ListEntry listEntry) {

        for (Entry entry : listEntry.getEntries()) {
            // The caller's entries are changed in place, so the same objects carry the view name
            // afterwards.
            entry.setViewName(ItemShareAndOperate.class.getName());
            mEntryAdapter.add(entry);
        }

        mEntryAdapter.notifyDataSetChanged();

    }

    private void InitListener() {

        mBtnCancel.setOnClickListener(mOnClickListener);

    }

    @Override
    public void populate(Entry data) {
        // A null argument leaves the grid unchanged; anything else must be a ListEntry or the cast
        // throws ClassCastException.
        if (data != null) {
            // Cleared first so that a second populate replaces the items rather than appending to
            // them.
            mEntryAdapter.clear();
            mData = (ListEntry)data;
            setData(mData);
        }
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

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // With no listener the cancel tap is dropped.
            if (mListener != null) {
                switch (v.getId()) {
                case R.id.btn_cancel:
                    mAction = "com.sylalin.app.intent.action.operation.cancel";
                    break;
                default:
                    break;
                }
                Intent intent = new Intent();
                intent.setAction(mAction);
                Entry entry = new Entry();
                entry.setIntent(intent);
                mListener.onSelectionChanged(entry, true);
            }

        }
    };

    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry entry, boolean isChecked) {
        	// Assumes every grid cell holds a ShareAndOperateData; unlike the cancel path,
        	// mListener is called below without a null check, so it must be set before any cell is
        	// tapped.
        	ItemShareAndOperate.ShareAndOperateData mData = (ItemShareAndOperate.ShareAndOperateData)entry;
        	if(mData.getShareType().equals("SORT_REPLY")){
        		// 在按回复排序与按最早排序之间切换
        		if (mData.getTitle().equals(getContext().getString(R.string.btn_sort_by_reply))) {
        			// Example: a title equal to the reply-sort label becomes the oldest-first
        			// label, and the next tap turns it back; any other title is left as is.
        			mData.setTitle(getContext().getString(R.string.btn_sort_by_old));
        		} else if (mData.getTitle().equals(getContext().getString(R.string.btn_sort_by_old))) {
        			mData.setTitle(getContext().getString(R.string.btn_sort_by_reply));
        		} 
        		// Refreshes the grid so the new title shows.
        		mEntryAdapter.notifyDataSetChanged();
        	}
            // The same, possibly retitled, entry is forwarded, so the host sees the label after
            // the switch.
            mListener.onSelectionChanged(entry, true);
        }

    };

}
