/*
 * Expert profile header with five tabs: consult, topic, following, fans and favourites. populate
 * stores the ExpertData, draws it and makes this view the click handler of all five tab
 * containers. A tab click sets the select type (0 to 4) and an intent action, redraws, then hands
 * the ExpertData with a new Intent to the SelectionListener. Each draw colours the chosen tab's
 * label and fills the consult and topic counts from the ExpertData. It also starts a profile
 * request whose successful result fills the following, fans and favourite counts.
 */
package com.sylalin.app.widget.expert.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * 大咖个人信息
 * 
 */
public class SelectionCenterHeaderTransfer extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry>, View.OnClickListener {

	/**
	 * Tab containers. populate makes this view the click handler of each one, and onClick tells
	 * them apart by view id.
	 */
	private LinearLayout mLlConsult;
	private LinearLayout mLlTopic;
	private LinearLayout mLlFans;
	private RelativeLayout mRlAttention;
	private LinearLayout mLlFavorite;
	private TextView mTvConsult, mTvConKey;
	private TextView mTvTopic, mTvTpKey;
	private TextView mTvAttention, mTvAttKey;
	private TextView mTvfans, mTvFanKey;
	private TextView mTvFavorite, mTvFavKey;
	private SelectionListener<Entry> mListener;
	private ExpertData mExpertData;
	private TextView mLine; 
	private Context context;
	/**
	 * Action chosen by the most recent tab click; it keeps its earlier value when a click matches
	 * no case.
	 */
	private String mAction;
	private View V;
	/**
	 * Colour resources: index 0 marks the selected tab's label, and index 1 is used for every
	 * other label.
	 */
	private int[] colors = {R.color.utan_baby_main,R.color.utan_baby_sub};
	public SelectionCenterHeaderTransfer(Context context) {
		this(context, null);
		
	}

	public SelectionCenterHeaderTransfer(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	/**
	 * 加载布局,初始化控件
	 */
	private void initView() {
		// A null root means the layout root's own layout parameters are dropped; addView then
		// applies default LinearLayout parameters.
		View contentView = LayoutInflater
				.from(getContext())
				.inflate(
						utan.android.melleMex.R.layout.item_selection_header_zhgfs,
						null);
		mLlConsult = (LinearLayout) contentView.findViewById(utan.android.melleMex.R.id.ll_consult);
		mLlTopic = (LinearLayout) contentView.findViewById(utan.android.melleMex.R.id.ll_talk);
		mRlAttention = (RelativeLayout) contentView
				.findViewById(utan.android.melleMex.R.id.rl_attention);
		mLlFans = (LinearLayout) contentView.findViewById(utan.android.melleMex.R.id.ll_fans);
		mLine = (TextView) contentView.findViewById(utan.android.melleMex.R.id.tv_spit_line04);
		mLlFavorite = (LinearLayout) contentView
				.findViewById(utan.android.melleMex.R.id.ll_favorite);

		mTvConsult = (TextView) contentView
				.findViewById(utan.android.melleMex.R.id.tv_consult_key_num); // 咨询Num
		mTvConKey = (TextView) contentView.findViewById(utan.android.melleMex.R.id.tv_consult_key);// 咨询

		mTvTopic = (TextView) contentView
                .findViewById(utan.android.melleMex.R.id.tv_talk_MyPersonal_num); // 话题Num
		mTvTpKey = (TextView) contentView.findViewById(utan.android.melleMex.R.id.tv_talk_MyPersonal);// 话题

		mTvAttention = (TextView) contentView
                .findViewById(utan.android.melleMex.R.id.tv_attention_key_num); // 关注Num个
		mTvAttKey = (TextView) contentView.findViewById(utan.android.melleMex.R.id.tv_attentive_key);// 关注个

		mTvfans = (TextView) contentView
				.findViewById(utan.android.melleMex.R.id.tv_fans_MyPersonal_num); // 粉丝Num
		mTvFanKey = (TextView) contentView
				.findViewById(utan.android.melleMex.R.id.tv_fan_MyPersonal); // 粉丝

		mTvFavorite = (TextView) contentView
                .findViewById(utan.android.melleMex.R.id.tv_favorite_MyPersonal_num); // 收藏Num
		mTvFavKey = (TextView) contentView
                .findViewById(utan.android.melleMex.R.id.tv_favorite_MyPersonal); // 收藏

		addView(contentView);
	}

	/**
	 * 加载数据
	 * 
	 * @param data
	 */
	@Override
	public void populate(Entry data) {
		if (data != null) {
			// The cast requires the Entry to be an ExpertData. The object is kept by reference, so
			// tab clicks change the caller's select type. A null entry changes nothing.
			mExpertData = (ExpertData) data;
			setData(mExpertData);
			mLlConsult.setOnClickListener(this);
			mLlTopic.setOnClickListener(this);
			mRlAttention.setOnClickListener(this);
			mLlFans.setOnClickListener(this);
			mLlFavorite.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Each case pairs a tab with its select type and action. For example, a tap on the fans
		// container sets type 3 and the fans action, and the redraw below then gives the fans
		// label colors[0].
		switch (v.getId()) {
		case utan.android.melleMex.R.id.ll_consult:
			mAction = "com.sylalin.app.intent.action.zixun";
			mExpertData.setSelectType(0);
			break;

		case utan.android.melleMex.R.id.ll_talk:
			mAction = "com.sylalin.app.intent.action.thread";
			mExpertData.setSelectType(1);
			break;

		case utan.android.melleMex.R.id.rl_attention:
			mAction = "com.sylalin.app.intent.action.follow";
			mExpertData.setSelectType(2);
			break;

		case utan.android.melleMex.R.id.ll_fans:
			mAction = "com.sylalin.app.intent.action.fans";
			mExpertData.setSelectType(3);
			break;

		case utan.android.melleMex.R.id.ll_favorite:
			mAction = "com.sylalin.app.intent.action.favorite";
			mExpertData.setSelectType(4);
			break;
		}
		
		// The select type is set before redrawing so the colours match the tab just tapped. The
		// redraw also sends a new profile request on every click.
		setData(mExpertData);
		
		// Without a listener the tab still recolours, but no Intent is attached and nothing is
		// reported.
		if (null != mListener) {
			Intent intent = new Intent();
			intent.setAction(mAction);
			mExpertData.setIntent(intent);
			mListener.onSelectionChanged(mExpertData, true);
		}

	}

	/**
	 * 显示数据
	 * 
	 */
	private void setData(ExpertData data) {
		// The favourites column and its divider line are shown only when the user id stored by
		// PsPushUserData equals this profile's user id; otherwise both are removed from the
		// layout.
		if (PsPushUserData.getUserId(getContext()).equals(data.getUserId())) {
			mLine.setVisibility(View.VISIBLE);
			mLlFavorite.setVisibility(View.VISIBLE);
		}else {
			mLine.setVisibility(View.GONE);
			mLlFavorite.setVisibility(View.GONE);
		}
		

        // Exactly one key label gets colors[0], the one matching the select type, and the other
        // four get colors[1]. A type outside 0 to 4 leaves all label colours as they were.
        if (data.getSelectType() == 0) {
            mTvConKey.setTextColor(getResources().getColorStateList(
            		colors[0]));
            mTvTpKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvAttKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvFanKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvFavKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvConKey.setSelected(true);
        }else if (data.getSelectType() == 1){
            mTvConKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvTpKey.setTextColor(getResources().getColorStateList(
            		colors[0]));
            mTvAttKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvFanKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvFavKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
        }else if (data.getSelectType() == 2){
            mTvConKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvTpKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvAttKey.setTextColor(getResources().getColorStateList(
            		colors[0]));
            mTvFanKey.setTextColor(getResources().getColorStateList(
            		colors[1]));
            mTvFavKey.setTextColor(getResources().getColorStateList(
            		colors[1]));
        }else if (data.getSelectType() == 3){
            mTvConKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvTpKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvAttKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvFanKey.setTextColor(getResources().getColorStateList(
            		colors[0]));
            mTvFavKey.setTextColor(getResources().getColorStateList(
            		colors[1]));
        }else if (data.getSelectType() == 4){
            mTvConKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvTpKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvAttKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvFanKey.setTextColor(getResources()
                    .getColorStateList(colors[1]));
            mTvFavKey.setTextColor(getResources().getColorStateList(
            		colors[0]));
        }
        // String concatenation turns the counts into text. These two counts come from the
        // ExpertData, while the other three arrive through the profile request below.
        mTvConsult.setText(data.getAdvicecount() + "");
        mTvTopic.setText(data.getOpinioncount() + "");
		// 获取用户中心数据
		userInfoRequest(data);
	}

	/**
	 * 获取用户中心数据
	 */
	private void userInfoRequest(ExpertData data) {
		// The callback's isSuccess of 0 means its result is a User whose counts fill the other
		// three columns. Any other value shows a network error toast and leaves those counts
		// unchanged. Its data parameter shadows the method's ExpertData.
		UserManager.GetUserProfileRequest(getContext(), data.getUserId(),new RequestListener() {
					
					@Override
					public void onResult(final int isSuccess, final Object data) {
		                if (isSuccess == 0) {
		                	User user = (User) data;
		                	setData(user);
		                }else {
		                	SylalinToast.toastShow(getContext(), R.string.network_error);
		                }
					}
				});
	}
	
	/**
	 * 设置用户数据
	 * @param user
	 */
	private void setData(User user){
		// Fills the following, fans and favourite counts from the profile returned to
		// userInfoRequest; the consult and topic counts are untouched.
		mTvAttention.setText(user.getFollowingCnt() + "");
		mTvfans.setText(user.getFollowerCnt() + "");
		mTvFavorite.setText(user.getFavCnt() + "");
	}

	@Override
	public void setSelectable(boolean clickable) {
		
	}

	@Override
	public void setXSelected(boolean selected) {
		
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}
}
