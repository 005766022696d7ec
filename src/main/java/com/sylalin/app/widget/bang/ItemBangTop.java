/*
 * Banner row for a BangData. It shows the content, the real name, an optional bang name, and
 * background and avatar images taken from the entry's top data; the title appears only on the
 * first entry that has a bang id. Tapping anywhere on the row stores an Intent on the data, with
 * an action chosen from the bang id or the thread id, and passes the data to the listener.
 * populate must assign mData before calling setData, because the title check reads mData rather
 * than its argument.
 */
package com.sylalin.app.widget.bang;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.Setting;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemBangTop extends RelativeLayout implements Populatable<Entry>,
		Selectable<Entry>
{
	private TextView mTvContent;
	private TextView mTvRealname;
	private TextView mTvBangName;
	private TextView mTvTitle;
	private SimpleDraweeView mIvBackground;
	private ImageView mIvBackgroundCover;
	private SimpleDraweeView mIvAvatar;
	private RelativeLayout mRlTop;

	private BangData mData;
	private SelectionListener<Entry> mListener;
	private String mAction;

	public ItemBangTop(Context context)
	{
		this(context, null);
	}

	public ItemBangTop(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	private void initView()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(R.layout.bang_top_item, null);

		mTvContent = (TextView) contentView.findViewById(R.id.tv_content);
		mTvRealname = (TextView) contentView.findViewById(R.id.tv_realname);
		mTvBangName = (TextView) contentView.findViewById(R.id.tv_bang_name);
		// This id is resolved from the mellemex.res resources, not the app's own R.
		mTvTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_title);

		mRlTop = (RelativeLayout) contentView.findViewById(R.id.rl_top);
		// banner height is a third of the screen width
		LayoutParams params = (LayoutParams) mRlTop.getLayoutParams();
		// Worked example: a screen width of 1080 gives a banner height of 360 px. Integer division
		// truncates, so a width of 1081 also gives 360.
		params.height = Setting.getInstance().getScreenWidth() / 3;
		mRlTop.setLayoutParams(params);

		mIvBackground = (SimpleDraweeView) contentView
				.findViewById(R.id.iv_background);
		mIvBackgroundCover = (ImageView) contentView
				.findViewById(R.id.iv_background_cover);
		mIvAvatar = (SimpleDraweeView) contentView.findViewById(R.id.iv_avatar);

		addView(contentView);
	}

	private void setData(BangData data)
	{
		mTvContent.setText(data.getBangTopData().getContent());
		mTvRealname.setText(data.getBangTopData().getRealname());
		// A null or empty bang name hides the view, so a value left from an earlier populate does
		// not stay on screen.
		if (!TextUtils.isEmpty(data.getBangName()))
		{
			mTvBangName.setText(data.getBangName());
			mTvBangName.setVisibility(VISIBLE);
		}
		else
		{
			mTvBangName.setVisibility(GONE);
		}

		mIvBackground.setImageURI(Uri
				.parse(data.getBangTopData().getBackground()));
		mIvAvatar.setImageURI(Uri.parse(data.getBangTopData().getAvatar()));

		// The null test must come first, because comparing with 0 unboxes the id. The title shows
		// only for index 0 of an entry that has a bang id. Otherwise it is hidden.
		mTvTitle.setVisibility(GONE);
		if (null != mData.getBangId() && mData.getBangId() != 0)
		{
			if (mData.getIndex() == 0)
			{
				mTvTitle.setVisibility(VISIBLE);
			}
			else
			{
				mTvTitle.setVisibility(GONE);
			}
		}

		// The cover over the background image is made visible on every populate.
		mIvBackgroundCover.setVisibility(VISIBLE);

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

	@Override
	public void populate(Entry data)
	{
		if (data != null)
		{
			// This assignment has to come before setData, which reads mData.getBangId() for the
			// title.
			mData = (BangData) data;
			setData(mData);
			setOnclickListener();
		}
	}

	/**
	 * How the action is chosen: a non-null, non-zero bang id gives bang.detail. Otherwise a
	 * non-zero thread id gives the square detail action. Otherwise the action stays null. Example:
	 * bangId null and threadId 12 gives the square detail action.
	 */
	private OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (null != mListener)
			{
				// Reset on every click so that an action from an earlier click cannot carry over.
				mAction = null;
				if (null != mData.getBangId() && mData.getBangId() != 0)
				{
					mAction = "com.sylalin.app.intent.action.bang.detail";
				}
				else
				{
					if (mData.getBangTopData().getThreadId() != 0)
					{
						mAction = "com.sylalin.app.intent.action.bangsquaredetatil";
					}

				}
				Intent intent = new Intent();
				intent.setAction(mAction);
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

	private void setOnclickListener()
	{
		// The whole row is the click target. Each populate sets the same listener again.
		setOnClickListener(mOnClickListener);
	}
}
