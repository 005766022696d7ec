/*
 * Renders one question entry in a personal-center list: author avatar, name and baby labels, time,
 * area, bang name, a styled title, and the comment and view counts. populate casts and stores the
 * entry, fills the views through setData, then makes the whole row clickable. One handler serves
 * both the row and the share area. It picks a share action for rl_zan and a detail action
 * otherwise, puts it on the stored entry and passes the entry to the selection listener.
 */
package com.sylalin.app.widget.person;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.person.PersonAskQuestionData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * 提问专家
 * 
 */
public class ItemPersonalCenterAskQuestion extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private TextView mRealNameView;
	private SimpleDraweeView mAvatarImage;
	private TextView mCreateTimeView;
	private TextView mLocationView;
	private TextView mFromBangView;
	private TextView mVisitTextNumView;
	private TextView mCommentNumView;
	private TextView mBabyTimeView;
	private TextView mSecondBabyTimeView;
	private TextView mContentView;
	private RelativeLayout mShareLayout;

	private PersonAskQuestionData mData;

	private SelectionListener<Entry> mListener;

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Defaults to the detail action; only the share area's id switches it, so a tap
			// anywhere else on the row opens the detail.
			String mAction = "com.sylalin.app.intent.action.bangsquaredetatil";
			switch (v.getId()) {
			case R.id.rl_zan:
				mAction = "com.sylalin.app.intent.action.squaredetailshare";
				break;
			default:
				break;
			}
			// Without a listener the tap is dropped; populate sets mData before either view gets
			// this handler.
			if (mListener != null) {
				Intent intent = new Intent();
				intent.setAction(mAction);
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

	public ItemPersonalCenterAskQuestion(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemPersonalCenterAskQuestion(Context context) {
		this(context, null);
	}

	private void initView() {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_ask_expert, null);
		mAvatarImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
		mRealNameView = (TextView) convertView.findViewById(R.id.tv_user_name);
		mCreateTimeView = (TextView) convertView.findViewById(R.id.tv_create_time);
		mLocationView = (TextView) convertView.findViewById(R.id.tv_location);
		mFromBangView = (TextView) convertView.findViewById(R.id.tv_from_bang);
		mBabyTimeView = (TextView) convertView.findViewById(R.id.tv_baby_time);
		mSecondBabyTimeView = (TextView) convertView
				.findViewById(R.id.tv_second_baby_time);
		mContentView = (TextView) convertView.findViewById(R.id.tv_content);
		mShareLayout = (RelativeLayout) convertView.findViewById(R.id.rl_zan);
		mVisitTextNumView = (TextView) convertView.findViewById(R.id.tv_visit_num);
		mCommentNumView = (TextView) convertView.findViewById(R.id.tv_comment_num);
		addView(convertView);
	}

	@Override
	public void populate(Entry data) {
		if (data != null) {
			// Requires a PersonAskQuestionData, since other types throw ClassCastException; a null
			// entry leaves the row unchanged.
			mData = (PersonAskQuestionData) data;
			setData((PersonAskQuestionData) data);
			setOnClickListener(myOnClickListener);
		}
	}

	private void setData(PersonAskQuestionData data) {
		// Every field, the counts and the share click included, is filled only when the entry has
		// a user; without one, the views keep their earlier content.
		if (data.getUser() != null) {
			if (!StringUtils.isEmpty(data.getUser().getAvatar())) {
				mAvatarImage.setImageURI(Uri.parse(data.getUser().getAvatar()));
			}
			mRealNameView.setText(StringUtils.userNameToEmoji(data.getUser(),
					getContext()));
			// 显示年龄
			if (data.getUser().getBabys() != null) {
				ListEntry babysListEntry = data.getUser().getBabys();
				// With an empty baby list, neither label's visibility is changed here.
				if (babysListEntry != null && babysListEntry.getEntries().size() > 0) {
					Baby baby = (Baby) babysListEntry.getEntries().get(0);
					mBabyTimeView.setText(StringUtils.babyToEmoji(baby,
							getContext()));
					mBabyTimeView.setVisibility(View.VISIBLE);
					if (babysListEntry.getEntries().size() > 1) {
						Baby babyTwo = (Baby) babysListEntry.getEntries().get(1);
						// Clears the age on the Baby stored in the entry before it is drawn again
						// as the first label; the change stays on that object.
						baby.setAge("");
						mBabyTimeView.setText(StringUtils.babyToEmoji(baby,
								getContext()));
						mSecondBabyTimeView.setText(StringUtils.babyToEmoji(
								babyTwo, getContext()));
						mSecondBabyTimeView.setVisibility(View.VISIBLE);
					} else {
						mSecondBabyTimeView.setVisibility(View.GONE);
					}
				}
			}
			mCreateTimeView.setText(data.getShowTime());
			mLocationView.setText(data.getArea());
			// With no bang data or an empty name, the previous text stays in place.
			if (data.getBangData() != null
					&& !StringUtils.isEmpty(data.getBangData().getBangName())) {
				mFromBangView.setText(data.getBangData().getBangName());
			}
			// The fixed label is shown in orange and the title in italic black; only the label is
			// HTML.
			SpannableStringBuilder content = new SpannableStringBuilder(
					Html.fromHtml("<font color=#ff7800>提问专家:</font>"));
			// Html.fromHtml strips the font tag, so this is the label's visible length. With the
			// 5-character label and a 3-character title, both spans cover indexes 5 to 8;
			// INCLUSIVE_EXCLUSIVE makes text inserted at index 5 join the spans, while text
			// appended at 8 does not.
			int titleStart = content.length();
			content.append(StringUtils.convertNormalStringToSpannableString(data
					.getTitle()));
			content.setSpan(new StyleSpan(Typeface.ITALIC), titleStart,
					content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			content.setSpan(new ForegroundColorSpan(Color.BLACK), titleStart,
					content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			mContentView.setText(content);
			// Appending an empty string gives setText text rather than a number, which
			// setText(int) would read as a string resource id.
			mCommentNumView.setText(data.getCommentNum() + "");
			mVisitTextNumView.setText(data.getViewNum() + "");
			// The share area uses the row's handler, and its rl_zan id routes the tap to the share
			// action.
			mShareLayout.setOnClickListener(myOnClickListener);
		}
	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> mListener) {
		this.mListener = mListener;
	}

}
