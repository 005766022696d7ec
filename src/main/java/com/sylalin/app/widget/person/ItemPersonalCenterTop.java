/*
 * Fills the personal-center header from a User: city, level, credit, following, follower and
 * favourite counts, name, avatar, gender and age, plus up to two approved babies. populate stores
 * the user in mData, renders it and then attaches the radio-group listener. Both listeners in this
 * class put a new Intent carrying an action on mData and pass mData to the listener set through
 * setSelectionListener, so populate must run before any tab change or tap reaches them. The
 * favourites entry and the background and avatar click handlers appear only when the user's id
 * equals the id held by PsPushUserData.
 */
package com.sylalin.app.widget.person;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.model.Intent;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.RadioButtonCenter;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import java.text.SimpleDateFormat;

import utan.android.melleMex.R;

public class ItemPersonalCenterTop extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private RadioGroup mRgGroup;
	private ImageView mBackgroundView;
	private SimpleDraweeView mUserAvatar;
	private TextView mLocalName;
	private TextView mRealName;
	private TextView mUserSex;
	private TextView mUserAge;
	private SimpleDraweeView mBabyAvatar;
	private RelativeLayout mBabyGroup;
	private RelativeLayout mSecondBabyGroup;
	private TextView mSecondBabyName;
	private TextView mSecondBabySex;
	private TextView mSecondBabyBirthday;
	private TextView mBabyName;
	private TextView mBabySex;
	private TextView mBabyBirthday;
	private TextView mUserLv;
	private TextView mUserCredit;
	private User mData;
	private RadioButtonCenter mRbPic;
	private RadioButtonCenter mRbZuJi;
	private LinearLayout mAttentionLayout;
	private TextView mAttentionNum;
	private LinearLayout mFansLayout;
	private TextView mFansNum;
	private RelativeLayout mCollectionLayout;
	private TextView mCollectionNum;
	private TextView mCollectionLine;
	private SimpleDraweeView mSecondBabyAvatar;

	/**
	 * Receiver of every tab and tap event. Both listeners check it for null, so events are dropped
	 * until setSelectionListener has been called.
	 */
	private SelectionListener<Entry> mListener;

	public ItemPersonalCenterTop(Context context) {
		this(context, null);
	}

	public ItemPersonalCenterTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Inflated with no parent, with every child view looked up once, then attached by addView
		// at the end.
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_personal_center_header, null);

		mBackgroundView = (ImageView) convertView
				.findViewById(R.id.iv_bg_image);
		mUserAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ci_cover_user_photo);
		mLocalName = (TextView) convertView.findViewById(R.id.tv_local_name);
		mRealName = (TextView) convertView.findViewById(R.id.tv_user_name);
		mUserSex = (TextView) convertView.findViewById(R.id.tv_user_sex);
		mUserAge = (TextView) convertView.findViewById(R.id.tv_user_age);
		mBabyAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ci_cover_child_photo);
		mBabyGroup = (RelativeLayout) convertView
				.findViewById(R.id.rl_cover_circle2);
		mSecondBabyGroup = (RelativeLayout) convertView
				.findViewById(R.id.rl_cover_circle3);
		mBabyName = (TextView) convertView.findViewById(R.id.tv_baby_name);
		mBabySex = (TextView) convertView.findViewById(R.id.tv_baby_sex);
		mBabyBirthday = (TextView) convertView.findViewById(R.id.tv_baby_age);
		mUserLv = (TextView) convertView.findViewById(R.id.tv_level_value);
		mUserCredit = (TextView) convertView
				.findViewById(R.id.tv_youdou_value);
		mRgGroup = (RadioGroup) convertView.findViewById(R.id.rg_group);
		mRbPic = (RadioButtonCenter) convertView.findViewById(R.id.rb_pic);
		mRbZuJi = (RadioButtonCenter) convertView.findViewById(R.id.rb_zuji);

		mAttentionLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_attention);
		mAttentionNum = (TextView) convertView
				.findViewById(R.id.tv_attention_key_num);
		mFansLayout = (LinearLayout) convertView.findViewById(R.id.ll_fans);
		mFansNum = (TextView) convertView.findViewById(R.id.tv_fans_num);
		mCollectionLayout = (RelativeLayout) convertView
				.findViewById(R.id.ll_favorite);
		mCollectionNum = (TextView) convertView
				.findViewById(R.id.tv_favorite_num);
		mCollectionLine = (TextView) convertView.findViewById(R.id.tv_spit_line02);
		
		mSecondBabyAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ci_cover_second_child_photo);
		mSecondBabyName = (TextView) convertView.findViewById(R.id.tv_second_baby_name);
		mSecondBabySex = (TextView) convertView.findViewById(R.id.tv_second_baby_sex);
		mSecondBabyBirthday = (TextView) convertView.findViewById(R.id.tv_second_baby_age);
		
		
		addView(convertView);
	}

	/**
	 * Each count is written only when it is non-null. A missing value keeps whatever text the view
	 * already shows, including text left from an earlier user.
	 */
	private void setData(User data) {
		if(data.getLbsCity() != null){
			mLocalName.setText(data.getLbsCity());
		}
		if(data.getLevel() != null){
			mUserLv.setText(String.valueOf(data.getLevel()));
		}
		if(data.getCredit() != null){
			mUserCredit.setText(String.valueOf(data.getCredit()));
		}
		if(data.getFollowingCnt() != null){
			mAttentionNum.setText(""+data.getFollowingCnt());
		}
		if(data.getFollowerCnt() != null){
			mFansNum.setText(""+data.getFollowerCnt());
		}
		if(data.getFavCnt() != null){
			mCollectionNum.setText(String.valueOf(data.getFavCnt()));
		}
		mRealName.setText(StringUtils.userNameToEmoji(data, getContext()));
		if(!TextUtils.isEmpty(data.getAvatar())){
			mUserAvatar.setImageURI(Uri.parse(data.getAvatar()));
		}
		// equals is called on the user's own id, so a user with a null id throws here. On a match
		// the favourites entry and its divider are shown; otherwise both are set to GONE and take
		// no space.
		if (data.getUserId().equals(PsPushUserData.getUserId(getContext()))) {
			mCollectionLine.setVisibility(View.VISIBLE);
			mCollectionLayout.setVisibility(View.VISIBLE);
		} else {
			mCollectionLayout.setVisibility(View.GONE);
			mCollectionLine.setVisibility(View.GONE);
		}
		// Handlers are set on every populate, and they read mData at click time, so they act on
		// the latest user.
		mAttentionLayout.setOnClickListener(myOnClickListener);
		mFansLayout.setOnClickListener(myOnClickListener);
		mCollectionLayout.setOnClickListener(myOnClickListener);

		// Gender and age show only when a birthday is present. Sex 0 reads as female and any other
		// value as male. Without a birthday the age view is hidden, and the gender text keeps its
		// earlier value.
		if (!StringUtils.isEmpty(data.getBirthday())) {
			if (data.getSex() == 0) {
				mUserSex.setText(getResources().getString(
						R.string.tx_sex_female));
			} else {
				mUserSex.setText(getResources().getString(R.string.tx_sex_male));
			}
			mUserAge.setVisibility(View.VISIBLE);
			getAge(data);
		} else {
			mUserAge.setVisibility(View.GONE);
		}

		if (data.getBabys() != null) {
			setBabysData(data.getBabys());
		}

		// Only the matching user gets handlers for the background and both avatars; these send the
		// change-background and edit-avatar actions.
		if (data.getUserId().equals(PsPushUserData.getUserId(getContext()))) {
			mBackgroundView.setOnClickListener(myOnClickListener);
			mUserAvatar.setOnClickListener(myOnClickListener);
			mBabyAvatar.setOnClickListener(myOnClickListener);
		}
	}

	/**
	 * Both baby slots start hidden, so a list with no approved babies shows neither. The slot is
	 * chosen by list position, not by how many approved babies came before: if the first baby is
	 * not approved and the second is, only the second slot appears. Entries after index 1 are
	 * never shown. Each entry is cast to Baby, and getStatus must not return null.
	 */
	private void setBabysData(ListEntry babysListEntry) {
		mSecondBabyGroup.setVisibility(View.GONE);
		mBabyGroup.setVisibility(View.GONE);
		for (int i = 0; i < babysListEntry.getEntries().size(); i++) {

			Baby baby = (Baby) babysListEntry.getEntries().get(i);
			// status 3通过
			if (baby.getStatus().equals("3")) {
				if (i == 0) {
					mBabyGroup.setVisibility(View.VISIBLE);
					mBabyName.setText(baby.getRealName());
					// The baby's title is written into the age view.
					mBabyBirthday.setText(baby.getTitle());
					if (baby.getSex() == 0) {
						mBabySex.setText(getResources().getString(
								R.string.tx_sex_female));
					} else {
						mBabySex.setText(getResources().getString(
								R.string.tx_sex_male));
					}
					if(!TextUtils.isEmpty(baby.getAvatar())){
						mBabyAvatar.setImageURI(Uri.parse(baby.getAvatar()));
					}
					
				} else if (i == 1) {
					mSecondBabyGroup.setVisibility(View.VISIBLE);
					mSecondBabyName.setText(baby.getRealName());
					mSecondBabyBirthday.setText(baby.getTitle());
					if (baby.getSex() == 0) {
						mSecondBabySex.setText(getResources().getString(
								R.string.tx_sex_female));
					} else {
						mSecondBabySex.setText(getResources().getString(
								R.string.tx_sex_male));
					}
					if(!TextUtils.isEmpty(baby.getAvatar())){
						mSecondBabyAvatar.setImageURI(Uri.parse(baby.getAvatar()));
					}
				}
			}
		}
	}

	/**
	 * Parses the birthday as yyyy-MM-dd, turns it into an age with StringUtils.getAgeByBirthday
	 * and puts that number into the personal_user_top_age format string. Any parse or format error
	 * is swallowed and leaves the age text unchanged.
	 */
	private void getAge(User user) {
		String birthday = user.getBirthday();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {

			int age = StringUtils.getAgeByBirthday(format.parse(birthday));
			String sAge = String.valueOf(age);
			mUserAge.setText(String.format(
					getContext().getString(R.string.personal_user_top_age),
					sAge));
		} catch (Exception e) {

		}
	}

	/**
	 * Reports tab changes. The action starts as the pic action, so a checked id that matches
	 * neither button, such as -1 after the group is cleared, still reports pic.
	 */
	private RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			String action = "com.sylalin.app.intent.action.personalcenter.pic";

			switch (group.getCheckedRadioButtonId()) {

			case R.id.rb_zuji:
				action = "com.sylalin.app.intent.action.personalcenter.zuji";
				break;

			case R.id.rb_pic:
				action = "com.sylalin.app.intent.action.personalcenter.pic";
				break;
			}
			if (mListener != null) {
				Intent intent = new Intent();
				intent.setAction(action);

				// The intent is stored on mData itself, so the receiver reads the chosen action
				// from the user entry it gets.
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

	/**
	 * The action starts as change-background. The background image's id has no case below, so a
	 * tap on it sends that default. Both avatar ids map to the same edit-avatar action.
	 */
	private OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String action = "com.sylalin.app.intent.action.person.center.changebg";

			switch (v.getId()) {
			case R.id.ci_cover_user_photo:
				// 更改头像
				action = "com.sylalin.app.intent.action.personal.edit.avatar";
				break;
			case R.id.ci_cover_child_photo:
				// 更改宝宝头像
				action = "com.sylalin.app.intent.action.personal.edit.avatar";
				break;
			case R.id.ll_attention:
				action = "com.sylalin.app.intent.action.follow";
				break;
			case R.id.ll_fans:
				action = "com.sylalin.app.intent.action.fans";
				break;
			case R.id.ll_favorite:
				action = "com.sylalin.app.intent.action.favorite";
				break;
			}
			if (mListener != null && StringUtils.isEmpty(action) == false) {
				Intent intent = new Intent();
				intent.setAction(action);

				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

	@Override
	public void populate(Entry data) {
		if (data == null || (data instanceof User) == false) {
			return;
		}

		mData = (User) data;
		setData((User)data);
		// Attached only after mData is assigned, because the listener reads mData when a tab
		// changes.
		mRgGroup.setOnCheckedChangeListener(radioListener);

	}

	@Override
	public void setXSelected(boolean selected) {

	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> li) {
		mListener = li;
	}

}
