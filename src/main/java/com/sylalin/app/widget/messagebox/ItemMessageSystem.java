/*
 * Shows one system notice. populate accepts only a MessageNoticeData and writes its converted
 * content and display time into two text views.
 */
package com.sylalin.app.widget.messagebox;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.message.MessageNoticeData;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * @Description 系统消息列表项
 */
public class ItemMessageSystem extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private SelectionListener<Entry> mListener;
	private TextView mTvTime;
	private TextView mTvContent;
	private MessageNoticeData mData;

	public ItemMessageSystem(Context context) {
		this(context, null);
	}

	public ItemMessageSystem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_message_system, null);
		mTvContent = (TextView) convertView
				.findViewById(R.id.tv_system_content);
		mTvTime = (TextView) convertView.findViewById(R.id.tv_system_time);
		// Link movement together with the Linkify.ALL mask makes web addresses, emails, phone
		// numbers and map addresses in the content tappable.
		mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
		mTvContent.setAutoLinkMask(Linkify.ALL);
		addView(convertView);

	}

	private void setData(MessageNoticeData data) {
		// The content is converted to a spannable first. The auto-link mask set in initView is
		// applied when the text is set here.
		mTvContent.setText(StringUtils.convertNormalStringToSpannableString(data
				.getContent()));
		mTvTime.setText(data.getShowTime());
	}

	@Override
	public void populate(Entry data) {
		// Null, or any other Entry type, leaves the previous notice on screen.
		if (data != null && data instanceof MessageNoticeData) {
			mData = (MessageNoticeData) data;
			setData(mData);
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
