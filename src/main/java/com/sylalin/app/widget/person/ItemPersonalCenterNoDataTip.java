/*
 * Shows an empty-state tip whose text comes from a PersonNoData entry, and turns a tap on it into
 * a publish request. populate accepts only PersonNoData, stores it, sets the tip text and makes
 * the group view clickable, with this view as its own listener. onClick then tags the stored entry
 * with the publish action and hands it to the selection listener.
 */
package com.sylalin.app.widget.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.person.PersonNoData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemPersonalCenterNoDataTip extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry>, View.OnClickListener {

	private RelativeLayout mRlGroup;

	private TextView mTvTip;
	
	private ImageView mIvPublic;
	
	private SelectionListener<Entry> mListener;
	
	private PersonNoData mPersonNoData;

	public ItemPersonalCenterNoDataTip(Context context) {
		this(context,null);
	}
	
	public ItemPersonalCenterNoDataTip(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView();
	}

	private void initView() {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_personal_center_no_data_tip, null);
		mRlGroup = (RelativeLayout) convertView.findViewById(R.id.rl_no_data_group);
		mTvTip = (TextView) convertView.findViewById(R.id.tv_tip);
		mIvPublic= (ImageView) convertView.findViewById(R.id.iv_public);
		addView(convertView);
	}

	@Override
	public void populate(Entry data) {
		// A null or mismatched entry changes nothing: the text, the stored data and the click
		// listener stay as they were.
		if (data != null && data instanceof PersonNoData) {
			mPersonNoData = (PersonNoData) data;
			setData((PersonNoData) data);
			mRlGroup.setOnClickListener(this);
		}
	}
	
	private void setData(PersonNoData data)
	{
		mTvTip.setText(data.getContent());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Only the group's id is handled; populate stores mPersonNoData before attaching this
		// listener, so the entry is already set when the tap arrives.
		case R.id.rl_no_data_group:
			if (mListener != null) {
				Intent intent = new Intent("com.sylalin.app.intent.action.topbarpublish");
				mPersonNoData.setIntent(intent);
				mListener.onSelectionChanged(mPersonNoData, true);
			}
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

	@Override
	public void setSelectionListener(SelectionListener<Entry> mListener) {
		this.mListener = mListener;
	}

}
