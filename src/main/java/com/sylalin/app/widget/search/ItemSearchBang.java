/*
 * Shows one thread search result with its content, comment count and visit count. It reports the
 * thread to a selection listener when the row or any of its three text views is clicked. populate
 * stores the thread and fills the views, then attaches a thisOnClickListener to each clickable
 * part. Every listener reads mData and mListener at click time.
 */
package com.sylalin.app.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemSearchBang extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private TextView mTvTitle;
	private TextView mTvZanNum;
	private TextView mTvCommentNum;

	private BangBangThreads.BangBangThread mData;
	private SelectionListener<Entry> mListener;

	public ItemSearchBang(Context context) {
		this(context, null);
	}

	public ItemSearchBang(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_search_bang, null);
		mTvTitle = (TextView) convertView.findViewById(mellemex.res.R.id.tv_title);
		mTvZanNum = (TextView) convertView.findViewById(R.id.tv_zan_num);
		mTvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
		addView(convertView);
	}

	/**
	 * String.valueOf turns the counts into text so setText never receives a bare int, which
	 * TextView would treat as a string resource id; the visit count is what goes into mTvZanNum.
	 */
	private void setData(BangBangThreads.BangBangThread data) {
		mTvTitle.setText(data.getContent());
		mTvCommentNum.setText(String.valueOf(data.getComment_cnt()));
		mTvZanNum.setText(String.valueOf(data.getVisit_cnt()));
	}

	@Override
	public void setSelectable(boolean selectable) {
	}

	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void populate(Entry data) {
		if (data != null) {
			if (data instanceof BangBangThreads.BangBangThread) {
				mData = (BangBangThreads.BangBangThread) data;
				setData(mData);
			}
			// These listeners are attached for any non-null entry, whether or not it passed the
			// instanceof check; clicks report the current mData, which is null if no thread has
			// been stored yet.
			mTvTitle.setOnClickListener(new thisOnClickListener());
			mTvZanNum.setOnClickListener(new thisOnClickListener());
			mTvCommentNum.setOnClickListener(new thisOnClickListener());
			this.setOnClickListener(new thisOnClickListener());
		}
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	/**
	 * Holds no state of its own, so each instance reports the outer view's mData with selected set
	 * to true.
	 */
	class thisOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onSelectionChanged(mData, true);
			}
		}
		
	}

}
