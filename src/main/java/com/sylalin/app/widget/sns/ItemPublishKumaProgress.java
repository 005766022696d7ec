/*
 * Holds a fixed row with a user text view and a progress bar, both inflated from its layout, and
 * nothing more. populate, both selection setters and setSelectionListener all have empty bodies.
 * As a result, entries are not shown and no taps are reported. The two view fields are filled in
 * initView and not read again in this class.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.widget.KumaProgressBar;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemPublishKumaProgress extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {
	
	private TextView mTvUser;
	
	private KumaProgressBar mPbKuma;
	
	public ItemPublishKumaProgress(Context context) {
		this(context, null);
	}

	public ItemPublishKumaProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	private void initView() {
		
		// The inflated root is added as the only child of this layout.
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_publish_kuma_progress, null);
		
		mTvUser = (TextView) convertView.findViewById(R.id.tv_user);
		mPbKuma = (KumaProgressBar) convertView.findViewById(R.id.pb_kuma);
		
		addView(convertView);
	}

	@Override
	public void populate(Entry data) {
		

		
	}

	@Override
	public void setSelectable(boolean flag) {
		
	}

	@Override
	public void setXSelected(boolean selected) {
		
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		
	}

}
