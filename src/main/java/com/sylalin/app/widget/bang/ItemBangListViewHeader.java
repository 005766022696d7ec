/*
 * Header for a bang thread list. It stays hidden until it is populated with a BangThreadHeadData,
 * then shows the icon, the description, a scrolling manager line, comment and view counts, up to
 * four member avatars in a grid, and a join or leave button. Every click stores a new Intent with
 * an action on the populated data and passes that data to the listener given to
 * setSelectionListener. Member-grid selections and taps on the member label, the arrow and one
 * text view all send the list-header action. The button sends a join or leave action, chosen from
 * the join flag. populate must run before any click, because every handler reads mData.
 */
package com.sylalin.app.widget.bang;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangThreadHeadData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.AutoScrollTextView;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemBangListViewHeader extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry>
{
	private AutoScrollTextView mTvBangMaster;
	private SimpleDraweeView mIvBangIcon;
	private Button mBtnBangAttention;
	private TextView mTvBangContent;
	private TextView mTvBangMessageNum;
	private TextView mTvBangLookNum;
	private GridView mGvBangMember;
	/**
	 * This is the last populated entry, and every click handler stores its intent here. It is
	 * non-null whenever a handler can fire, because the listeners are attached in populate and
	 * grid entries are only added in setData.
	 */
	private BangThreadHeadData mData;
	private EntryAdapter mEntryAdapter;
	private SelectionListener<Entry> mListener;
	private TextView mTvYoumihua;
	private TextView mBangMemberLayout;
	private ImageView mIvGoto;
	/**
	 * The join or leave action chosen in setData by setAttention or setAlreplayAttention. The
	 * attention button reads it when clicked.
	 */
	private String mAction;
	/**
	 * Kept so that setData can cast it to Activity to get the window manager. If the view is built
	 * with a non-Activity context, setData throws ClassCastException.
	 */
	private Context mContext;

	public ItemBangListViewHeader(Context context)
	{
		this(context, null);
		mContext = context;
	}

	public ItemBangListViewHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView()
	{
		// GONE until setData finishes, so a header that was never populated takes no space in the
		// list.
		setVisibility(GONE);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The view is inflated with no parent and then added as a child at the end of initView.
		// The root layout params from the XML are therefore not applied here.
		View contentView = inflater.inflate(
				R.layout.bang_bang_listview_header_item, null);

		mIvBangIcon = (SimpleDraweeView) contentView
				.findViewById(R.id.iv_bang_icon);

		mTvBangContent = (TextView) contentView
				.findViewById(R.id.tv_bang_content);

		mTvBangMaster = (AutoScrollTextView) contentView
				.findViewById(R.id.tv_bang_master);

		mTvBangMessageNum = (TextView) contentView
				.findViewById(R.id.tv_bang_message_num);

		mTvBangLookNum = (TextView) contentView
				.findViewById(R.id.tv_bang_look_num);

		mTvYoumihua = (TextView) contentView.findViewById(R.id.tv_youmihua);

		mBtnBangAttention = (Button) contentView
				.findViewById(R.id.btn_bang_attention);

		mIvGoto = (ImageView) contentView.findViewById(R.id.iv_goto);

		mBangMemberLayout = (TextView) contentView
				.findViewById(R.id.bang_member_layout);

		mGvBangMember = (GridView) contentView
				.findViewById(R.id.gv_bang_member);

		mEntryAdapter = new EntryAdapter(getContext());
		// Selections in the member grid go through mSelectionListener, which reports the header's
		// own data instead of the tapped member.
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mGvBangMember.setAdapter(mEntryAdapter);
		addView(contentView);

	}

	private void setData(BangThreadHeadData data)
	{
		mIvBangIcon.setImageURI(Uri.parse(data.getAvatar()));

		mTvBangContent.setText(data.getDesc());

		mTvBangMaster.setText(data.getManager());
		mTvBangMaster.setScrollSpeed(1.0f);
		mTvBangMaster.setTextColor(getResources().getColor(
				mellemex.res.R.color.utan_baby_sub));
		mTvBangMaster.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				mellemex.res.R.dimen.text_size_small));
		// init needs an Activity's window manager and has to run before startScroll. Each populate
		// repeats init and startScroll.
		mTvBangMaster.init(((Activity) mContext).getWindowManager());
		mTvBangMaster.startScroll();

		mTvBangMessageNum.setText("" + data.getTotal_comment());

		mTvBangLookNum.setText("" + data.getTotal_view());

		// Worked example: 7 members are cut to 4 below, while 2 members stay 2.
		int memberSize = data.getMemberListEntry().getEntries().size();

		// the header shows at most four members
		if (memberSize > 4)
		{
			memberSize = 4;
		}

		if (data.getIsJoin() == 1)
		{
			setAlreplayAttention();
		}
		else
		{
			setAttention();
		}

		// Clearing first means a second populate replaces the grid contents instead of appending
		// to them.
		mEntryAdapter.clear();

		for (int i = 0; i < memberSize; i++)
		{
			Entry entry = data.getMemberListEntry().getEntries().get(i);
			// Each entry in the data's own member list is changed in place and tagged with the
			// class name of the grid cell view.
			entry.setViewName(ItemBangListViewHeaderGridView.class.getName());
			mEntryAdapter.add(entry);
		}

		mEntryAdapter.notifyDataSetChanged();

		// The header is shown only after every field and the grid have been filled.
		setVisibility(VISIBLE);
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
		// A null entry leaves the view unchanged, so it stays hidden if it was never populated.
		if (data != null)
		{
			// Any Entry that is not a BangThreadHeadData throws ClassCastException here.
			mData = (BangThreadHeadData) data;
			setData(mData);
			setOnclickListener();
		}
	}

	/**
	 * Not joined: the button gets the join action and the follow drawable.
	 */
	private void setAttention()
	{
		mAction = "com.sylalin.app.intent.action.bangjoinbang";
		mBtnBangAttention.setBackgroundResource(R.drawable.btn_friend_follow);
	}

	/**
	 * Joined (isJoin == 1): the button gets the leave action and the defriending drawable.
	 */
	private void setAlreplayAttention()
	{
		mAction = "com.sylalin.app.intent.action.bangleavebang";
		mBtnBangAttention
				.setBackgroundResource(R.drawable.btn_friend_defriending);
	}

	/**
	 * Shared by the member label, the arrow and the text view. When no listener is set, the click
	 * is ignored.
	 */
	private OnClickListener mOnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			if (mListener != null)
			{
				Intent intent = new Intent();
				intent.setAction("com.sylalin.app.intent.action.banglistheader");
				// The intent is written onto mData itself, so each click overwrites the intent
				// that the previous click set.
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

	private void setOnclickListener()
	{
		mBangMemberLayout.setOnClickListener(mOnClickListener);
		mIvGoto.setOnClickListener(mOnClickListener);
		mTvYoumihua.setOnClickListener(mOnClickListener);
		mBtnBangAttention.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					Intent intent = new Intent();
					// mAction is read at click time, so it matches the join state from the latest
					// setData.
					intent.setAction(mAction);
					mData.setIntent(intent);
					mListener.onSelectionChanged(mData, true);
				}
			}
		});
	}

	/**
	 * The tapped member entry is dropped: the outer listener gets mData with the list-header
	 * action, the same as a tap on the member label.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>()
	{

		@Override
		public void onSelectionChanged(Entry data, boolean selected)
		{

			if (mListener != null)
			{
				Intent intent = new Intent();
				intent.setAction("com.sylalin.app.intent.action.banglistheader");
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
		}

	};

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// The adapter is emptied on detach, so a view that is attached again shows no members
		// until populate runs again.
		mEntryAdapter.clear();
	}
}
