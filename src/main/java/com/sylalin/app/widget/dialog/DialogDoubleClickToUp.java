package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class DialogDoubleClickToUp extends RelativeLayout implements Selectable<Entry>,Populatable<Entry> {
	private ImageView mDoubleToUp;
	private Entry mData;
	private SelectionListener<Entry> mListener;
	protected String mAction;
	public DialogDoubleClickToUp(Context context) {
		this(context, null);
	}
	public DialogDoubleClickToUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	private void initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_double_click_to_up, null);
		ImageView iv= (ImageView)view.findViewById(R.id.iv_dialog_click_to_up_pic);
		iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.double_click_to_up));
		mDoubleToUp =(ImageView) view.findViewById(R.id.iv_dialog_click_i_know);
		mDoubleToUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_know_button));
		addView(view);
	}
	@Override
	public void populate(Entry data) {
		if(data != null) {
			mData = data;
			setData(data);
		}
	}
	private void setData(Entry data){
		// Wiring the click here rather than in initView means the button does nothing until data
		// arrives, so mData cannot be null in the handler.
		mDoubleToUp.setOnClickListener(myClickListener);
	}
	@Override
	public void setSelectable(boolean selectable) {}

	@Override
	public void setXSelected(boolean selected) {}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}
	
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_dialog_click_i_know:
				// The action is stored in the field before the listener check, so it is recorded
				// even when no listener is set.
				mAction = "com.sylalin.app.intent.action.operation.no";
				if(mListener != null) {
					Intent intent = new Intent();
					intent.setAction(mAction);
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
			break;
			}
		}
	};
}
