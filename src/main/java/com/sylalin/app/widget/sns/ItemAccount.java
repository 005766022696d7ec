/*
 * Renders one account as a dropdown row with a close icon and turns taps into selection events.
 * populate binds an AccountData and makes the whole row clickable. Tapping the row or the close
 * icon runs one shared handler. That handler stores an Intent carrying an action on the entry and
 * hands the entry to the listener.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.account.AccountData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * 账户相关的view
 */
public class ItemAccount extends LinearLayout implements Populatable<Entry>, Selectable<Entry> {
	
	private RelativeLayout spinnerLayout;
	private TextView accountView;
	private ImageView closeView;
	
	private SelectionListener<Entry> mListener;
	private AccountData mData;
	
	
	public ItemAccount(Context context) {
		this(context, null);
	}

	public ItemAccount(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	private void initView() {
		
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.myspinner_dropdown_item, null);
		
		spinnerLayout = (RelativeLayout) convertView.findViewById(R.id.myspinner_dropdown_layout);
		accountView = (TextView) convertView.findViewById(R.id.myspinner_dropdown_txt);
		closeView = (ImageView) convertView.findViewById(R.id.myspinner_dropdown_close);
		// mOnClickListener is a field initializer, which Java runs before the constructor body
		// reaches initView, so it is already set here.
		closeView.setOnClickListener(mOnClickListener);
		
		addView(convertView);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			String mAction = "com.sylalin.app.intent.action.account.selected";
			
			// The tapped view decides the action. The close icon gives the close action, while the
			// row itself falls to the default branch and keeps the selected action.
			switch(v.getId()) {
			case R.id.myspinner_dropdown_close:
				mAction = "com.sylalin.app.intent.action.account.close";
				break;
			default:
				break;
			}
			
			if (mListener != null) {
				Intent intent = new Intent();
				intent.setAction(mAction);
				// The Intent is stored on the entry, so mData must have been bound by populate
				// before any tap reaches here.
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
			
		}
	};
	
	
	private void setData(AccountData data) {
		accountView.setText(data.getAccount());
	}

	@Override
	public void populate(Entry data) {
		
		if (data != null) {
			// Any non-null entry is cast, so callers must pass AccountData. A null entry is
			// skipped and the previous binding stays.
			mData = (AccountData) data;
			
			setData(mData);
			
			setOnClickListener(mOnClickListener);
		}
		
	}

	@Override
	public void setSelectable(boolean flag) {
		
	}

	@Override
	public void setXSelected(boolean selected) {
		
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}
	
}
