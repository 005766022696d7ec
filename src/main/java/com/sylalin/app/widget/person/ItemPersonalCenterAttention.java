/*
 * Renders one follow record, showing the follower's and the followed user's avatar and name plus
 * the time, and turns taps on them into open-profile selections. populate stores the entry, and
 * setData fills the views. setData attaches the handler only to the followed user's name and the
 * follower's icon, and only when that user is not the signed-in user from PsPushUserData. The
 * handler puts the matching user into mUser, tags it with the action and passes that User, not the
 * follow entry, to the listener.
 */
package com.sylalin.app.widget.person;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.person.PersonAttentionData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemPersonalCenterAttention extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private TextView attTime;

	private SimpleDraweeView followerIcon;

	private TextView followerName;

	private SimpleDraweeView followedIcon;

	private TextView followedName;

	/**
	 * Set by the click handler to the user the tap refers to, then handed to the listener as the
	 * selected entry.
	 */
	private User mUser;

	private PersonAttentionData mData;

	private SelectionListener<Entry> mListener;

	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String mAction = "com.sylalin.app.intent.action.squaredetailshare";
			switch (v.getId()) {
			// No break here, so a tap on the followed name falls through and ends with the profile
			// action and the followed user, the same as the followed icon.
			case R.id.tv_followed_username:
				mUser = mData.getFollowedUser();
			case R.id.img_followed_icon:
				mAction = "com.sylalin.app.intent.action.gotouserinfo";
				mUser = mData.getFollowedUser();
				break;
			case R.id.img_follower_icon:
				mAction = "com.sylalin.app.intent.action.gotouserinfo";
				mUser = mData.getFollowerUser();
				break;
			}

			if (mListener != null) {
				Intent intent = new Intent();
				intent.setAction(mAction);
				mUser.setIntent(intent);
				mListener.onSelectionChanged(mUser, true);
			}
		}
	};

	public ItemPersonalCenterAttention(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemPersonalCenterAttention(Context context) {
		this(context, null);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_person_center_attention, null);
		followerIcon = (SimpleDraweeView) view.findViewById(R.id.img_follower_icon);
		followerName = (TextView) view.findViewById(R.id.tv_follower_username);
		attTime = (TextView) view.findViewById(R.id.tv_attention_time);
		followedIcon = (SimpleDraweeView) view.findViewById(R.id.img_followed_icon);
		followedName = (TextView) view.findViewById(R.id.tv_followed_username);
		addView(view);
	}

	@Override
	public void populate(Entry data) {
		if (data != null) {
			mData = (PersonAttentionData) data;
			setData(mData);
		}
	}

	private void setData(PersonAttentionData data) {
		attTime.setText(data.getShowTime());
		if (data.getFollowedUser() != null) {
			if (!StringUtils.isEmpty(data.getFollowedUser().getAvatar())) {
				followedIcon.setImageURI(Uri.parse(data.getFollowedUser().getAvatar()));
			}

			// The signed-in user's own name gets no link, and setting null clears a listener left
			// from a record shown earlier; getUserId() must be non-null.
			if (!data.getFollowedUser().getUserId()
					.equals(PsPushUserData.getUserId(getContext()))) {
				followedName.setOnClickListener(myClickListener);
			} else {
				followedName.setOnClickListener(null);
			}
			// The real name is shown as stored, without the emoji conversion through StringUtils.
			followedName.setText(data.getFollowedUser().getRealName());

		}

		if (data.getFollowerUser() != null) {
			if (!StringUtils.isEmpty(data.getFollowerUser().getAvatar())) {
				followerIcon.setImageURI(Uri.parse(data.getFollowerUser().getAvatar()));
			}
			followerName.setText(data.getFollowerUser().getRealName());
			// Same own-user rule as for the followed name, applied to the follower's icon instead
			// of the name.
			if (!data.getFollowerUser().getUserId()
					.equals(PsPushUserData.getUserId(getContext()))) {
				followerIcon.setOnClickListener(myClickListener);
			} else {
				followerIcon.setOnClickListener(null);
			}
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
