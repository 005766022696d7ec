/*
 * Shows one small-sort title as a grid cell in one of two modes, chosen by the sort's drag flag.
 * In drag mode it shows a main button and a close button; otherwise it shows a plain text label.
 * populate stores the sort and updates the views. A click on the close button or the label then
 * reports that stored sort to the selection listener with true.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.expert.ExpertSmallSorts;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class SmallSortDialogItem extends LinearLayout implements
		Populatable<ExpertSmallSorts.ExpertSmallSort>, Selectable<Entry>{
	private SelectionListener<Entry> mListener;
	private Button mBtnMain, mBtnClose;
	private TextView mTvMain;
	private ExpertSmallSorts.ExpertSmallSort entry;
	public SmallSortDialogItem(Context context) {
		this(context, null);
	}
	
	public SmallSortDialogItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// The inflated layout is added as this view's only child, so the three lookups below
		// search inside it.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expert_tags_drag_gridview_item, null);
		addView(contentView);
		mBtnMain = (Button) contentView.findViewById(R.id.btn_main);
		mBtnClose = (Button) contentView.findViewById(R.id.btn_close);
		mTvMain = (TextView) contentView.findViewById(R.id.tv_main);
		mBtnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks before a listener is set are dropped, and clicks before populate report a
				// null entry.
				if(mListener != null) {
					mListener.onSelectionChanged(entry, true);
				}
			}
		});
		mTvMain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onSelectionChanged(entry, true);
				}
			}
		});
		
	}
	private void setData(ExpertSmallSorts.ExpertSmallSort data) {
		// Both modes get the same title below, so only visibility differs. For example, isDrag
		// true hides the label and shows both buttons.
		if(data.isDrag()) {
			mBtnClose.setVisibility(View.VISIBLE);
			mBtnMain.setVisibility(View.VISIBLE);
			mTvMain.setVisibility(View.GONE);
		}else {
			mBtnClose.setVisibility(View.GONE);
			mBtnMain.setVisibility(View.GONE);
			mTvMain.setVisibility(View.VISIBLE);
		}
		mBtnMain.setText(data.getTitle());
		mTvMain.setText(data.getTitle());
	}
	@Override
	public void populate(ExpertSmallSorts.ExpertSmallSort data) {
		// A null sort leaves the previous entry and views unchanged.
		if(data != null) {
			this.entry = data;
			setData(data);
		}
	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		this.mListener = listener;
	}

	@Override
	public void setXSelected(boolean selected) {

	}

}
