/*
 * Pinned header with two tab buttons, advice and opinion, for an ExpertData. The highlighted
 * background follows its select type, 0 for advice and 1 for opinion, and the button labels carry
 * the advice and opinion counts. populate stores the data, draws it and wires both buttons. A
 * click on the tab that is not yet selected writes the new select type into that same ExpertData,
 * redraws and reports the change to the SelectionListener.
 */
package com.sylalin.app.widget.expert.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class SectionHeaderView extends LinearLayout implements Populatable<ExpertData>, Selectable<Entry>{
	private Button mBtnAdvice;
	private Button mBtnOpinion;
	/**
	 * Shared with the caller. Tab clicks change its select type in place, so whoever holds this
	 * ExpertData sees the new tab.
	 */
	private ExpertData mExpertData;
	private SelectionListener<Entry> mListener;


	public SectionHeaderView(Context context) {
		this(context, null);
	}

	public SectionHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		View contentView = LayoutInflater
				.from(getContext())
				.inflate(
						R.layout.expert_clinic_list_header_pinned,
						null);

		mBtnAdvice = (Button) contentView.findViewById(R.id.btn_advice);
		mBtnOpinion = (Button) contentView.findViewById(R.id.btn_opinion);
		addView(contentView);
	}

	private void setData(ExpertData data) {
		// Only types 0 and 1 change the backgrounds; any other value leaves both buttons with
		// their previous drawables.
		if (data.getSelectType() == 0) {
			mBtnAdvice.setBackgroundResource(mellemex.res.R.drawable.specialist_clinic_selected);
			mBtnOpinion.setBackgroundResource(mellemex.res.R.drawable.specialist_clinic_unselected);
		} else if (data.getSelectType() == 1) {
			mBtnAdvice.setBackgroundResource(mellemex.res.R.drawable.specialist_clinic_unselected);
			mBtnOpinion.setBackgroundResource(mellemex.res.R.drawable.specialist_clinic_selected);
		}

		// Each resource string is used as a format pattern with the count as its single argument,
		// so the label is rebuilt from the current count on every redraw.
		String sBtnAdvice = String.format(getContext().getString(mellemex.res.R.string.specialist_clinic_consult), data.getAdvicecount());
		mBtnAdvice.setText(sBtnAdvice);
		String sBtnOpinion = String.format(getContext().getString(mellemex.res.R.string.specialist_clinic_topic), data.getOpinioncount());
		mBtnOpinion.setText(sBtnOpinion);
	}

	@Override
	public void populate(final ExpertData data) {
		if (data != null) {
			mExpertData = data;
			setData(mExpertData);

			mBtnAdvice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Clicking the tab that is already selected does nothing, so the listener
					// hears only real changes. mExpertData and data are the same object here.
					if (mExpertData.getSelectType() != 0) {
						mExpertData.setSelectType(0);
						setData(data);
						
						if (mListener != null) {
							mListener.onSelectionChanged(data, true);
						}
					}
				}
			});

			mBtnOpinion.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (mExpertData.getSelectType() != 1) {
						mExpertData.setSelectType(1);
						setData(data);
						
						if (mListener != null) {
							mListener.onSelectionChanged(data, true);
						}
					}
				}
			});
		}

	}

	@Override
	public void setSelectable(boolean clickable) {
		
	}

	@Override
	public void setXSelected(boolean selected) {
		
		
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}
}
