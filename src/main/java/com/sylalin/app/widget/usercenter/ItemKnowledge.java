/*
 * Shows one favourite knowledge-article row with an image, a title, like, comment and visit
 * counts, and a favourite checkbox. populate casts the Entry to FavoriteData and restores the
 * views through setData, which mutes the checkbox while setting its state. It then enables or
 * disables the checkbox from a stored following flag and attaches three listeners. The checkbox,
 * the like count and the row each write their own action into mAction, stamp it as an Intent onto
 * the same data object and hand that object to the SelectionListener. setData must run before the
 * listeners are attached, or refilling the row would report a checkbox change.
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
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemKnowledge extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {
	
	private SelectionListener<Entry> mListener;
	private ImageView mIvAvatar;
	private TextView mTvTitle;
	private TextView mTvZan;
	private TextView mTvTalk;
	private TextView mTvVisit;
	private CheckBox mCbFav;
	private FavoriteData mData;
	private String mAction;

	public ItemKnowledge(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemKnowledge(Context context) {
		this(context, null);
	}
	
	private void initView() {
		// The layout is inflated with no parent, so its root layout attributes are not applied.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_usercenter_knowledge, null);
		mIvAvatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
		mTvTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_title);
		mTvZan = (TextView) contentView.findViewById(R.id.tv_zan);
		mTvTalk = (TextView) contentView.findViewById(R.id.tv_talk);
		mTvVisit = (TextView) contentView.findViewById(R.id.tv_visit);
		mCbFav = (CheckBox) contentView.findViewById(R.id.cb_fav);
		addView(contentView);
	}
	
	private void setData(FavoriteData data) {
		ImageLoader.getInstance(getContext()).display(mIvAvatar, data.getAvatar());
		mTvTitle.setText(data.getTitle());
		Drawable drawable;
		// A liked item shows one icon and an unliked item shows the other. Both get explicit
		// bounds below, because setCompoundDrawables uses the drawable's own bounds.
		if (data.getIsZan()) {
			drawable = getResources().getDrawable(R.drawable.icon_other_zan);
		} else {
			drawable = getResources().getDrawable(R.drawable.icon_other_good);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mTvZan.setCompoundDrawables(drawable, null, null, null);
		// Appending "" matters: passing a bare int to setText would treat the count as a string
		// resource id.
		mTvZan.setText(data.getZan() + "");
		mTvTalk.setText(data.getTalk() + "");
		mTvVisit.setText(data.getVisit() + "");
		// populate attaches the checked-change listener only after this. Any earlier listener is
		// detached first, so setting the state here sends no action.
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
		// Both branches set both flags, so a view that is populated again does not keep the
		// previous item's enabled state.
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
		// isChecked is the new state: checking sends the favourite action and unchecking sends the
		// unfavourite action. The box has already flipped when this runs.
		mCbFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					mAction = "com.sylalin.app.intent.action.knowledgefavorite";
				} else {
					mAction = "com.sylalin.app.intent.action.unknowledgefavorite";
				}
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction(mAction);
					mData.setIntent(intent);
					
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
		// The like count uses the shared listener below, which sends the like action for tv_zan.
		mTvZan.setOnClickListener(mOnClickListener);
		// With an argument, this resolves to View.setOnClickListener, not the private no-argument
		// method of the same name.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.gotoknowledge");
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
	}
	
	/**
	 * This is assigned when the object is constructed, so it already exists by the time populate
	 * attaches it to tv_zan.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only tv_zan uses this listener, so the switch sets the like action. Any other id
			// would leave mAction at the value from an earlier click, or null.
			switch (v.getId()) {
			case R.id.tv_zan:
				mAction = "com.sylalin.app.intent.action.knowledgezan";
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
