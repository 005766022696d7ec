/*
 * Asks the user to leave a good rating, with yes and no buttons on a fixed background. The
 * constructors inflate the layout, set the three backgrounds and register this view as the click
 * listener of both buttons; there is no populate step. Each click picks the yes or no action,
 * wraps it in an Intent inside a new Entry and sends it to the selection listener when one is set.
 */
package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * 提醒好评对话框
 */
public class DialogRemindPraise extends FrameLayout implements
		Selectable<Entry>, android.view.View.OnClickListener {

	private Button mBtnYes;
	/**
	 * Held as a View, since only its background and click listener are used here.
	 */
	private View mBtnRefuse;
	private RelativeLayout mRlRemindBg;

	/**
	 * Kept between clicks; only the two buttons are wired, so each click overwrites it before it
	 * is sent.
	 */
	private String mAction;

	private SelectionListener<Entry> mListener;

	public DialogRemindPraise(Context context) {
		this(context, null);

	}

	public DialogRemindPraise(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_remind_praise, null);

		mBtnYes = (Button) view.findViewById(R.id.btn_yes);
		mBtnYes.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_remind_praise_yes));
		mBtnYes.setOnClickListener(this);

		mBtnRefuse = (Button) view.findViewById(R.id.btn_no);
		mBtnRefuse.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_remind_praise_no));
		mBtnRefuse.setOnClickListener(this);

		mRlRemindBg = (RelativeLayout) view.findViewById(R.id.iv_dialog);
		mRlRemindBg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.dialog_remind_praise));

		addView(view);
	}
	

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
			mAction = "com.sylalin.app.intent.action.operation.no";
			break;
		case R.id.btn_yes:
			mAction = "com.sylalin.app.intent.action.operation.yes";
			break;
		default:
			break;
		}
		// The Intent is built after the switch, so the action set above is the one delivered.
		if (mListener != null) {
			Intent mIntent = new Intent();
			Entry mData = new Entry();
			mIntent.setAction(mAction);
			mData.setIntent(mIntent);
			mListener.onSelectionChanged(mData, true);
		}
	}
}
