/*
 * Shows a popup of moderation and sharing actions (favorite, report, private, lock, delete,
 * freeze, delete all) plus a cancel button. Each tap is turned into an action string, wrapped in
 * an Intent on a new Entry and passed to the selection listener. populate only changes which
 * sections are visible, depending on the kind of Entry it receives.
 */
package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylalin.ams.sns.ShareFeedBackInfoRequest;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.User;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.XButton;

import utan.android.melleMex.R;

public class DialogControlPop extends FrameLayout implements Selectable<Entry>,Populatable<Entry> {
	private String mAction;
	private SelectionListener<Entry> mListener;
	private XButton mBtnCancel;
	private RelativeLayout mRlLike;
	private RelativeLayout mRlReport;
	private RelativeLayout mRlPrivate;
	private RelativeLayout mRlLockUser;
	private RelativeLayout mRlDelete;
	private RelativeLayout mRlFreeze;
	private RelativeLayout mRlLockDeleteUser;
	private RelativeLayout mRlDeleteMy;
	private LinearLayout mLlUserManager;
	private LinearLayout mLlUser;
	public DialogControlPop(Context context) {
		this(context, null);
	}
	
	/**
	 * initView has to run before InitListener, because the listeners are attached to the views
	 * that initView looks up.
	 */
	public DialogControlPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		InitListener();
	}

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.square_details_controlpop, null);
		mBtnCancel = (XButton)contentView.findViewById(R.id.btn_cancel);
		mLlUser = (LinearLayout)contentView.findViewById(R.id.ll_user);
		mLlUserManager = (LinearLayout)contentView.findViewById(R.id.ll_user_manager);
		mRlLike = (RelativeLayout)contentView.findViewById(R.id.rl_like);
		mRlReport = (RelativeLayout)contentView.findViewById(R.id.rl_report);
		mRlPrivate = (RelativeLayout)contentView.findViewById(R.id.rl_private);
		mRlLockUser = (RelativeLayout)contentView.findViewById(R.id.rl_lock_user);
		mRlDelete = (RelativeLayout)contentView.findViewById(R.id.rl_delete);
		mRlFreeze = (RelativeLayout)contentView.findViewById(R.id.rl_freeze);
		mRlLockDeleteUser = (RelativeLayout)contentView.findViewById(R.id.rl_lock_delete_user);
		mRlDeleteMy = (RelativeLayout)contentView.findViewById(R.id.rl_delete_my);
		
		addView(contentView);
	}
	
	private void InitListener(){
		mBtnCancel.setOnClickListener(mOnClickListener);
		mRlLike.setOnClickListener(mOnClickListener);
		mRlReport.setOnClickListener(mOnClickListener);
		mRlPrivate.setOnClickListener(mOnClickListener);
		mRlLockUser.setOnClickListener(mOnClickListener);
		mRlDelete.setOnClickListener(mOnClickListener);
		mRlFreeze.setOnClickListener(mOnClickListener);
		mRlLockDeleteUser.setOnClickListener(mOnClickListener);
		mRlDeleteMy.setOnClickListener(mOnClickListener);
	}

	/**
	 * Field initializers run before the rest of the constructor body, so this listener already
	 * exists when InitListener registers it.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With no listener set, a tap does nothing at all, not even recording the action.
			if(mListener != null) {
				switch (v.getId()) {
				case R.id.btn_cancel:
					mAction = "com.sylalin.app.intent.action.operation.cancel";
					break;
				case R.id.rl_like:
					mAction = "com.sylalin.app.intent.action.operation.favorite";
					break;
				case R.id.rl_report:
					mAction = "com.sylalin.app.intent.action.operation.report";
					break;
				// This row and rl_delete send the same delete action, so the listener cannot tell
				// which of the two was tapped.
				case R.id.rl_delete_my:
					mAction = "com.sylalin.app.intent.action.operation.delete";
					break;
				case R.id.rl_private:
					mAction = "com.sylalin.app.intent.action.operation.private";
					break;
				case R.id.rl_lock_user:
					mAction = "com.sylalin.app.intent.action.operation.lock";
					break;
				case R.id.rl_delete:
					mAction = "com.sylalin.app.intent.action.operation.delete";
					break;
				case R.id.rl_freeze:
					mAction = "com.sylalin.app.intent.action.operation.frozen";
					break;
				case R.id.rl_lock_delete_user:
					mAction = "com.sylalin.app.intent.action.operation.delete.all";
					break;
				default:
					break;
				}
				
				Intent intent = new Intent();
				intent.setAction(mAction);
				// A new Entry is made for each tap; only its Intent carries information to the
				// listener.
				Entry mData = new Entry();
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

	@Override
	public void setSelectable(boolean selectable) {}

	@Override
	public void setXSelected(boolean selected) {}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	@Override
	public void populate(Entry data) {
		if(data != null) {
			if(data instanceof User){
				User expertData = (User)data;
				// For a User, the "delete my" row is shown only when the user id equals the entry
				// id written as text. For example, id "42" and entry id 42 gives "42", so the row
				// is shown. The manager section is hidden in both cases.
				if(expertData.getUserId().equals(""+expertData.getEntryId())){
					mLlUser.setVisibility(View.VISIBLE);
					mRlDeleteMy.setVisibility(View.VISIBLE);
					mLlUserManager.setVisibility(View.GONE);
				}else {
					mLlUser.setVisibility(View.VISIBLE);
					mRlDeleteMy.setVisibility(View.GONE);
					mLlUserManager.setVisibility(View.GONE);
				}	
			}else if(data instanceof ShareFeedBackInfoRequest.ShareFeedBackInfoContents){
				mLlUserManager.setVisibility(View.GONE);
			}
		}
	}
	
}
