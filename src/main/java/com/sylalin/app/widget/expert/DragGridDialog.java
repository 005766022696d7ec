/*
 * Shows a grid of sort entries that can be reordered by dragging, and keeps its own list of those
 * entries from which the adapter is rebuilt after every change. populate wraps the given entries
 * in new ExpertSmallSort objects, fills the adapter and starts in non-drag mode. The modify button
 * switches drag mode through dragOnChange, which stores the mode for the next click in the
 * button's tag. Moves reported by the grid, or a tap on an item in drag mode, reorder the list and
 * refill the adapter. A tap outside drag mode records the item as the selection and passes it to
 * the registered listener.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sylalin.app.controller.DragAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.expert.ExpertSmallSorts;
import com.sylalin.app.data.expert.ExpertSmallSorts.ExpertSmallSort;
import com.sylalin.app.model.Logger;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.XButton;

import java.util.Collections;

import utan.android.melleMex.R;

public class DragGridDialog extends LinearLayout implements View.OnClickListener , Populatable<ExpertSmallSorts>{
	private DragGridView mDragGridView;
	private DragAdapter mDragAdapter;
	private XButton btnModify;
	private ExpertSmallSorts mExpertSmallSorts;
	private SelectionListener<Entry> mCallbackListener;
	/**
	 * Last item tapped outside drag mode; populate resets it to null.
	 */
	private ExpertSmallSort selectEntry;
	public DragGridDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
	
	public DragGridDialog(Context context) {
        this(context, null);
    }
	 
	 private void init() {
	    setBackgroundColor(getResources().getColor(R.color.transparent_background));
	    View contentView = LayoutInflater.from(getContext()).inflate(utan.android.melleMex.R.layout.expert_tags_drag_dialog, null);
	    addView(contentView);
	    
        mExpertSmallSorts = new ExpertSmallSorts();
        mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
        mDragAdapter = new DragAdapter(getContext());
        mDragAdapter.setSelectionListener(mSelectionListener);
        mDragGridView.setAdapter(mDragAdapter);
        mDragGridView.setOnChangeListener(mOnChanageListener);
        mDragGridView.setDragResponseMS(300);
        
        btnModify = (XButton) findViewById(R.id.btn_expert_tags_dialog_modify);
        btnModify.setOnClickListener(this);
	 }
	 @Override
	public void populate(ExpertSmallSorts data) {
		// The previous selection refers to the old entries, so it is dropped before the list is
		// replaced.
		selectEntry = null;
		mExpertSmallSorts.clear();
		for (Entry entry : data.getEntries()) {
			// Each entry is cast to ExpertSmallSort, so data holding any other Entry type throws
			// ClassCastException here.
			mExpertSmallSorts.add(new ExpertSmallSort(((ExpertSmallSort)entry)));
		}
        
        mDragAdapter.clear();
        for (Entry entry : mExpertSmallSorts.getEntries()) {
        	// Every adapter item is given the SmallSortDialogItem view name before it is added.
        	entry.setViewName(SmallSortDialogItem.class.getName());
            mDragAdapter.add(entry);
		}
        // Also sets the button tag to true, so the first click on the button enters drag mode;
        // dragOnChange refills the adapter from the same list.
        dragOnChange(false);
		mDragAdapter.notifyDataSetChanged();
	}
	 @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_expert_tags_dialog_modify:
			// The tag holds the mode to switch to, because dragOnChange stores the opposite of the
			// mode it applies, so each click flips the mode; the tag is first set when populate
			// calls dragOnChange.
			dragOnChange((Boolean)btnModify.getTag());
			break;

		default:
			break;
		}
	 }
	 private DragGridView.OnChanageListener mOnChanageListener = new DragGridView.OnChanageListener() {
		@Override
		public void onChange(int fromPos, int toPos, Boolean isHide) {
			// A from-position of -1 means no item was picked up, so nothing moves.
			if (fromPos == -1) {
				return;
			}
			// The dragged entry is read before the swaps shift the list.
			ExpertSmallSort temp = (ExpertSmallSort) mExpertSmallSorts.getEntries().get(fromPos);
			//数据集交换
			if(fromPos < toPos){
				for(int i=fromPos; i<toPos; i++){
					Collections.swap(mExpertSmallSorts.getEntries(), i, i+1);
				}
			}else if(fromPos > toPos){
				// The same in reverse, e.g. [A,B,C,D] from 3 to 1: swap(3,2) gives [A,B,D,C],
				// swap(2,1) gives [A,D,B,C].
				for(int i=fromPos; i>toPos; i--){
					Collections.swap(mExpertSmallSorts.getEntries(), i, i-1);
				}
			}
			mExpertSmallSorts.getEntries().set(toPos, temp);
			
			// The adapter is refilled from the reordered list so that its positions match the
			// list.
			mDragAdapter.clear();
			for (Entry entry : mExpertSmallSorts.getEntries()) {
            	entry.setViewName(SmallSortDialogItem.class.getName());
	            mDragAdapter.add(entry);
			}
			
			mDragAdapter.setFromPosition(fromPos);
			mDragAdapter.setToPosition(toPos);
			// Only the non-hide branch calls notifyDataSetChanged here; with isHide the adapter is
			// told to hide the item at toPos instead.
			if(isHide){
				mDragAdapter.setItemHide(toPos);
			}else{
				mDragAdapter.notifyDataSetChanged();
			}
		}
	};
	
	 private void dragOnChange(boolean isDrag){
		Logger.i("dragOnChange:" + isDrag);
        // The tag stores the mode that the next button click should request, not the current mode.
        btnModify.setTag(!isDrag);
		mDragGridView.setDrag(isDrag);
		if (isDrag) {
			btnModify.setText(getResources().getString(R.string.expert_tags_dialog_finish));
		} else {
			btnModify.setText(getResources().getString(R.string.expert_tags_dialog_modify));
		}
		
		mDragAdapter.clear();
		for (Entry entry : mExpertSmallSorts.getEntries()) {
			ExpertSmallSort data = ((ExpertSmallSort)entry);
			data.setViewName(SmallSortDialogItem.class.getName());
			// Each entry carries the current mode, which the selection listener reads to tell a
			// move from a pick.
			data.setDrag(isDrag);
		    mDragAdapter.add(data);
		}
		mDragAdapter.notifyDataSetChanged();
	}
	
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item instanceof ExpertSmallSort) {
                item.print();
                Logger.i("btnModify.getTag():" + ((Boolean)btnModify.getTag()));
                ExpertSmallSort data = (ExpertSmallSort)item;
                // In drag mode a tap moves the item from its stored index to the last position,
                // with no hiding.
                if (data.isDrag()) {
                    mOnChanageListener.onChange(data.getIndex(),mExpertSmallSorts.getEntries().size() - 1, false);
                } else {
                	// Outside drag mode the tap becomes the selection, and the callback always
                	// gets selected=true, whatever flag arrived.
                	selectEntry = data;
                	if (null != mCallbackListener) {
                		mCallbackListener.onSelectionChanged(selectEntry, true);
                	}
				}
            }
        }
    };
    
    /**
     * Returns the list the dialog works on, so its order reflects any drags made.
     */
    public ExpertSmallSorts getExpertSmallSorts() {
		return mExpertSmallSorts;
	}
    
    public ExpertSmallSort getSelectEntry() {
		return selectEntry;
	}
    
    public void setSelectionListener(SelectionListener<Entry> listener) {
    	mCallbackListener = listener;
	}
}
