/*
 * Shows one chat message as a row, with the same avatar, time, name and picture-or-text display as
 * the left-hand item. populate casts any non-null Entry to MessageDialog, and the avatar and
 * picture share a single click handler. That handler chooses an intent action from the tapped
 * view's id and adds the picture's on-screen rect only for a picture tap. When a listener is set,
 * it attaches the intent to the current message and reports the message as selected.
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

import utan.android.melleMex.maBang.vo.MessageDialog;
import utan.android.melleMex.util.StringUtils;

import utan.android.melleMex.R;

public class ItemMessageListRight extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private SelectionListener<Entry> mListener;
	private CircularImage mIvAvatar;
	private ImageView mIvContentPic;
	private TextView mTvContent;
	private TextView mTvCreateTime;
	private TextView mTvUserName;
	private RelativeLayout mTvContentPicLayout;
	private MessageDialog mData;
	/**
	 * Holds the action from the most recent tap and keeps it between taps. A view matching neither
	 * case would reuse it, and before any tap it is null.
	 */
	private String mAction;
	/**
	 * Created once per row and shared by both views; it reads mAction and mData from the fields
	 * when tapped.
	 */
	private OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch(v.getId()){
			// These ids come from mellemex.res.R, the same class used for findViewById in
			// initView, so the switch matches the views that were found.
			case R.id.user_avatar:
				mAction = "com.sylalin.app.intent.action.gotouserinfo";
				break;
			case R.id.content_pic:
				mAction = "com.sylalin.app.intent.action.bangsquaredetatilpic";
				// Only a picture tap carries a view rect; an avatar tap sends its action alone.
				intent.putExtra("com.sylalin.app.intent.photos.rect",
						Utility.getImageViewRect(mIvContentPic));
				break;
			default:
				break;
			}
			// With no listener set, a tap still updates mAction but attaches nothing to the
			// message.
			if(mListener!=null){	
			intent.setAction(mAction);
			mData.setIntent(intent);
			mListener.onSelectionChanged(mData, true);
			}
		}
	};

	public ItemMessageListRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemMessageListRight(Context context) {
		this(context,null);
	}

	private void initView() {
		// The layout and content_pic_layout come from the app's R. The other ids come from
		// mellemex.res.R.
		View convertView = LayoutInflater.from(getContext()).inflate(
				utan.android.melleMex.R.layout.item_message_list_right, null);
		mTvContentPicLayout = (RelativeLayout) convertView
				.findViewById(utan.android.melleMex.R.id.content_pic_layout);
		mTvCreateTime = (TextView) convertView
				.findViewById(R.id.created);
		mTvUserName = (TextView) convertView
				.findViewById(R.id.user_name);
		mTvContent = (TextView) convertView.findViewById(R.id.content);
		mIvAvatar = (CircularImage) convertView
				.findViewById(R.id.user_avatar);
		mIvContentPic = (ImageView) convertView
				.findViewById(R.id.content_pic);
		addView(convertView);
	}

	private void setData(MessageDialog data) {
		mTvCreateTime.setText(data.getCreated());
		mTvUserName.setText(data.getUserName());
		// An empty avatar URL leaves any earlier avatar image in place.
		if (!StringUtils.isEmpty(data.getUserAvatar())) {
			ImageLoader.getInstance(getContext()).display(mIvAvatar, data.getUserAvatar());
		}
		// Picture and text are shown one at a time. Both branches set all three visibilities, so
		// refilling the row with the other kind of message leaves nothing stale.
		if (!StringUtils.isEmpty(data.getContentPic())) {
			mTvContent.setVisibility(View.GONE);
			mTvContentPicLayout.setVisibility(View.VISIBLE);
			mIvContentPic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(getContext()).display(mIvContentPic, data.getContentPic());
		}else{
			mTvContentPicLayout.setVisibility(View.GONE);
			mTvContent.setVisibility(View.VISIBLE);
			mIvContentPic.setVisibility(View.GONE);
			mTvContent.setText(data.getContent());
		}
	}

	@Override
	public void populate(Entry data) {
		// Any non-null Entry is cast here. One that is not a MessageDialog throws
		// ClassCastException.
		if (data != null) {
			mData = (MessageDialog) data;
			setData(mData);
			// The same shared handler is set again on each call; only the first call changes
			// anything.
			mIvAvatar.setOnClickListener(myOnClickListener);
			mIvContentPic.setOnClickListener(myOnClickListener);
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
