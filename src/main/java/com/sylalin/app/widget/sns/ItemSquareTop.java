/*
 * Renders one thread as a list item in one of two modes, chosen by the thread's top flag. The
 * pinned mode shows a compact banner with author, counts and content; the normal mode shows author
 * details, babies, area, content, counts, group label and up to three comment rows. Both modes
 * then fill or hide the nested image grid. Views are looked up once in initView, populate fills
 * them and registers this widget as the click listener on many of them, and every click becomes an
 * action string. jumpAction wraps that string in an Intent stored on the thread and passes the
 * thread to the selection listener.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemSquareTop extends RelativeLayout implements Populatable<Entry>, Selectable<Entry>, View.OnClickListener {

    private SimpleDraweeView mIvAvatar;//用户头像
    private SimpleDraweeView mIvTopAvatar;//置顶用户头像
    private TextView mTvUserName;//用户昵称
    private TextView mTvBabyTime;//用户宝宝相关信息
    private TextView mTvTime;//帖子发表时间
    private TextView mTvContent;//帖子内容
    private TextView mTvCommentNum;//帖子评论数
    private TextView mTvVisitNum;//帖子访问数
    public static final int DETAIL_WEIRIJI = 17;// 日记
    /**
     * setPicData compares the thread type against this value to decide whether to show the play
     * overlay.
     */
    public static final int DETAIL_MOVIE = 20;// 视频
    public static final int DETALL_EXPERT = 13;// 专家
    private TextView mTvSecondBabyTime;//第二个宝宝出生日期相关
    private TextView mTvCommentAllnum;//帖子评论总数
    private RelativeLayout mRlSquareTopBg;//置顶Item背景
    private LinearLayout mLlSquareContentBox;
    private LinearLayout mLlSquareTopStatus;
    private RelativeLayout mRlSquareUserInfo;
    private TextView[] mTvCommentUserName;//评论发表用户
    private TextView[] mTvCommentContent;//评论内容
    private LinearLayout[] mUserCommentContent;//用户评论内容控件
    private SimpleDraweeView[] mTvCommentUserAvatar;//评论用户头像
    /**
     * Sizes the comment view arrays, caps the comment rows shown, and is the threshold above which
     * the total comment count label appears.
     */
    private final int COMMENT_LIMIT = 3;
    private TextView mTvTopContent;//置顶帖内容
    private TextView mTvTopUserName;//置顶帖发表者的昵称
    private TextView mTvTopShare;//分享
    private TextView mTvTopComment;//评论数量
    private TextView mTvTopVisit;//查看数量
    private TextView mTvLocation;//所在区域
    private TextView mTvFromBang;//邦邦标签
    private SelectionListener<Entry> mListener;
    private RelativeLayout mRlShare;
    private ItemSquarePic mIspPic;
    private RelativeLayout mRlPic;
    /**
     * The thread from the last populate; jumpAction attaches the new Intent to this object before
     * notifying the listener.
     */
    private ThreadDetailData mData;
    /**
     * Rewritten on every click, so it only holds the action of the latest tap.
     */
    private String mAction;
    private ImageView mIvLine;
    private RelativeLayout mRlPlay;
    private ImageView mIvPlay;
    public static int TOTAL_COUNT = 1;

    public ItemSquareTop(Context context) {
        this(context, null);
    }

    public ItemSquareTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The arrays must exist before initView, because initView fills them slot by slot.
        mTvCommentUserAvatar = new SimpleDraweeView[COMMENT_LIMIT];
        mTvCommentUserName = new TextView[COMMENT_LIMIT];
        mTvCommentContent = new TextView[COMMENT_LIMIT];
        mUserCommentContent = new LinearLayout[COMMENT_LIMIT];
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.square_top_item, null);
        mRlSquareTopBg = (RelativeLayout)contentView.findViewById(R.id.rl_square_top_bg);
        mRlSquareUserInfo = (RelativeLayout)contentView.findViewById(R.id.rl_square_user_info);
        mLlSquareTopStatus = (LinearLayout)contentView.findViewById(R.id.ll_square_top_status);
        mLlSquareContentBox = (LinearLayout)contentView.findViewById(R.id.ll_square_content_box);
        mTvTopContent = (TextView)contentView.findViewById(R.id.tv_square_top_content);
        mTvTopUserName = (TextView)contentView.findViewById(R.id.tv_square_top_user_name);
        mTvTopShare = (TextView)contentView.findViewById(R.id.tv_square_top_share);
        mTvTopComment = (TextView)contentView.findViewById(R.id.tv_square_top_comment);
        mTvTopVisit = (TextView)contentView.findViewById(R.id.tv_square_top_visit);
        mIvTopAvatar = (SimpleDraweeView)contentView.findViewById(R.id.iv_square_top_avatar);
        mTvUserName = (TextView)contentView.findViewById(R.id.tv_user_name);
        mTvBabyTime = (TextView)contentView.findViewById(R.id.tv_baby_time);
        mTvSecondBabyTime = (TextView)contentView.findViewById(R.id.tv_second_baby_time);
        mTvLocation = (TextView)contentView.findViewById(R.id.tv_location);
        mTvTime = (TextView)contentView.findViewById(R.id.tv_time);
        mTvCommentAllnum = (TextView)contentView.findViewById(R.id.tv_comment_allnum);
        mTvContent = (TextView)contentView.findViewById(R.id.tv_content);
        mTvCommentNum = (TextView)contentView.findViewById(R.id.tv_comment_num);
        mTvVisitNum = (TextView)contentView.findViewById(R.id.tv_visit_num);
        mTvFromBang = (TextView)contentView.findViewById(R.id.tv_from_bang);
        mRlShare = (RelativeLayout)contentView.findViewById(R.id.rl_zan);
        mIvLine = (ImageView)contentView.findViewById(R.id.iv_line);
        for (int i = 0; i < COMMENT_LIMIT; i++) {
            // Skips the first two children, so the comment rows must stay at child positions 2 to
            // 4 of ll_square_content_box. Reordering the layout would hand the wrong views to
            // these lookups.
            LinearLayout ll = (LinearLayout)mLlSquareContentBox.getChildAt(i + 2);
            mTvCommentUserAvatar[i] = (SimpleDraweeView)ll.findViewById(R.id.iv_comment_avatar);
            mTvCommentUserName[i] = (TextView)ll.findViewById(R.id.tv_comment_user_name);
            mTvCommentContent[i] = (TextView)ll.findViewById(R.id.tv_comment_content);
            mUserCommentContent[i] = (LinearLayout)ll.findViewById(R.id.ll_user_comment);
        }
        mIvAvatar = (SimpleDraweeView)contentView.findViewById(R.id.iv_avatar);
        // The image grid is declared in the inflated layout, so its own constructor builds the
        // five rows.
        mIspPic = (ItemSquarePic)contentView.findViewById(R.id.isp_pic);
        mIvPlay = (ImageView)contentView.findViewById(R.id.iv_play);
        mRlPlay = (RelativeLayout)contentView.findViewById(R.id.rl_play);
        mRlPic = (RelativeLayout)contentView.findViewById(R.id.rl_pic);
        addView(contentView);
    }

    /**
     * The two modes set the same containers to opposite visibilities, so a view reused across
     * pinned and normal threads switches cleanly. The image grid is handled the same way in both
     * modes.
     */
    private void setData(ThreadDetailData data) {
        if (data.getIsTop()) {
            setSquareTopData(data);
        } else {
            setSquareData(data);
        }
        setPicData(data);
    }

    private void setPicData(ThreadDetailData data) {
        // Whether the grid shows depends on the getImage string being non-empty, but the grid
        // itself is fed from getImageList.
        if (!TextUtils.isEmpty(data.getImage())) {
            mRlPic.setVisibility(View.VISIBLE);
            mIspPic.setVisibility(View.VISIBLE);
            mIspPic.populate(data.getImageList());
            // The play overlay appears only for threads whose type is DETAIL_MOVIE (20), and only
            // when there are images.
            if (data.getThreadType() == DETAIL_MOVIE) {
                mRlPlay.setVisibility(View.VISIBLE);
                mIvPlay.setVisibility(View.VISIBLE);
            } else {
                mRlPlay.setVisibility(View.GONE);
                mIvPlay.setVisibility(View.GONE);
            }
        } else {
            mRlPic.setVisibility(View.GONE);
            mIspPic.setVisibility(View.GONE);
            mRlPlay.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Pinned mode shows the top background and status row and hides the normal user-info and
     * content blocks.
     */
    private void setSquareTopData(ThreadDetailData data) {
        mRlSquareTopBg.setVisibility(View.VISIBLE);
        mLlSquareTopStatus.setVisibility(View.VISIBLE);
        mRlSquareUserInfo.setVisibility(View.GONE);
        mLlSquareContentBox.setVisibility(View.GONE);
        if (data.getUser() != null) {
            mTvTopUserName.setText(StringUtils
                    .userNameToEmoji(data.getUser(), getContext()));
        }
        mTvTopComment.setText(String.valueOf(data.getCommentCnt()));
        mTvTopVisit.setText(String.valueOf(data.getVisitCnt()));
        if (data.getUser() != null && !TextUtils.isEmpty(data.getUser().getAvatar())) {
            mIvTopAvatar.setImageURI(Uri.parse(data.getUser().getAvatar()));
        }
        // With images, the content is cut to one line. Without images, it wraps to content size,
        // aligned left and centred vertically, over at most three lines.
        if (!TextUtils.isEmpty(data.getImage())) {
            mTvTopContent.setText(data.getContent());
            mTvTopContent.setSingleLine(true);
            mTvTopContent.setMaxLines(1);
        } else {
            mTvTopContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mTvTopContent.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            mTvTopContent.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            mTvTopContent.setText(data.getContent());
            mTvTopContent.setSingleLine(false);
            mTvTopContent.setMaxLines(3);
        }
    }

    /**
     * Normal mode hides the pinned blocks and fills author, babies, area, content, counts, group
     * label and comments.
     */
    private void setSquareData(ThreadDetailData data) {
        mRlSquareTopBg.setVisibility(View.GONE);
        mLlSquareTopStatus.setVisibility(View.GONE);
        mRlSquareUserInfo.setVisibility(View.VISIBLE);
        mLlSquareContentBox.setVisibility(View.VISIBLE);
        if (data.getUser() != null) {
            User user = data.getUser();
            mTvUserName.setText(StringUtils.userNameToEmoji(user, getContext()));
            ListEntry babysListEntry = user.getBabys();
            // With one baby, only the first line shows. With two, the second line also shows, and
            // any babies after the second are ignored.
            if (babysListEntry != null && babysListEntry.getEntries().size() > 0) {
                Baby baby = ((Baby)babysListEntry.getEntries().get(0));
                mTvBabyTime.setText(StringUtils.babyToEmoji(baby, getContext()));
                mTvBabyTime.setVisibility(View.VISIBLE);
                if (babysListEntry.getEntries().size() > 1) {
                    Baby babyTwo = ((Baby)babysListEntry.getEntries().get(1));
                    // Clears the first baby's age on the data object itself, then renders it
                    // again. The change stays in the data after this call.
                    baby.setAge("");
                    mTvBabyTime.setText(StringUtils.babyToEmoji(baby, getContext()));
                    mTvSecondBabyTime.setText(StringUtils.babyToEmoji(babyTwo, getContext()));
                    mTvSecondBabyTime.setVisibility(View.VISIBLE);
                } else {
                    mTvSecondBabyTime.setVisibility(View.GONE);
                }
            } else {
                mTvBabyTime.setVisibility(View.GONE);
                mTvSecondBabyTime.setVisibility(View.GONE);
            }
            // An empty area hides both the location text and the divider image next to it.
            if (StringUtils.isEmpty(data.getArea())) {
                mTvLocation.setVisibility(View.GONE);
                mIvLine.setVisibility(View.GONE);
            } else {
                mTvLocation.setVisibility(View.VISIBLE);
                mTvLocation.setText(data.getArea());
                mIvLine.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(user.getAvatar())) {
                mIvAvatar.setImageURI(Uri.parse(user.getAvatar()));
            }
        }
        mTvTime.setText(data.getPublishTime());
        // Content gets two lines when images follow and three when they do not.
        if (!TextUtils.isEmpty(data.getImage())) {
            mTvContent.setMaxLines(2);
        } else {
            mTvContent.setMaxLines(3);
        }
        mTvContent.setText(StringUtils.convertNormalStringToSpannableString(data.getContent()));
        // A count of zero shows empty text instead of "0"; the visit count below follows the same
        // rule.
        if (data.getCommentCnt() == 0) {
            mTvCommentNum.setText("");
        } else {
            mTvCommentNum.setText("" + data.getCommentCnt());
        }
        if (data.getVisitCnt() == 0) {
            mTvVisitNum.setText("");
        } else {
            mTvVisitNum.setText("" + data.getVisitCnt());
        }
        // The total appears only when there are more comments than rows. For example, 5 comments
        // fill three rows and format the string with "5", while 3 or fewer comments hide the
        // label.
        if (data.getCommentCnt() > COMMENT_LIMIT) {
            mTvCommentAllnum.setText(String.format(getResources().getString(R.string.square_comment_allnum), ""
                    + data.getCommentCnt()));
            mTvCommentAllnum.setVisibility(View.VISIBLE);
        } else {
            mTvCommentAllnum.setVisibility(View.GONE);
        }
        // The group label is hidden when the thread has no bang or the bang's name is empty.
        if (data.getBang() == null || StringUtils.isEmpty(data.getBang().getBangName())) {
            mTvFromBang.setVisibility(View.GONE);
        } else {
            mTvFromBang.setText(data.getBang().getBangName());
            mTvFromBang.setVisibility(View.VISIBLE);
        }
        setComment(data.getCommentList());
    }

    private void setComment(ListEntry listEntry) {
        if (listEntry != null && listEntry.getEntries().size() > 0) {
            int size = 0;
            // Caps the rows at COMMENT_LIMIT, so 5 comments fill rows 0 to 2.
            if (listEntry.getEntries().size() > COMMENT_LIMIT) {
                size = COMMENT_LIMIT;
            } else {
                size = listEntry.getEntries().size();
            }
            for (int i = 0; i < size; i++) {
                ThreadDetailCommentData mPosts = (ThreadDetailCommentData)listEntry.getEntries().get(i);
                if (mPosts.getUser() != null && !TextUtils.isEmpty(mPosts.getUser().getAvatar())) {
                    mTvCommentUserAvatar[i].setImageURI(Uri.parse(mPosts.getUser().getAvatar()));
                }
                mTvCommentUserName[i].setText(StringUtils.userNameToEmoji(mPosts.getUser(), getContext()));
                // Content longer than three characters that starts with 回复 and contains ':' is
                // shown as is. Anything else gets a full-width colon prefix, so "nice" becomes
                // "：nice".
                if (mPosts.getContent().length() > 3 && mPosts.getContent().substring(0, 2).equals("回复")
                        && mPosts.getContent().indexOf(":") != -1) {
                    mTvCommentContent[i].setText(StringUtils.emojiToString(getContext(), mPosts.getContent()));
                } else {
                    mTvCommentContent[i].setText("：" + StringUtils.emojiToString(getContext(), mPosts.getContent()));
                }

                mUserCommentContent[i].setVisibility(View.VISIBLE);
            }
            // Hides the rows left over from an earlier, longer list; a size of 3 hides none.
            if (size == 1) {
                mUserCommentContent[1].setVisibility(View.GONE);
                mUserCommentContent[2].setVisibility(View.GONE);
            } else if (size == 2) {
                mUserCommentContent[2].setVisibility(View.GONE);
            }
        } else {
            // A null or empty comment list hides all three rows.
            for (int i = 0; i < COMMENT_LIMIT; i++) {
                mUserCommentContent[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void populate(Entry data) {
        // Null is ignored. Otherwise the entry must be a ThreadDetailData, and listeners are
        // re-registered after every fill.
        if (data != null) {
            mData = (ThreadDetailData)data;
            setData(mData);
            setOnclickListener();
        }
    }

    private void setOnclickListener() {
        // Registers this widget on itself and on many child views. The grid's overridden
        // setOnClickListener only stores the listener, so image taps arrive here with the grid as
        // the view, whose id isp_pic takes the default detail action.
        setOnClickListener(this);
        mTvTime.setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
        mTvContent.setOnClickListener(this);
        mTvTopShare.setOnClickListener(this);
        mIvTopAvatar.setOnClickListener(this);
        mTvCommentNum.setOnClickListener(this);
        for (int i = 0; i < mTvCommentContent.length; i++) {
            mTvCommentContent[i].setOnClickListener(this);
            mTvCommentUserName[i].setOnClickListener(this);
        }
        mIvAvatar.setOnClickListener(this);
        mTvFromBang.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mIspPic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The detail action is the default. Only avatars, the group label and the share views
        // change it; every other view, such as content, time or comment names, opens the detail.
        mAction = "com.sylalin.app.intent.action.bangsquaredetatil";
        switch (v.getId()) {
            case R.id.iv_square_top_avatar:
            case R.id.iv_avatar:
                mAction = "com.sylalin.app.intent.action.gotouserinfo";
                break;
            case R.id.tv_from_bang:
                mAction = "com.sylalin.app.intent.action.gotobangcontent";
                break;
            case R.id.rl_zan:
            case R.id.tv_square_top_share:
                mAction = "com.sylalin.app.intent.action.squaredetailshare";
                break;
        }
        // A non-empty thread URL overrides whatever the switch chose, so every tap on such a
        // thread gives the browser action.
        if (mData != null && !TextUtils.isEmpty(mData.getUrl())) {
            mAction = "com.sylalin.app.intent.action.broswer";
        }
        jumpAction(mAction);
    }

    private void jumpAction(String action) {
        // Without a listener the click does nothing. Each click creates a new Intent, which
        // replaces the one previously stored on the thread.
        if (mListener != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            mData.setIntent(intent);
            mListener.onSelectionChanged(mData, true);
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
