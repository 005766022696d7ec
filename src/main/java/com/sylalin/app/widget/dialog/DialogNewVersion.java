/*
 * Shows an app-update prompt with a title, body text and two buttons over a fixed background. The
 * constructors inflate the layout and register this view as the click listener of both buttons;
 * populate ignores its Entry and reloads title and body from PsPushUserData each time it runs. A
 * click chooses the update yes or no action, wraps it in an Intent inside a fresh Entry and passes
 * it to the selection listener if one is set.
 */
package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class DialogNewVersion extends FrameLayout implements Populatable<Entry>, Selectable<Entry>, View.OnClickListener {

	private TextView mAlertTitle;
	private TextView mAlertContent;
	private TextView mLater;
	private TextView mUpdate;
	private RelativeLayout mRlUpdateBg;

	private SelectionListener<Entry> mListener;

	private String mAction;

	public DialogNewVersion(Context context) {

		this(context, null);

	}

	public DialogNewVersion(Context context, AttributeSet attrs) {

		super(context, attrs);
		initView();

	}

	private void initView() {

		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_version_alert, null);
		mRlUpdateBg = (RelativeLayout) view.findViewById(R.id.iv_dialog);
		mRlUpdateBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_version_dialog_bg));
		mAlertTitle = (TextView) view.findViewById(R.id.tv_alert_title);
		mAlertContent = (TextView) view.findViewById(R.id.tv_alert_content);
		mLater = (TextView) view.findViewById(R.id.tv_wait);
		mLater.setOnClickListener(this);
		mUpdate = (TextView) view.findViewById(R.id.tv_update);
		mUpdate.setOnClickListener(this);

		addView(view);

	}

	@Override
	public void populate(Entry data) {

		// The text comes from stored push data, not from the argument, so any Entry, even null,
		// gives the same result.
		setData();

	}

	private void setData() {

		String updateTitle = PsPushUserData.getAppUpdateTitle(getContext());
		String updateContent = PsPushUserData.getAppUpdateContent(getContext());
		mAlertTitle.setText(updateTitle);
		mAlertContent.setText(updateContent);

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
		// Only the two buttons are registered with this listener; mAction is a field, so any other
		// id would resend the last action chosen.
		switch (v.getId()) {
		case R.id.tv_wait:
			mAction = "com.sylalin.app.intent.action.operation.update.no";
			break;
		case R.id.tv_update:
			mAction = "com.sylalin.app.intent.action.operation.update.yes";
			break;
		default:
			break;
		}
		if (mListener != null) {
			Intent intent = new Intent();
			intent.setAction(mAction);
			// A new Entry per click, so nothing from populate travels with the choice.
			Entry mData = new Entry();
			mData.setIntent(intent);
			mListener.onSelectionChanged(mData, true);
		}
	}

}
