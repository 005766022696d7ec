/*
 * Row of the bang member ranking list. It shows a coloured rank number, the member's name, an
 * optional baby status, a level-change icon, a prefixed score and an avatar loaded through
 * ImageLoader. The follow button is hidden for the signed-in push user and for one fixed id, and
 * its action comes from the follow flag. Taps on the row, its text views or the avatar send the
 * user-info action, while the button sends attention or unattention. Like the other rows, each
 * click stores an Intent on the populated data and passes that data to the listener, so populate
 * must run before any click.
 */
package com.sylalin.app.widget.bang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangMamberRankList;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.CircularImage;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemMemberRank extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry>
{

	private CircularImage mIvActiveAvatar;
	private TextView mTvActiveUserName;
	private TextView mTvActiveBabyTime;
	private TextView mTvActiveMonthNum;
	private TextView mTvActiveRanking;
	private ImageView mIvLevelChange;
	private Button mBtnActiveAttention;
	private BangMamberRankList.BangMemberRank mData;
	private SelectionListener<Entry> mListener;
	private String mAction;
	/**
	 * The rank text colour as set by the layout, restored for ranks that are not highlighted.
	 */
	private int mRankDefaultColor;

	public ItemMemberRank(Context context)
	{
		this(context, null);
	}

	public ItemMemberRank(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	private void initView()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(R.layout.bang_memberrank_item,
				null);

		mTvActiveRanking = (TextView) contentView
				.findViewById(utan.android.melleMex.R.id.tv_active_ranking);
		// Read right after inflation, before setData changes the colour, so it holds the layout's
		// default.
		mRankDefaultColor = mTvActiveRanking.getCurrentTextColor();

		mTvActiveUserName = (TextView) contentView
				.findViewById(utan.android.melleMex.R.id.tv_active_user_name);

		mTvActiveBabyTime = (TextView) contentView
				.findViewById(utan.android.melleMex.R.id.tv_active_baby_time);

		mTvActiveMonthNum = (TextView) contentView
				.findViewById(utan.android.melleMex.R.id.tv_active_month_num);

		mIvActiveAvatar = (CircularImage) contentView
				.findViewById(utan.android.melleMex.R.id.iv_active_avatar);

		mBtnActiveAttention = (Button) contentView
				.findViewById(utan.android.melleMex.R.id.btn_active_attention);

		mIvLevelChange = (ImageView) contentView
				.findViewById(utan.android.melleMex.R.id.iv_level_change);

		addView(contentView);
	}

	private void setData(BangMamberRankList.BangMemberRank data)
	{
		// the top three ranks get a highlight colour
		if (data.getRankNum() < 4)
		{
			mTvActiveRanking.setTextColor(getResources().getColor(
					utan.android.melleMex.R.color.memberrankcolor));
		}
		else
		{
			// Restoring the default matters when the same view is populated again with a lower
			// rank after showing a top-three entry.
			mTvActiveRanking.setTextColor(mRankDefaultColor);
		}

		// Concatenating with "" turns the int into text. setText with a bare int would be treated
		// as a string resource id.
		mTvActiveRanking.setText("" + data.getRankNum());

		mTvActiveUserName.setText(data.getUserMember().getRealName());

		if (!StringUtils.isEmpty(data.getBabyStatus()))
		{
			mTvActiveBabyTime.setText(data.getBabyStatus());
			mTvActiveBabyTime.setVisibility(View.VISIBLE);
		}
		else
		{
			mTvActiveBabyTime.setVisibility(View.GONE);
		}

		// A level change of 0 selects the up icon; any other value selects the normal icon.
		if (data.getLevelChange() == 0)
		{
			mIvLevelChange.setImageResource(utan.android.melleMex.R.drawable.icon_rank_up);
		}
		else
		{
			mIvLevelChange.setImageResource(utan.android.melleMex.R.drawable.icon_rank_norml);
		}

		// no follow button for the current user or the account "10014"
		if (!data.getUserMember().getUserId()
				.equals(PsPushUserData.getUserId(getContext())) && !data.getUserMember().getUserId()
						.equals("10014"))
		{
			mBtnActiveAttention.setVisibility(View.VISIBLE);
		}
		else
		{
			mBtnActiveAttention.setVisibility(View.GONE);
		}

		// isFollow == 1 selects the unattention action and the defriending drawable; any other
		// value selects the attention action and the follow drawable.
		if (data.getIsFollow() == 1)
		{
			setAlreplayAttention();
		}
		else
		{
			setAttention();
		}


		// The localised weekly-active label comes first and the raw score is appended after it.
		mTvActiveMonthNum.setText(getContext().getResources().getString(
				utan.android.melleMex.R.string.rank_weekactive)
				+ data.getScore());

		ImageLoader.getInstance(getContext()).display(mIvActiveAvatar,
				data.getUserMember().getAvatar());
	}

	@Override
	public void populate(Entry data)
	{
		if (data != null)
		{
			// Any Entry that is not a BangMemberRank throws ClassCastException here.
			mData = (BangMamberRankList.BangMemberRank) data;
			setData(mData);
			setOnclickListener();
		}
	}

	@Override
	public void setSelectable(boolean mode)
	{

	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener)
	{
		mListener = listener;
	}

	@Override
	public void setXSelected(boolean selected)
	{

	}

	/**
	 * Shared by the row and every one of its text views and the avatar. It always sends the
	 * user-info action, and does nothing when no listener is set.
	 */
	private OnClickListener mOnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			if (mListener != null)
			{
				Intent intent = new Intent();
				intent.setAction("com.sylalin.app.intent.action.gotouserinfo");
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

	private void setAttention()
	{
		mAction = "com.sylalin.app.intent.action.attention";
		mBtnActiveAttention.setBackgroundResource(utan.android.melleMex.R.drawable.btn_friend_follow);
	}

	private void setAlreplayAttention()
	{
		mAction = "com.sylalin.app.intent.action.unattention";
		mBtnActiveAttention
				.setBackgroundResource(utan.android.melleMex.R.drawable.btn_friend_defriending);
	}

	private void setOnclickListener()
	{
		mTvActiveRanking.setOnClickListener(mOnClickListener);
		mTvActiveUserName.setOnClickListener(mOnClickListener);
		mTvActiveBabyTime.setOnClickListener(mOnClickListener);
		mTvActiveMonthNum.setOnClickListener(mOnClickListener);
		mIvActiveAvatar.setOnClickListener(mOnClickListener);
		// Setting it on the row itself means taps outside the child views also open the user info.
		setOnClickListener(mOnClickListener);
		mBtnActiveAttention.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					Intent intent = new Intent();
					// mAction is read at click time, so it matches the follow state from the
					// latest setData.
					intent.setAction(mAction);
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
	}
}
