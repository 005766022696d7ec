/*
 * Draws one small-sort tab in a horizontal strip, styled by the sort's selection flag. populate
 * stores the sort and applies its title and colours. A tap on the tab reports the stored sort to
 * the selection listener with true. The tab's look changes only when populate is called again with
 * a sort whose flag has changed, since nothing here restyles it on tap.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.expert.ExpertSmallSorts;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class SmallSortItem extends RelativeLayout implements
		Selectable<Entry>, Populatable<ExpertSmallSorts.ExpertSmallSort>{
	public static final int WIDTH = 105;
	public static final int HEIGHT = 78;
	private TextView mSort;
	private ImageView mIvLine;
	private ExpertSmallSorts.ExpertSmallSort entry;
	private SelectionListener<Entry> mListener;
	public SmallSortItem(Context context) {
		this(context, null);
	}

	public SmallSortItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expert_tags_horizontial_list_item, null);
		addView(contentView);
		mSort = (TextView) contentView.findViewById(R.id.tv_experttag);
		mIvLine = (ImageView) contentView.findViewById(R.id.iv_expert_tag_line);
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap before populate reports a null entry.
				if(mListener != null) {
					mListener.onSelectionChanged(entry, true);
				}
			}
		});
	}

	private void setData(ExpertSmallSorts.ExpertSmallSort data) {
		mSort.setText(data.getTitle());
		// A selected tab gets the selected background and text colours and hides the divider line.
		// An unselected tab gets the other pair and shows the line, so the divider appears only on
		// unselected tabs.
		if(data.getSelection()) {
			
			this.setBackgroundColor(getResources().getColor(mellemex.res.R.color.green_expert_small_sort_top_selected));
			// Text colour comes from a colour state list, so it can still vary with the TextView's
			// own pressed or focus state.
			mSort.setTextColor(getResources().getColorStateList(mellemex.res.R.color.expert_small_sort_top_selected));
			mIvLine.setVisibility(View.INVISIBLE);
			
		}else {
			
			
			this.setBackgroundColor(getResources().getColor(mellemex.res.R.color.green_expert_small_sort_top_not_selected));
			mSort.setTextColor(getResources().getColorStateList(mellemex.res.R.color.expert_small_sort_top_not_selected));
			mIvLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void populate(ExpertSmallSorts.ExpertSmallSort data) {
		// A null sort is ignored, and the tab keeps its previous entry and look.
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
