/*
 * Displays a group entry as a row with an icon, a name and a description, and reports a tap on the
 * row as a selection carrying a publish action. populate binds a BangData, fills the views and
 * installs the click handler. The handler reads mListener at tap time, so setSelectionListener may
 * come before or after populate.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemPublishBang extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {
	
	private ImageView mIvBang;
	
	private TextView mTvBangName;
	
	private TextView mTvBangContent;
	
	private TextView mTvBangMessageNum;
	
	private TextView mTvBangLookNum;
	
	private BangData mData;
	
	private SelectionListener<Entry> mListener;
	
	public ItemPublishBang(Context context) {
		this(context, null);
	}

	public ItemPublishBang(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	private void initView() {
		
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.publish_bang_item, null);
		
		mIvBang = (ImageView) contentView.findViewById(R.id.iv_bang);
		mTvBangName = (TextView) contentView.findViewById(R.id.tv_bang_name);
		mTvBangContent = (TextView) contentView.findViewById(R.id.tv_bang_content);
		mTvBangMessageNum = (TextView) contentView.findViewById(R.id.tv_bang_message_num);
		mTvBangLookNum = (TextView) contentView.findViewById(R.id.tv_bang_look_num);
		
		addView(contentView);
		
	}
	
	private void setData(BangData data) {
		
		// The icon path is handed to the ImageLoader instance for this context, to be shown in
		// mIvBang.
		ImageLoader.getInstance(getContext()).display(mIvBang, data.getBangIcon());
		mTvBangContent.setText(data.getDesc());
		
		// Both count fields are cleared rather than filled, so a reused row never keeps counts
		// from an earlier entry.
		mTvBangLookNum.setText("");
		mTvBangMessageNum.setText("");
		mTvBangName.setText(data.getBangName());
	}

	@Override
	public void populate(Entry data) {
		
		if (data != null) {
			// Because of the cast, only BangData entries are accepted; a null entry is skipped and
			// leaves the previous binding.
			mData = (BangData) data;
			setData(mData);
			setOnclickListener();
		}
		
	}
	
	private void setOnclickListener() {
		
		// Each populate installs a new listener, which replaces the previous one on this row.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.publish.bang");
					// The action travels on the entry's Intent, so the listener can tell this tap
					// apart from other selections.
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
				
			}
		});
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
