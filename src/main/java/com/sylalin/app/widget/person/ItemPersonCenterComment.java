/*
 * Renders one row of a personal-center list that pairs a comment with the thread it belongs to,
 * and turns a tap on the row into a selection event. populate casts and stores the entry, fills
 * the views through setData, and only then attaches the row's click listener. setData fills the
 * thread part (content, an optional first image and a more-comments link), then the comment part
 * (content, optional picture, author and up to two baby labels). Last, it rewrites the
 * more-comments text depending on whether the comment's author is the signed-in user.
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
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.person.PersonThreadCommentData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemPersonCenterComment extends LinearLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private SimpleDraweeView mUserIcon;

	private TextView mUserName;

	private TextView mBabyAge;

	private TextView mSecondBabyAge;

	private TextView mPublishTime;

	private TextView mContent;

	private SimpleDraweeView mContentPic;

	private SimpleDraweeView mCommentPic;

	private TextView mCommentContent;

	private TextView mMoreComment;

	private PersonThreadCommentData mData;

	private SelectionListener<Entry> mListener;

	/**
	 * Reads mData, which populate assigns before the row gets this listener, so the entry is
	 * already set when a tap arrives.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				Intent intent = new Intent();
				intent.setAction("com.sylalin.app.intent.action.bangsquaredetatil");
				// The action travels on the entry itself, so the listener learns what to open from
				// the selected object rather than from the view.
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

	public ItemPersonCenterComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemPersonCenterComment(Context context) {
		this(context, null);
	}

	private void initView() {
		// With a null root, the layout_ attributes of the XML root are not applied; the inflated
		// tree then becomes this layout's only child.
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_reply_and_publish, null);
		mUserIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
		mUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
		mBabyAge = (TextView) convertView.findViewById(R.id.tv_baby_time);
		mSecondBabyAge = (TextView) convertView
				.findViewById(R.id.tv_second_baby_time);
		mPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
		mContent = (TextView) convertView.findViewById(R.id.tv_invitation_content);
		mContentPic = (SimpleDraweeView) convertView.findViewById(R.id.img_invitation_pic);
		mCommentPic = (SimpleDraweeView) convertView.findViewById(R.id.img_comment_pic);
		mCommentContent = (TextView) convertView.findViewById(R.id.tv_comment_message);
		mMoreComment = (TextView) convertView.findViewById(R.id.tv_check_more_ten_comments);
		
		addView(convertView);

	}

	@Override
	public void populate(Entry data) {
		if (data != null) {
			// Callers must pass a PersonThreadCommentData, since the cast throws
			// ClassCastException for other types; a null entry leaves the row as it was.
			mData = (PersonThreadCommentData) data;
			setData(mData);
			setOnClickListener(myOnClickListener);
		}
	}
	
	private void setData(PersonThreadCommentData data)
	{
		mPublishTime.setText(data.getShowTime());
		
		if(data.getThreadDetailData() != null)
		{
			ThreadDetailData threadDetailData = data.getThreadDetailData();
			mCommentContent.setText(threadDetailData.getContent());
			// The link shows only for more than one comment; a count of 3 gives the check_my text,
			// then 3, then the check_comment text, while 0 or 1 hides it.
			if(threadDetailData.getCommentCnt() > 1)
			{
				mMoreComment.setVisibility(View.VISIBLE);
				mMoreComment.setText(getResources().getString(R.string.check_my)
						+ threadDetailData.getCommentCnt() + getResources().getString(R.string.check_comment));
			}else
			{
				mMoreComment.setVisibility(View.GONE);
			}
			
			// Only the first image in the list is shown, and only if its small picture URL is
			// non-empty; an empty list or empty URL hides the view.
			if(threadDetailData.getImageList()!= null && threadDetailData.getImageList().getEntries().size() > 0)
			{
				ImageData imageData = (ImageData) threadDetailData.getImageList().getEntries().get(0);
				if(!StringUtils.isEmpty(imageData.getSmallPic()))
				{
					mCommentPic.setVisibility(View.VISIBLE);
					mCommentPic.setImageURI(Uri.parse(imageData.getSmallPic()));
				}else
				{
					mCommentPic.setVisibility(View.GONE);
				}
			}else
			{
				mCommentPic.setVisibility(View.GONE);
			}
			
		}
		
		
		if(data.getThreadDetailCommentData()!= null)
		{
			ThreadDetailCommentData commentData = data.getThreadDetailCommentData();
			mContent.setText(StringUtils.convertNormalStringToSpannableString(commentData.getContent()));
			if(!StringUtils.isEmpty(commentData.getSmallImage()))
			{
				mContentPic.setVisibility(View.VISIBLE);
				mContentPic.setImageURI(Uri.parse(commentData.getSmallImage()));
				
			}else
			{
				mContentPic.setVisibility(View.GONE);
			}
			
			if(commentData.getUser() !=null)
			{
				User user = commentData.getUser();
				// An empty avatar leaves the icon untouched, so it keeps whatever it showed
				// before.
				if(!StringUtils.isEmpty(user.getAvatar()))
				{
					mUserIcon.setImageURI(Uri.parse(user.getAvatar()));
				}
				mUserName.setText(StringUtils.userNameToEmoji(user,getContext()));
				// Both labels start hidden, so a user without babies shows neither; the code below
				// re-shows them as needed.
				mBabyAge.setVisibility(View.GONE);
				mSecondBabyAge.setVisibility(View.GONE);
				if(user.getBabys() != null)
				{
					ListEntry babysListEntry = user.getBabys();
					if (babysListEntry != null && babysListEntry.getEntries().size() > 0) {
						Baby baby = (Baby) babysListEntry.getEntries().get(0);
						mBabyAge.setText(StringUtils.babyToEmoji(baby,getContext()));
						mBabyAge.setVisibility(View.VISIBLE);
						// With two or more babies, the first is drawn again with its age cleared,
						// and the second gets its own label; any further babies are not shown.
						if(babysListEntry.getEntries().size() > 1)
						{
							Baby babyTwo = (Baby) babysListEntry.getEntries().get(1);
							// This writes to the Baby held in the entry's data, so the cleared age
							// stays on that object after the row is drawn.
							baby.setAge("");
							mBabyAge.setText(StringUtils.babyToEmoji(baby,getContext()));
							mSecondBabyAge.setText(StringUtils.babyToEmoji(babyTwo,getContext()));
							mSecondBabyAge.setVisibility(View.VISIBLE);
						}else
						{
							mSecondBabyAge.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		
		// Runs after the thread block and overrides its more-comments text: it uses check_my when
		// the author's id equals the id from PsPushUserData, and check_his otherwise. It needs
		// both data parts and a user, and getUserId() must be non-null for the equals call.
		if(data.getThreadDetailCommentData() != null && data.getThreadDetailData() != null
				&& data.getThreadDetailCommentData().getUser() != null)
		{
			if(data.getThreadDetailCommentData().getUser().getUserId().equals(PsPushUserData.getUserId(getContext())))
			{
				if(data.getThreadDetailData().getCommentCnt() > 1)
				{
					mMoreComment.setText(getResources().getString(R.string.check_my)
							+ data.getThreadDetailData().getCommentCnt() + getResources().getString(R.string.check_comment));
				}else
				{
					mMoreComment.setVisibility(View.GONE);
				}
				
			}else
			{
				if(data.getThreadDetailData().getCommentCnt() > 1)
				{
					mMoreComment.setText(getResources().getString(R.string.check_his)
							+ data.getThreadDetailData().getCommentCnt() + getResources().getString(R.string.check_comment));
				}else
				{
					mMoreComment.setVisibility(View.GONE);
				}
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
