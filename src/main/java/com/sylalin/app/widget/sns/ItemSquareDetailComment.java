/*
 * Shows one thread comment as a list row: a floor label, the author's avatar and name, up to two
 * baby badges, the publish time, linkified text, an attached picture, and an expandable panel with
 * the post being replied to. populate casts the Entry, stores it in mData, fills the views through
 * setData, then wires the long-click and click handlers. Handlers never navigate themselves: they
 * put an Intent with an action string on mData and pass it to the listener given to
 * setSelectionListener, so nothing is reported until that listener is set. The panel's open state
 * is kept on mData through setShowComment, so the next populate with the same data restores it and
 * fills it once reply data is present.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemSquareDetailComment extends LinearLayout implements
        Populatable<Entry>, Selectable<Entry> {
    private SimpleDraweeView mIvAvatar;
    private SelectionListener<Entry> mListener;
    private TextView mTvUserName;
    private TextView mTvTime;
    private TextView mTvFloorNum;
    private TextView mTvCommentContent;
    private LinearLayout mLlComment;
    private SimpleDraweeView mIvCommentPic;
    private TextView mTvPublishTime;
    /**
     * Current comment, shared by setData and every handler; handlers write their Intent, display
     * name and panel state onto it.
     */
    private ThreadDetailCommentData mData;
    private LinearLayout mReplyCommentRlLayout;
    /**
     * Outer reply panel; its visibility is what the expand handler reads to decide between opening
     * and closing.
     */
    private RelativeLayout mReplyCommentLayout;
    private SimpleDraweeView mIvByReplyAvatar;
    private TextView mTvByReplyName;
    private TextView mTvByReplyTime_Floor;
    private TextView mTvByReplyContent;
    /**
     * Expand toggle row, shown only for comments that reply to another post.
     */
    private RelativeLayout mOpenExpand;
    private ImageView mOpenImg;
    private Animation mAnimation;
    private TextView mTvBabyTime;
    private TextView mTvSecondBabyTime;
    private View mLine;
    private ProgressBar mReplyProgressBar;

    private SpannableString content;
    private String contentStr;
    private SpannableString contentSpan;

    /**
     * Shared click handler for the avatar, the picture and the expand row, dispatched by view id;
     * any click builds a fresh Intent and notifies the listener, and an unmatched id sends an
     * Intent with no action.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.iv_avatar:
                        intent.setAction("com.sylalin.app.intent.action.gotouserinfo");
                        break;
                    case R.id.iv_comment_pic:
                        // The picture's on-screen rectangle travels as an extra next to the
                        // action.
                        intent.putExtra("com.sylalin.app.intent.photos.rect", Utility.getImageViewRect(mIvCommentPic));
                        intent.setAction("com.sylalin.app.intent.action.bangsquaredetatilpic");
                        break;
                    case R.id.rl_open_expand:
                        // A visible panel means this click closes it; otherwise it opens.
                        if (mReplyCommentLayout.getVisibility() == View.VISIBLE) {
                            intent.setAction("com.sylalin.app.intent.action.detail.expand.close.reply");
                            mOpenImg.setImageResource(R.drawable.square_buttom);
                            // State goes on the data item rather than the view because setData
                            // reads isShowComment when the row is populated again.
                            mData.setShowComment(false);
                            expandCloseReply();
                        } else {
                            mData.setShowComment(true);
                            mOpenImg.setImageResource(R.drawable.square_top);
                            // With reply data already present the panel is filled locally and the
                            // Intent keeps no action; only when it is missing does the spinner
                            // show and the open action go out so the listener can load it.
                            if (mData.getReplyCommentData() != null) {
                                setReplyPostComment(mData.getReplyCommentData());
                            } else {
                                expandOpenReply();
                                intent.setAction("com.sylalin.app.intent.action.detail.expand.open.reply");
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Reached for every id, so the listener is called on each click while it is set.
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);
            }
        }
    };

    public ItemSquareDetailComment(Context context) {
        this(context, null);
    }

    /**
     * Views are inflated here, so both constructors leave every field ready before populate.
     */
    public ItemSquareDetailComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.square_details_comment_item,
                null);
        mIvAvatar = (SimpleDraweeView) contentView.findViewById(R.id.iv_avatar);
        mTvUserName = (TextView) contentView.findViewById(R.id.tv_user_name);
        mTvBabyTime = (TextView) contentView.findViewById(R.id.tv_baby_time);
        mTvSecondBabyTime = (TextView) contentView.findViewById(R.id.tv_second_baby_time);
        mTvCommentContent = (TextView) contentView.findViewById(R.id.tv_comment_content);
        mTvCommentContent.setMovementMethod(LinkMovementMethod.getInstance());// 不设置不能点击
        mTvCommentContent.setAutoLinkMask(Linkify.ALL); // 设置超链接识别
        mLlComment = (LinearLayout) contentView.findViewById(utan.android.melleMex.R.id.ll_comment);
        mIvCommentPic = (SimpleDraweeView) contentView.findViewById(R.id.iv_comment_pic);
        mTvPublishTime = (TextView) contentView.findViewById(R.id.tv_publish_time);
        mTvFloorNum = (TextView) contentView.findViewById(R.id.iv_floor);
        mReplyCommentRlLayout = (LinearLayout) contentView
                .findViewById(R.id.ll_reply_comment_layout);
        mLine = contentView.findViewById(R.id.v_comment_line);
        mReplyCommentLayout = (RelativeLayout) contentView.findViewById(R.id.ll_reply_comment);
        mReplyProgressBar = (ProgressBar) contentView.findViewById(R.id.reply_pgb_loadImage);
        mIvByReplyAvatar = (SimpleDraweeView) contentView.findViewById(R.id.iv_by_reply_avatar);
        mTvByReplyName = (TextView) contentView.findViewById(R.id.tv_user_name_by_reply);
        mTvByReplyTime_Floor = (TextView) contentView.findViewById(R.id.tv_time_by_reply);
        mTvByReplyContent = (TextView) contentView.findViewById(R.id.tv_comment_content_by_reply);
        mOpenExpand = (RelativeLayout) contentView.findViewById(R.id.rl_open_expand);
        mOpenImg = (ImageView) contentView.findViewById(R.id.iv_expand);
        addView(contentView);
    }

    /**
     * Reads mData for the reply panel as well as the data argument, so mData must already point to
     * data; populate assigns it first.
     */
    private void setData(ThreadDetailCommentData data) {

        // Floor 0 hides the label, floors 1 and 2 use their own strings, and any other floor is
        // the number followed by the floor suffix, e.g. 5 becomes "5" plus R.string.floor.
        if (data.getFloor() != 0) {
            mTvFloorNum.setVisibility(View.VISIBLE);
            if (data.getFloor() == 1) {
                mTvFloorNum.setText(getResources().getString(
                        R.string.floor_shafa));
            } else if (data.getFloor() == 2) {
                mTvFloorNum.setText(getResources().getString(R.string.floor_bandeng));
            } else {
                mTvFloorNum.setText(data.getFloor()
                        + getResources()
                                .getString(R.string.floor));
            }

        } else {
            mTvFloorNum.setVisibility(View.GONE);
        }
        // The expand handler is attached only here, for comments with a nonzero reply post id, not
        // in setOnclickListener.
        if (data.getReplyPostId() != 0) {
            mOpenExpand.setVisibility(View.VISIBLE);
            mOpenExpand.setOnClickListener(mOnClickListener);

        } else {
            mOpenExpand.setVisibility(View.GONE);
        }
        // Restores the panel only when reply data exists and it was left open; otherwise it is
        // hidden with the closed arrow.
        if (mData.getReplyCommentData() != null && mData.isShowComment()) {
            mReplyCommentLayout.setVisibility(View.VISIBLE);
            mOpenImg.setImageResource(R.drawable.square_top);
            setReplyPostComment(mData.getReplyCommentData());
        } else {
            mOpenImg.setImageResource(R.drawable.square_buttom);
            mReplyCommentLayout.setVisibility(View.GONE);
        }
		// An empty avatar falls back to the bundled default drawable, addressed as a resource URI.
		if(!TextUtils.isEmpty(data.getUser().getAvatar())){
			mIvAvatar.setImageURI(Uri.parse(data.getUser().getAvatar()));
		}else{
			mIvAvatar.setImageURI(Utility.getResourceUri(R.drawable.icon_avatar_default, getContext().getPackageName()));
		}

		String realName = data.getUser().getRealName();
		// Names over 10 characters keep their first 9 plus "...", e.g. a 12-character name shows
		// as 9 characters and "..."; a name of exactly 10 is shown whole.
		if(realName.length() >10){
			contentStr = realName.substring(0, 9) +"...";
			mTvUserName.setText(StringUtils.userNameToEmoji(data.getUser(),contentStr,getContext()));
		}else{
			contentSpan = StringUtils.userNameToEmoji(data.getUser(),getContext());
			mTvUserName.setText(contentSpan);
		}

		// Both badges are hidden first so a reused row with fewer babies drops the old badges.
		mTvBabyTime.setVisibility(View.GONE);
		mTvSecondBabyTime.setVisibility(View.GONE);
		if (data.getUser().getBabys() != null) {
			ListEntry babysListEntry = data.getUser()
					.getBabys();

			if (babysListEntry != null) {
				for (int i = 0; i < babysListEntry.getEntries().size(); i++) {
					Baby baby = (Baby)babysListEntry.getEntries().get(i);
					// First baby: status "1" picks the beiyun icon whatever the sex, otherwise sex
					// 0 picks female and anything else male; the age text shows only when status
					// is non-empty.
					if (i == 0) {
						Drawable sexDrawable;
						if(baby.getStatus().equals("1")){
							sexDrawable = getResources().getDrawable(emoji.sylalin.R.drawable.beiyun);
						}else if(baby.getSex() == 0){
							sexDrawable = getResources().getDrawable(emoji.sylalin.R.drawable.icon_sex_female);
						}else{
							sexDrawable = getResources().getDrawable(emoji.sylalin.R.drawable.icon_sex_male);
						}
						// setCompoundDrawables draws only drawables with bounds, so they are set
						// to the minimum size first.
						sexDrawable.setBounds(0, 0,sexDrawable.getMinimumWidth(),sexDrawable.getMinimumHeight());
						mTvBabyTime.setCompoundDrawables(sexDrawable, null, null, null);
						mTvBabyTime.setText(baby.getAge());
						if(TextUtils.isEmpty(baby.getStatus())){
							mTvBabyTime.setVisibility(View.GONE);
						}else{
							mTvBabyTime.setVisibility(View.VISIBLE);
						}

					} else if (i == 1) {
						Drawable sexDrawable;
						if(baby.getSex() == 0){
							sexDrawable = getResources().getDrawable(emoji.sylalin.R.drawable.icon_sex_female);
						}else{
							sexDrawable = getResources().getDrawable(emoji.sylalin.R.drawable.icon_sex_male);
						}
						sexDrawable.setBounds(0, 0,sexDrawable.getMinimumWidth(),sexDrawable.getMinimumHeight());
						mTvSecondBabyTime.setCompoundDrawables(sexDrawable,null, null, null);
						mTvSecondBabyTime.setText("");
						mTvBabyTime.setText("");
						mTvSecondBabyTime.setVisibility(View.VISIBLE);
					}
				}
				// With two or more babies the first text is cleared again; with one or none the
				// second badge stays hidden.
				if (babysListEntry.getEntries().size() > 1) {
					mTvBabyTime.setText("");
				} else {
					mTvSecondBabyTime.setVisibility(View.GONE);
				}
			}
		}
		mTvPublishTime.setText(data.getPublishTime());
		mTvCommentContent.setText(StringUtils.convertNormalStringToSpannableString(data.getContent()));
		// Index 1 hides the divider; any other index shows it.
		if (data.getIndex() == 1) {
			mLine.setVisibility(View.GONE);
		} else {
			mLine.setVisibility(View.VISIBLE);
		}

		// Each later non-empty source overrides the previous one, so the big image wins over the
		// knowledge image, which wins over the mall image; the view is hidden only when all three
		// are empty.
		if (StringUtils.isEmpty(data.getBigImage())
				&& StringUtils.isEmpty(data.getKnowledgeImage())
				&& StringUtils.isEmpty(data.getMallImage())) {
			mIvCommentPic.setVisibility(View.GONE);
		} else {
			if(!StringUtils.isEmpty(data.getMallImage())){
				mIvCommentPic.setImageURI(Uri.parse(data.getMallImage()));
			}
			if(!StringUtils.isEmpty(data.getKnowledgeImage())){
				mIvCommentPic.setImageURI(Uri.parse(data.getKnowledgeImage()));
			}
			if(!StringUtils.isEmpty(data.getBigImage())){
				mIvCommentPic.setImageURI(Uri.parse(data.getBigImage()));
			}

			mIvCommentPic.setVisibility(View.VISIBLE);
		}

    }

    /**
     * Selection state is not shown by this row, so both hooks do nothing.
     */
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

    /**
     * A null entry is ignored and the row keeps its previous content; any other entry is cast to
     * ThreadDetailCommentData.
     */
    @Override
    public void populate(Entry data) {
        if (data != null) {
            mData = (ThreadDetailCommentData) data;
            setData(mData);
            setOnclickListener();
        }
    }

    /**
     * Runs on every populate; each setter replaces the earlier listener rather than adding
     * another.
     */
    private void setOnclickListener() {
        // Long-press on the row body and on the text both send the commentlongclick action;
        // returning true consumes the press.
        mLlComment.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.sylalin.app.intent.action.commentlongclick");
                    mData.setIntent(intent);
                    // The name comes from the displayed TextView, so long names arrive in their
                    // truncated form.
                    mData.setName(mTvUserName.getText().toString());
                    mListener.onSelectionChanged(mData, true);
                }
                return true;
            }

        });
        mTvCommentContent.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				if (mListener != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.sylalin.app.intent.action.commentlongclick");
                    mData.setIntent(intent);
                    mData.setName(mTvUserName.getText().toString());
                    mListener.onSelectionChanged(mData, true);
                }
                return true;
			}});
		mIvCommentPic.setOnClickListener(mOnClickListener);
        mIvAvatar.setOnClickListener(mOnClickListener);
    }

    // 打开评论的回复
    private void expandOpenReply() {
        mReplyProgressBar.setVisibility(View.VISIBLE);
        mReplyCommentLayout.setVisibility(View.VISIBLE);
    }

    // 关闭评论的回复
    private void expandCloseReply() {
        if (mReplyCommentLayout.getVisibility() == View.VISIBLE) {
            mReplyCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the spinner, makes sure the panel is visible, then fills the replied-to post; an empty
     * avatar leaves the image view unchanged.
     */
    private void setReplyPostComment(ThreadDetailCommentData replyCommentData) {
        mReplyProgressBar.setVisibility(View.GONE);
        if (mReplyCommentLayout.getVisibility() == View.GONE) {
            mReplyCommentLayout.setVisibility(View.VISIBLE);
        }
        if (replyCommentData != null) {
            mReplyCommentRlLayout.setVisibility(View.VISIBLE);
            if (replyCommentData.getUser() != null) {
            	if(!TextUtils.isEmpty(replyCommentData.getUser().getAvatar())){
        			mIvByReplyAvatar.setImageURI(Uri.parse(replyCommentData.getUser().getAvatar()));
        		}

				mTvByReplyName.setText(StringUtils.userNameToEmoji(replyCommentData.getUser(),getContext()));//多种表情和昵称
            }

            mTvByReplyContent.setText(replyCommentData.getContent());
            // Floor 0 shows only the time; otherwise the time, " | ", the floor and the suffix,
            // e.g. floor 3 gives "<time> | 3" plus R.string.floor.
            if (replyCommentData.getFloor() == 0) {
                mTvByReplyTime_Floor.setText(replyCommentData.getPublishTime());
            } else {
                mTvByReplyTime_Floor.setText(replyCommentData.getPublishTime()
                        + " | "
                        + replyCommentData.getFloor()
                        + getResources()
                                .getString(R.string.floor));
            }
        }
    }

    /**
     * Loads the animation resource id, keeps its last frame with fillAfter, stores it in
     * mAnimation and runs it on the given view.
     */
    public void startAnimation(Context context, View view, int id, Animation.AnimationListener listener) {

        mAnimation = AnimationUtils.loadAnimation(context, id);
        mAnimation.setFillAfter(true);
        mAnimation.setAnimationListener(listener);
        view.startAnimation(mAnimation);
    }
}
