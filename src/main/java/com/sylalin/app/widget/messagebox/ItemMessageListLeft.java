/*
 * Shows one chat message as a row. populate accepts only a MessageDialog, fills in the name, time
 * and avatar, and shows either the message picture or its text. Tapping the avatar or the picture
 * builds an Intent with an action and the tapped view's on-screen rect. The Intent is attached to
 * the current message, which is then reported to the selection listener as selected, so the
 * listener decides what to open.
 */
package com.sylalin.app.widget.messagebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.CircularImage;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;
import utan.android.melleMex.maBang.vo.MessageDialog;
import utan.android.melleMex.util.StringUtils;

public class ItemMessageListLeft extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry> {

	/**
	 * Stays null until setSelectionListener is called; until then, taps build nothing and report
	 * nothing.
	 */
	private SelectionListener<Entry> mListener;
	private CircularImage mIvAvatar;
	private ImageView mIvContentPic;
	private TextView mTvContent;
	private TextView mTvCreateTime;
	private TextView mTvUserName;
	private RelativeLayout mTvContentPicLayout;
	/**
	 * Holds the message from the last populate call; the click handlers read this field at tap
	 * time, so they act on the newest data.
	 */
	private MessageDialog mData;

	public ItemMessageListLeft(Context context) {
		this(context, null);
	}

	public ItemMessageListLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// The layout is inflated without a parent and then added as this view's only child, so the
		// ids below are looked up in that inflated tree.
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_message_list_left, null);
		mTvContentPicLayout = (RelativeLayout) convertView
				.findViewById(R.id.content_pic_layout);
		mTvCreateTime = (TextView) convertView
				.findViewById(mellemex.res.R.id.created);
		mTvUserName = (TextView) convertView
				.findViewById(mellemex.res.R.id.user_name);
		mTvContent = (TextView) convertView.findViewById(mellemex.res.R.id.content);
		mIvAvatar = (CircularImage) convertView
				.findViewById(mellemex.res.R.id.user_avatar);
		mIvContentPic = (ImageView) convertView
				.findViewById(mellemex.res.R.id.content_pic);
		addView(convertView);

	}

	private void setData(final MessageDialog data) {
		mTvCreateTime.setText(data.getCreated());
		mTvUserName.setText(data.getUserName());
		// An empty avatar URL leaves the avatar view untouched, so it may still show an image from
		// an earlier populate call.
		if (!StringUtils.isEmpty(data.getUserAvatar())) {
			ImageLoader.getInstance(getContext()).display(mIvAvatar, data.getUserAvatar());
		}
		// A picture URL wins over text. Each branch sets all three visibilities, so a row filled
		// again with the other kind of message shows nothing stale.
		if (!StringUtils.isEmpty(data.getContentPic())) {
			mTvContent.setVisibility(View.GONE);
			mTvContentPicLayout.setVisibility(View.VISIBLE);
			mIvContentPic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(getContext()).display(
					mIvContentPic, data.getContentPic());
		} else {
			mTvContentPicLayout.setVisibility(View.GONE);
			mTvContent.setVisibility(View.VISIBLE);
			mIvContentPic.setVisibility(View.GONE);
			mTvContent.setText(data.getContent());
		}
	}

	@Override
	public void populate(Entry data) {
		// Null, or an Entry that is not a MessageDialog, is ignored, and the previous content and
		// handlers stay.
		if (data != null && data instanceof MessageDialog) {
			mData = (MessageDialog) data;
			setData(mData);
			// Fresh listeners are attached on every populate call and replace the earlier ones.
			mIvAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.gotouserinfo");
					mData.setIntent(intent);
					intent.putExtra("com.sylalin.app.intent.photos.rect",
							Utility.getImageViewRect(mIvAvatar));
					if (mListener != null) {
						mListener.onSelectionChanged(mData, true);
					}
				}
			});
			mIvContentPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.bangsquaredetatilpic");
					mData.setIntent(intent);
					intent.putExtra("com.sylalin.app.intent.photos.rect",
							Utility.getImageViewRect(mIvContentPic));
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
	public void setSelectionListener(SelectionListener<Entry> mListener) {
		this.mListener = mListener;
	}

}
