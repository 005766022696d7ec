/*
 * Renders one answer row in the expert centre list from a UserAnswers.UserAnswer. The layout is
 * inflated once when the view is built, and each populate call fills the name, the emoji-converted
 * title and body, the view and reply counts and the avatar. A click on the row attaches an Intent
 * with a fixed action to the stored answer and passes it to the SelectionListener. The listener is
 * read at click time, so it may be set before or after populate, but without one a click does
 * nothing.
 */
package com.sylalin.app.widget.expert.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.expert.UserAnswers;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class OpinionExpertCenterItem extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry> {
	private ImageView mDoctorIcon;
	private TextView mName;
	private TextView mTitle;
	private TextView mDesc;
	private TextView mMsg;
	private TextView mView;
	private SelectionListener<Entry> mListener;
	/**
	 * Answer last passed to populate. The click handler reads this field, so a reused row reports
	 * the answer it currently shows.
	 */
	private UserAnswers.UserAnswer mData;

	public OpinionExpertCenterItem(Context context) {
		this(context, null);
	}

	public OpinionExpertCenterItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Inflating with a null root drops the layout root's own layout parameters; addView then
		// gives the content default LinearLayout parameters.
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.expert_center_list_item, null);
		mDoctorIcon = (ImageView) contentView
				.findViewById(mellemex.res.R.id.img_specialist);
		mName = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_name);
		mTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_title);
		mDesc = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_desc);
		mView = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_view);
		mMsg = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_msg);
		addView(contentView);
	}

	private void setData(UserAnswers.UserAnswer data) {
		mName.setText(data.getNickName());
		mTitle.setText(StringUtils.emojiToString(getContext(), data.getQaTitle()));
		mDesc.setText(StringUtils.emojiToString(getContext(), data.getContent()));
		mView.setText(String.valueOf(data.getViews()));
		mMsg.setText(String.valueOf(data.getReplies()));
		ImageLoader.getInstance(getContext()).display(mDoctorIcon, data.getAvatar());
	}

	protected void redirectWeibo(String tid, String uid) {
		SylalinApplication.getInstance().gotoSnsDetail(tid);
	}

	@Override
	public void populate(Entry data) {
		if (data != null) {
			// The cast requires an Entry that is a UserAnswers.UserAnswer; any other Entry throws
			// ClassCastException. A null entry leaves the earlier texts, avatar and click handler
			// in place.
			setData((UserAnswers.UserAnswer) data);
			mData = (UserAnswers.UserAnswer) data;
			setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (null != mListener) {
						// A new Intent is built on every click rather than at populate time, and
						// it replaces whatever intent the answer carried before the answer goes to
						// the listener.
						com.sylalin.app.model.Intent intent = new com.sylalin.app.model.Intent();
						intent.setAction("com.sylalin.app.intent.action.bangsquaredetatil");
						mData.setIntent(intent);
						mListener.onSelectionChanged(mData, true);
					}
				}
			});
		}
	}

	@Override
	public void setSelectable(boolean clickable) {

	}

	@Override
	public void setXSelected(boolean selected) {

	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> l) {
		mListener = l;
	}
}
