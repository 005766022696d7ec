/*
 * Renders one user row in a list: the avatar, the display name, an optional baby-time line with a
 * sex icon, and a follow or unfollow button. populate casts the Entry to User, fills the views
 * through setData, and then installs two click listeners. Each listener stamps an Intent carrying
 * an action string onto the same User object and reports that object to the SelectionListener. The
 * listener is read only at click time, so setSelectionListener may be called before or after
 * populate. The two selection setters do nothing.
 */
package com.sylalin.app.widget.usercenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.User;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.CircularImage;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemFriend extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {
	
	private SelectionListener<Entry> mListener;
	private CircularImage mIvAvatar;
	private TextView mTvTitle;
	private ImageView mCbFollow;
	private TextView mTvBaby;
	private User mData;
	private String mAction;

	public ItemFriend(Context context) {
		this(context, null);
	}

	public ItemFriend(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		// Inflating with a null parent means the root's layout attributes from the XML are not
		// applied. The inflated tree is added as this RelativeLayout's child.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_usercenter_friend, null);
		mIvAvatar = (CircularImage) contentView.findViewById(R.id.iv_avatar);
		mTvTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_title);
		mTvBaby = (TextView) contentView.findViewById(R.id.tv_baby);
		mCbFollow = (ImageView) contentView.findViewById(R.id.cb_follow);
		addView(contentView);
	}
	
	private void setData(User user) {
		ImageLoader.getInstance(getContext()).display(mIvAvatar, user.getAvatar4());
		SpannableString realName = StringUtils.userNameToEmoji(user, getContext());
		mTvTitle.setText(realName);
		if (StringUtils.isEmpty(user.getBabyTime())) {
			mTvBaby.setVisibility(View.GONE);
		} else {
			Drawable drawable;
			// A sex value of 0 picks the female icon, and every other value picks the male icon.
			if (user.getSex() == 0) {
				drawable = getResources().getDrawable(emoji.sylalin.R.drawable.icon_sex_female);
			} else {
				drawable = getResources().getDrawable(emoji.sylalin.R.drawable.icon_sex_male);
			}
			// setCompoundDrawables draws the drawable at its own bounds, so without setBounds the
			// icon would have zero size.
			drawable.setBounds(0, 0, 
					drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTvBaby.setCompoundDrawables(drawable, null, null, null);
			mTvBaby.setText(user.getBabyTime());
		}
		
		// The follow button is hidden on the signed-in user's own row and on the row whose id is
		// "10014". It is shown on all other rows. getUserId must not be null here, or equals
		// throws.
		if (!user.getUserId().equals(PsPushUserData.getUserId(getContext()))
				&& !user.getUserId().equals("10014")) {
			mCbFollow.setVisibility(View.VISIBLE);
		} else {
			mCbFollow.setVisibility(View.GONE);
		}
		// getIsAttention can return null, and null is treated like false, so the button gets the
		// follow background.
		if (user.getIsAttention() != null && user.getIsAttention()) {
			mCbFollow.setBackgroundResource(R.drawable.btn_friend_defriending);
		} else {
			mCbFollow.setBackgroundResource(R.drawable.btn_friend_follow);
		}
	}

	@Override
	public void populate(Entry data) {
		if (data == null) {
			return;
		}
		// A null Entry returns early and leaves the previous content and listeners in place. A
		// non-User Entry makes this cast throw ClassCastException.
		mData = (User) data;
		setData(mData);
		mCbFollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is picked from the flag at click time: a followed user yields the
				// unattention action, and anyone else yields the attention action. This view
				// changes neither the flag nor the background itself.
				if (mData.getIsAttention() != null && mData.getIsAttention()){
					mAction = "com.sylalin.app.intent.action.unattention";
				} else {
					mAction = "com.sylalin.app.intent.action.attention";
				}
				if (mListener != null) {
					Intent intent = new Intent();
					intent.setAction(mAction);
					// The Intent goes onto the shared User, so the listener reads the action from
					// the object it receives. The row click overwrites this same field.
					mData.setIntent(intent);
					
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the follow button, this attaches the Intent to the User even when no
				// listener is set.
				Intent intent = new Intent();
				intent.setAction("com.sylalin.app.intent.action.gotouserinfo");
				mData.setIntent(intent);
				if (mListener != null) {
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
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
	
}
