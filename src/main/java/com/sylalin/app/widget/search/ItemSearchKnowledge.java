/*
 * Shows one knowledge search result: a title, like count, comment count, and a thumbnail loaded
 * through ImageLoader. populate accepts only BangSearchKnowLedgeData. For that type it stores the
 * entry, fills the views, and wires the row and all four child views to report the entry as
 * selected. Any other entry, or null, leaves the view and its listeners untouched.
 */
package com.sylalin.app.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangSearchKnowLedgeData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemSearchKnowledge extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private TextView mTvTitle;
	private TextView mTvZanNum;
	private TextView mTvCommentNum;
	private ImageView mIvAvatar;

	private BangSearchKnowLedgeData mData;
	private SelectionListener<Entry> mListener;

	public ItemSearchKnowledge(Context context) {
		this(context, null);
	}

	public ItemSearchKnowledge(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_search_knowledge, null);
		mTvTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_title);
		mTvZanNum = (TextView) contentView.findViewById(R.id.tv_zan_num);
		mTvCommentNum = (TextView) contentView.findViewById(R.id.tv_comment_num);
		mIvAvatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
		addView(contentView);
	}

	/**
	 * The like and comment counts pass through String.valueOf so setText gets text, not an int it
	 * would read as a resource id; the thumbnail value is handed with the avatar view to the
	 * ImageLoader from getInstance(getContext()).
	 */
	private void setData(BangSearchKnowLedgeData data) {
		mTvTitle.setText(data.getTitle());
		mTvZanNum.setText(String.valueOf(data.getLike_cnt()));
		mTvCommentNum.setText(String.valueOf(data.getComment_cnt()));
		ImageLoader.getInstance(getContext()).display(mIvAvatar,
				data.getMinipic());
	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setXSelected(boolean selected) {

	}

	@Override
	public void populate(Entry data) {
		if (data != null && (data instanceof BangSearchKnowLedgeData)) {
			mData = (BangSearchKnowLedgeData) data;
			setData(mData);

			// The row and every child view get a listener, and all of them report mData, so a tap
			// on any part selects the same entry.
			this.setOnClickListener(new thisOnClickListener());
			mTvTitle.setOnClickListener(new thisOnClickListener());
			mTvZanNum.setOnClickListener(new thisOnClickListener());
			mTvCommentNum.setOnClickListener(new thisOnClickListener());
			mIvAvatar.setOnClickListener(new thisOnClickListener());
		}
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	/**
	 * Reads mListener and mData when the click happens, so a listener set after populate still
	 * receives clicks.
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
