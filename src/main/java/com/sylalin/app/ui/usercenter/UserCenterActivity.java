/*
 * Shows the signed-in user's profile header (avatar, name and one or two baby lines) and a dot for
 * unread messages. Each onResume first paints the copy kept by PsPushUserData, then asks
 * UserManager for the profile and repaints when that request succeeds. setData keeps the last user
 * in mUser, which the header click needs to open the user's home page, while the top-right button
 * opens profile editing.
 */
package com.sylalin.app.ui.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.utils.StringUtils;
import com.taobao.tae.sdk.callback.CallbackContext;

import utan.android.melleMex.R;

public class UserCenterActivity extends BaseActivity implements OnClickListener {

	private TextView mTvName;
	private TextView mTvBabytime;
	private TextView mTvSecondBabyTime;

	private SimpleDraweeView mIvAvatar;

	private ImageView mTvMessageIcon;
	private TextView mTvMessageNum;

	/**
	 * Null until setData first receives a user; until then, header and arrow clicks do nothing.
	 */
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_main);
		initView();
	}

	private void initView() {
		mIvAvatar = (SimpleDraweeView)findViewById(R.id.iv_avatar);
		mTvName = (TextView)findViewById(R.id.tv_name);
		mTvBabytime = (TextView)findViewById(R.id.tv_babytime);
		mTvSecondBabyTime = (TextView)findViewById(R.id.tv_second_babytime);
		findViewById(R.id.rl_head).setOnClickListener(this);
		findViewById(R.id.btn_right_arrow).setOnClickListener(this);
		setRightBackgroundResource(R.drawable.btn_personal_setting);
		findViewById(mellemex.res.R.id.btn_right).setOnClickListener(this);
		setTopBarTitle(R.string.title_user_center);
		mTvMessageIcon = (ImageView)findViewById(R.id.tv_message_icon);
		mTvMessageNum = (TextView)findViewById(R.id.tv_message_num);
	}

	/**
	 * Both lines are hidden first, so a user with no babies shows neither. The Baby objects are
	 * changed in place, each age taken from its title. With two babies the first line is rendered
	 * again with an empty age and only the second line carries an age.
	 */
	private void setBabyTime(ListEntry babysListEntry) {
		mTvBabytime.setVisibility(View.GONE);
		mTvSecondBabyTime.setVisibility(View.GONE);
		if (babysListEntry.getEntries().size() > 0) {
			Baby baby = (Baby)babysListEntry.getEntries().get(0);
			baby.setAge(baby.getTitle());
			mTvBabytime.setText(StringUtils.babyToEmoji(baby, this));
			mTvBabytime.setVisibility(View.VISIBLE);

			if (babysListEntry.getEntries().size() > 1) {
				Baby babyTwo = (Baby)babysListEntry.getEntries().get(1);
				babyTwo.setAge(babyTwo.getTitle());
				baby.setAge("");
				mTvBabytime.setText(StringUtils.babyToEmoji(baby, this));
				mTvSecondBabyTime.setText(StringUtils.babyToEmoji(babyTwo, this));
				mTvSecondBabyTime.setVisibility(View.VISIBLE);
			} else {
				mTvSecondBabyTime.setVisibility(View.GONE);
			}
		}
	}

	// Shakes the message icon sideways to draw attention to unread messages
	private void startAnimation() {
		// The icon slides from a quarter of its own width left to a quarter right, vertically
		// fixed, 250 ms per pass. Four repeats in reverse mode give five passes, about 1250 ms in
		// all.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -.25f, Animation.RELATIVE_TO_SELF,
				.25f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		translateAnimation.setDuration(250);
		translateAnimation.setRepeatCount(4);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		mTvMessageIcon.startAnimation(translateAnimation);
	}

	@Override
	public void onResume() {
		super.onResume();

		User user = PsPushUserData.getUser(this);
		setData(user);
		int messageNum = PsPushUserData.getMyMessage(this);
		// Any nonzero count shows the badge with a blank text, so it acts as a dot rather than a
		// number.
		if (messageNum != 0) {
			mTvMessageNum.setText(" ");
			startAnimation();
			mTvMessageNum.setVisibility(View.VISIBLE);
		} else {
			mTvMessageNum.setVisibility(View.GONE);
		}
		// Runs on every resume, so the header is refreshed each time the screen returns to the
		// front.
		getUserProfileRequest();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}

	private void setData(User user) {
		if (user != null) {
			mUser = user;
			// The avatar address comes from PsPushUserData, not from the user passed in.
			mIvAvatar.setImageURI(Uri.parse(PsPushUserData.getAvatar(this)));

			mTvName.setText(StringUtils.userNameToEmoji(user, this));
			if (user != null && user.getBabys() != null) {
				setBabyTime(user.getBabys());
			}
		}
	}

	private void getUserProfileRequest() {
		UserManager.GetUserProfileRequest(this, PsPushUserData.getUserId(this), new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				// A failed request leaves the cached profile on screen.
				if (isSuccess == 0) {
					setData((User)data);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case mellemex.res.R.id.btn_right:
				startActivity(new Intent(this, UserCenterEditProfileActivity.class));
				break;
			// Covers the header and arrow clicks registered in initView.
			default:
				if (mUser != null) {
					SylalinApplication.getInstance().gotoUserHomePage(this, mUser);
				}
				break;
		}
	}
}
