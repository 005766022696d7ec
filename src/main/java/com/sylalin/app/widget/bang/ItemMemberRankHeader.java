/*
 * Header of the member ranking list. populate casts the entry to a User, shows its avatar through
 * ImageLoader, and shows its name formatted by StringUtils.userNameToEmoji.
 */
package com.sylalin.app.widget.bang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.User;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.CircularImage;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemMemberRankHeader extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry>
{

	private CircularImage mIvMyPic;
	private TextView mTvMyName;
	private SelectionListener<Entry> mListener;
	private User mData;

	public ItemMemberRankHeader(Context context)
	{
		this(context, null);
	}

	public ItemMemberRankHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	private void initView()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(
				R.layout.bang_memberrank_heard_item, null);

		mIvMyPic = (CircularImage) contentView.findViewById(R.id.iv_rank_my_pic);
		mTvMyName = (TextView) contentView.findViewById(R.id.tv_rank_my_name);

		addView(contentView);
	}

	private void setData(User data)
	{
		ImageLoader.getInstance(getContext()).display(mIvMyPic, data.getAvatar());
		// The User passed in is changed in place: its attest value is copied into its category
		// before the whole User is handed to userNameToEmoji.
		data.setCategory(data.getAttest());
		mTvMyName.setText(StringUtils.userNameToEmoji(data, getContext()));
	}

	@Override
	public void populate(Entry data)
	{
		if (data != null)
		{
			// Any Entry that is not a User throws ClassCastException here. A null entry leaves the
			// view unchanged.
			mData = (User) data;
			setData(mData);
			setOnclickListener();
		}
	}

	private void setOnclickListener()
	{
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
}
