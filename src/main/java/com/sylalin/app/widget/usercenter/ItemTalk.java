/*
 * Shows one favourite discussion-thread row with an emoji-converted title, a has-picture marker,
 * like, comment and visit counts, and a favourite checkbox. populate casts the Entry to
 * FavoriteData, restores the views through setData with the checkbox listener detached, and sets
 * the checkbox's enabled state from a stored following flag. It then attaches three listeners. The
 * checkbox, the like count and the row each put an Intent with their own action onto the shared
 * data object and report it to the SelectionListener. The selection setters are empty.
 */
package com.sylalin.app.widget.usercenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.FavoriteData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemTalk extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {
	
	private SelectionListener<Entry> mListener;
	private TextView mTvTitle;
	private TextView mTvZan;
	private TextView mTvTalk;
	private TextView mTvVisit;
	private ImageView mIvHavePic;
	private CheckBox mCbFav;
	private FavoriteData mData;
	private String mAction;

	public ItemTalk(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemTalk(Context context) {
		this(context, null);
	}
	
	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_usercenter_talk, null);
		mTvTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_title);
		mTvZan = (TextView) contentView.findViewById(R.id.tv_zan);
		mTvTalk = (TextView) contentView.findViewById(R.id.tv_talk);
		mTvVisit = (TextView) contentView.findViewById(R.id.tv_visit);
		// Each field is found in the inflated tree, which is then added as this layout's child.
		// The view ids must exist in that layout.
		mIvHavePic = (ImageView) contentView.findViewById(R.id.iv_hava_pic);
		mCbFav = (CheckBox) contentView.findViewById(R.id.cb_fav);
		addView(contentView);
	}
	
	private void setData(FavoriteData data) {
		String title = data.getTitle();
		// Only a value of 1 shows the picture marker. 0 and any other value hide it.
		if(data.getHavaPic() == 1){
			mIvHavePic.setVisibility(View.VISIBLE);
		}else{
			mIvHavePic.setVisibility(View.GONE);
		}
		mTvTitle.setText(StringUtils.emojiToString(getContext(), title));
		Drawable drawable;
		if (data.getIsZan()) {
			drawable = getResources().getDrawable(R.drawable.icon_other_zan);
		} else {
			drawable = getResources().getDrawable(R.drawable.icon_other_good);
		}
		// Explicit bounds are needed, because setCompoundDrawables draws the icon at the
		// drawable's own bounds.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mTvZan.setCompoundDrawables(drawable, null, null, null);
		// Appending "" makes setText take text rather than read the int as a resource id.
		mTvZan.setText(data.getZan() + "");
		mTvTalk.setText(data.getTalk() + "");
		mTvVisit.setText(data.getVisit() + "");
		// The checked-change listener is detached here and attached again later in populate, so
		// this sends no action.
		mCbFav.setOnCheckedChangeListener(null);
		if (data.getIsFavorite()) {
			mCbFav.setChecked(true);
		} else {
			mCbFav.setChecked(false);
		}
	}

	@Override
	public void populate(Entry data) {
		if (data == null) {
			return;
		}
		mData = (FavoriteData) data;
		setData(mData);
		// Each call sets both enabled and clickable in either branch, so a repopulated view does
		// not carry over the earlier state.
		if(PsPushUserData
				.getFollowIng(getContext())){
			mCbFav.setEnabled(false);
			mCbFav.setClickable(false);
		}else{
			mCbFav.setEnabled(true);
			mCbFav.setClickable(true);
		}
		setOnClickListener();
	}

	private void setOnClickListener() {
		// The new checked state chooses between the thread favourite action and the unfavourite
		// action. The box has already changed when the listener runs.
		mCbFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					mAction = "com.sylalin.app.intent.action.threadfavorite";
				} else {
					mAction = "com.sylalin.app.intent.action.unthreadfavorite";
				}
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction(mAction);
					mData.setIntent(intent);
					
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
		// tv_zan clicks go to the shared listener below, which sends an action string different
		// from the checkbox pair.
		mTvZan.setOnClickListener(mOnClickListener);
		// The argument selects View.setOnClickListener over the private no-argument overload, so
		// this sets the whole-row click.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.bangsquaredetatil");
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
	}
	
	/**
	 * This is created during construction, before populate attaches it.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// tv_zan is the only view given this listener, so the case always matches. An
			// unmatched id would send whatever mAction was left from an earlier click.
			switch (v.getId()) {
			case R.id.tv_zan:
				mAction = "com.sylalin.app.intent.action.operation.favorite";
				break;
			}
			if (mListener != null) {
				Intent intent = new Intent();
				intent.setAction(mAction);
				mData.setIntent(intent);
				
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

	@Override
	public void setSelectable(boolean selectable) {
		
	}

	@Override
	public void setXSelected(boolean selected) {
		
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		this.mListener = listener;
	}
	
}
