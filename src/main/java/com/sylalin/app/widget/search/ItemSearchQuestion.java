/*
 * Shows one question search result: an HTML-formatted title, an answer count and an expert-reply
 * marker. populate accepts only BangSearchQuestionData, fills the views, and sets a row click
 * listener that reports the stored question as selected. Only the root view is given a listener.
 */
package com.sylalin.app.widget.search;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.search.BangSearchQuestionData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemSearchQuestion extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private ImageView mIvExpertReplies;
	private TextView mTvTitle;
	private TextView mTvAnswerNum;
	private TextView mTvExpertReplies;

	private BangSearchQuestionData mData;
	private SelectionListener<Entry> mListener;

	public ItemSearchQuestion(Context context) {
		this(context, null);
	}

	public ItemSearchQuestion(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Inflating with a null root and attachToRoot false drops the XML root's layout_ attributes;
	 * addView supplies this RelativeLayout's default params instead.
	 */
	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_search_ask_experts, null, false);
		mTvTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_title);
		mIvExpertReplies = (ImageView) contentView
				.findViewById(R.id.iv_expert_replies);
		mTvAnswerNum = (TextView) contentView.findViewById(R.id.tv_answer_num);
		mTvExpertReplies = (TextView) contentView
				.findViewById(R.id.tv_expert_replies);
		addView(contentView);
	}

	private void setData(BangSearchQuestionData data) {
		// Exactly one of the two expert-reply views is visible: the icon when getIsExpertReplies
		// is true, the text view otherwise.
		if (data.getIsExpertReplies()) {
			mIvExpertReplies.setVisibility(View.VISIBLE);
			mTvExpertReplies.setVisibility(View.GONE);
		} else {
			mIvExpertReplies.setVisibility(View.GONE);
			mTvExpertReplies.setVisibility(View.VISIBLE);
		}

		// The answer count is inserted into the tv_answer_num string resource with String.format
		// in the default locale, so that resource's placeholder must suit the type getAnswerNum
		// returns.
		mTvAnswerNum.setText(String.format(
				getContext().getString(R.string.tv_answer_num),
				data.getAnswerNum()));
		// The title is parsed as HTML, so tags become styling and entities such as &amp; show as
		// plain characters.
		mTvTitle.setText(Html.fromHtml(data.getTitle()));
	}

	@Override
	public void populate(Entry data) {
		// A null entry or any other type leaves the row and its listener as they were.
		if (data != null && (data instanceof BangSearchQuestionData)) {
			mData = (BangSearchQuestionData) data;
			setData(mData);
			// The listener reads mListener and mData at click time, so the selection listener can
			// be set after populate.
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSelectionChanged(mData, true);
					}
				}
			});
		}
	}

	@Override
	public void setSelectable(boolean selectable) {
	}

	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

}
