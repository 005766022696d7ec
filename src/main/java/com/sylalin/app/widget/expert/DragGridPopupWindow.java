/*
 * Wraps a DragGridDialog in a full-width, content-height PopupWindow and forwards population and
 * result queries to it. The popup dismisses itself when the up button is tapped or when the dialog
 * reports a pick, so callers read getSelectEntry afterwards to learn what, if anything, was
 * chosen.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.expert.ExpertSmallSorts;
import com.sylalin.app.model.Logger;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.SelectionListener;

import mellemex.res.R;

public class DragGridPopupWindow extends PopupWindow implements Populatable<ExpertSmallSorts>{
	private DragGridDialog popDragGrid;
	
	public DragGridPopupWindow(Context context) {
		super(new DragGridDialog(context),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content view is the dialog passed to the super constructor, so this cast holds.
        popDragGrid = (DragGridDialog)getContentView();
		popDragGrid.findViewById(R.id.btn_tags_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// This listener only dismisses the popup, and the chosen entry stays in the dialog for
		// getSelectEntry to return.
		popDragGrid.setSelectionListener(new SelectionListener<Entry>() {
			@Override
			public void onSelectionChanged(Entry item, boolean selected) {
				dismiss();
			}
		});
	}
	
	public ExpertSmallSorts getExpertSmallSorts() {
		return popDragGrid.getExpertSmallSorts();
	}
	@Override
	public void populate(ExpertSmallSorts data) {
		popDragGrid.populate(data);
	}
	/**
	 * Logs whether a selection exists and returns it, or null when nothing has been picked since
	 * the last populate.
	 */
	public ExpertSmallSorts.ExpertSmallSort getSelectEntry() {
		if (popDragGrid.getSelectEntry() == null) {
			Logger.i("popDragGrid.getSelectEntry() == null");
		}else {
			Logger.i("popDragGrid.getSelectEntry() != null");
			popDragGrid.getSelectEntry().print();
		}
		return popDragGrid.getSelectEntry();
	}
}
