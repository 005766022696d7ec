/*
 * Shows one share or operation choice as a titled button and reports taps to a selection listener.
 * The view inflates its layout as soon as it is created. A list owner then calls populate with an
 * entry and setSelectionListener, in either order, because the click handler reads the listener
 * only when the button is tapped. The nested data class holds the title, the button background
 * resource and the share type, plus string codes and two fixed arrays of those codes.
 */
package com.sylalin.app.widget.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemShareAndOperate extends FrameLayout implements Populatable<Entry>, Selectable<Entry> {
	
	private TextView mTvTitle;
	
	private Button mBtnSubmit;
	
	private SelectionListener<Entry> mListener;
	
	private boolean flag = false;
	
	private ShareAndOperateData mData;

	public ItemShareAndOperate(Context context) {
		this(context, null);
	}

	public ItemShareAndOperate(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	private void initView() {
			
		// Inflated without a parent and then added as the only child, so this frame just wraps the
		// layout's root.
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_share_and_operate, null);
		mBtnSubmit = (Button) convertView.findViewById(mellemex.res.R.id.btn_submit);
		mTvTitle = (TextView) convertView.findViewById(mellemex.res.R.id.tv_title);
		
		addView(convertView);
	}
	
	private void setData(ShareAndOperateData data) {
		
		// The resource id is an Integer that is unboxed here, so it must be set before the entry
		// is bound.
		mBtnSubmit.setBackgroundResource(data.getResId());
		mTvTitle.setText(data.getTitle());
		
	}

	@Override
	public void populate(Entry data) {
		
		if (data != null) {
			// An entry of any other type leaves mData as it was: either the last share entry bound
			// or null. The click handler below is still attached.
			if (data instanceof ShareAndOperateData) {
				mData = (ShareAndOperateData) data;
				setData(mData);
			}
			
			mBtnSubmit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (mListener != null) {
						// Passes the bound entry with true, so this view reports only selections
						// and no deselection.
						mListener.onSelectionChanged(mData, true);
					}
					
				}
			});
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
	
	
	public final static class ShareAndOperateData extends Entry {
		private static final long serialVersionUID = -5043375379049195425L;
		
		public static final String SHARE_TYPE_ALL_ONLY_SHARE = "ALL_ONLY_SHARE";
		public static final String SHARE_TYPE_ALL = "ALL";
		public static final String SORT_BY_REPLY = "SORT_REPLY";
		
		public static final String SHARE_TYPE_WEIXIN = "WEIXIN";
		public static final String SHARE_TYPE_FRIENDS = "FRIENDS";
		public static final String SHARE_TYPE_QQ = "QQ";
		public static final String SHARE_TYPE_QZONE = "QZONE";
		public static final String SHARE_TYPE_WEIBO = "WEIBO";
		
		public final static String[] SHARE_TYPE_ALL_ONLY_SHARE_ENUM = {
				SHARE_TYPE_WEIXIN,
				SHARE_TYPE_FRIENDS, 
				SHARE_TYPE_QQ, 
				SHARE_TYPE_QZONE, 
				SHARE_TYPE_WEIBO};
		
		/**
		 * Holds the same five share codes as the array above, followed by the sort-by-reply code.
		 */
		public final static String[] SHARE_TYPE_ALL_ENUM = {
			SHARE_TYPE_WEIXIN,
			SHARE_TYPE_FRIENDS, 
			SHARE_TYPE_QQ, 
			SHARE_TYPE_QZONE, 
			SHARE_TYPE_WEIBO,
			SORT_BY_REPLY};
		
		private String mTitle;
		private Integer mResId;
		private String mShareType;
		
		
		public String getTitle() {
			return mTitle;
		}
		public void setTitle(String mTitle) {
			this.mTitle = mTitle;
		}
		public Integer getResId() {
			return mResId;
		}
		public void setResId(Integer mResId) {
			this.mResId = mResId;
		}
		
		public String getShareType() {
			return mShareType;
		}
		public void setShareType(String mShareType) {
			this.mShareType = mShareType;
		}
		
	}

}
