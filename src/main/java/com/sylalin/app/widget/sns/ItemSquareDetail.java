/*
 * Shows the detail of one square thread in an inflated layout and reports taps on it to one
 * SelectionListener. populate casts the entry to ThreadDetailData, fills the views through
 * setData, and then wires the click handlers through setClickListener, so taps are reported only
 * after populate has had non-null data. setData picks the diary panel, the video cover, the image
 * strip, and the web view or the plain text from the thread type and the content. Taps on the user
 * info, the play area, the share button and tv_share become action strings in the shared mAction
 * field, which is placed in an Intent on the held data and passed to the listener; image taps from
 * the picture child take their own path that adds the picture rect.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * 广场话题详细页面
 *
 */
public class ItemSquareDetail extends LinearLayout implements
        Populatable<Entry>, Selectable<Entry> {

    /**
     * setData compares these codes with getThreadType: DETAIL_MICRO_DIARY shows the diary panel
     * and DETAIL_MOVIE shows the video cover and play overlay.
     */
    public static final int DETAIL_MICRO_DIARY = 0x0011;// 宝宝日记

    public static final int DETAIL_EXPERT = 0x000d; // 专家会诊

    public static final int DETAIL_MOVIE = 0x0014; // 视频

    public static final int DETAIL_NORMAL = 0;

    private TextView mTvUserName;

    private TextView mTvBabyTime;

    private TextView mTvSecondBabyTime;

    private TextView mTvLocation;

    private TextView mTvTime;

    private TextView mTvContent;

    private TextView mTvFromBang;

    private TextView mTvCommentNum;

    private TextView mTvLookNum;

    private Button mBtnSquareShare;

    private SelectionListener<Entry> mListener;

    private LinearLayout mLlUserInfo;

    /**
     * Shared by both click paths and overwritten on each matched tap just before it is placed in a
     * new Intent.
     */
    private String mAction;

    /**
     * Set by populate; the view click handler attaches its Intent to this object before passing it
     * on.
     */
    private ThreadDetailData mData;

    private SimpleDraweeView mIvAvatar;

    private ItemSquarePic mIspPic;

    private RelativeLayout mRlMovie;

    private ImageView mIvPlay;

    private ImageView mIvLine;

    private LinearLayout mLlDiary;

    private RelativeLayout mRlDiary;

    private TextView mTvDiaryUser;

    private TextView mTvDiaryContent;

    /**
     * Either this or mTvContent is visible after setData, never both.
     */
    private WebView mWebView; // 需要处理H5 标签显示的时候使用

    private RelativeLayout mRlPic;

    public ItemSquareDetail(Context context) {
        this(context, null);
    }

    public ItemSquareDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The layout is inflated without a parent and then added as the only child, so later lookups
     * on this view (such as tv_share in setClickListener) reach the inflated views.
     */
    private void initView() {
        LayoutInflater lif = LayoutInflater.from(getContext());
        View view = lif.inflate(R.layout.square_details_item, null);

        mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        mTvBabyTime = (TextView) view.findViewById(R.id.tv_baby_time);
        mTvSecondBabyTime = (TextView) view
                .findViewById(R.id.tv_second_baby_time);
        mTvLocation = (TextView) view.findViewById(R.id.tv_location);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        // The link movement method makes spans in the text clickable, and the auto-link mask set
        // below applies to later setText calls, turning URLs, emails, phone numbers and map
        // addresses into links.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvFromBang = (TextView) view.findViewById(R.id.tv_from_bang);
        mTvContent.setAutoLinkMask(Linkify.ALL);
        mWebView = (WebView) view.findViewById(R.id.isp_webview);
        mTvCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);
        mTvLookNum = (TextView) view.findViewById(R.id.tv_look_num);
        mBtnSquareShare = (Button) view.findViewById(R.id.btn_square_share);
        mLlUserInfo = (LinearLayout) view.findViewById(R.id.ll_user_info);
        mIvLine = (ImageView) view.findViewById(R.id.iv_line);
        mRlDiary = (RelativeLayout) view.findViewById(R.id.rl_diary);
        mLlDiary = (LinearLayout) view.findViewById(R.id.ll_diary);
        mTvDiaryUser = (TextView) view.findViewById(R.id.tv_diary_user);
        mTvDiaryContent = (TextView) view.findViewById(R.id.tv_diary_content);

        mIvAvatar = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
        mIspPic = (ItemSquarePic) view.findViewById(R.id.isp_pic);
        mRlMovie = (RelativeLayout) view.findViewById(R.id.rl_play);
        mIvPlay = (ImageView) view.findViewById(R.id.iv_play);

        mRlPic = (RelativeLayout) view.findViewById(R.id.rl_pic);

        addView(view);
    }

    /**
     * 设置话题详情数据
     *
     */
    private void setData(ThreadDetailData data) {
        // Name, baby and avatar views change only when a user is present; otherwise they keep
        // whatever they showed before.
        if (data.getUser() != null) {
            User user = data.getUser();
            mTvUserName.setText(StringUtils.userNameToEmoji(user,
                    getContext()));
            ListEntry babyListEntry = user.getBabys();
            // With one baby, the first line shows it and the second line is hidden. With two, the
            // first baby's age is cleared and both lines are shown. Babies after the second are
            // not displayed.
            if (babyListEntry != null && babyListEntry.getEntries().size() != 0) {
                Baby baby = (Baby) babyListEntry.getEntries().get(0);
                mTvBabyTime.setText(StringUtils
                        .babyToEmoji(baby, getContext()));
                mTvBabyTime.setVisibility(View.VISIBLE);
                /*
                 * 当宝宝只有一个时候显示一个宝宝 当宝宝有两个时候显示完整。
                 */
                if (babyListEntry.getEntries().size() > 1) {
                    Baby nextBaby = (Baby) babyListEntry.getEntries().get(1);
                    // This changes the Baby object inside the user's list, so the cleared age
                    // stays on the data after this call.
                    baby.setAge("");
                    mTvBabyTime.setText(StringUtils.babyToEmoji(baby,
                            getContext()));
                    mTvSecondBabyTime.setText(StringUtils
                            .babyToEmoji(nextBaby, getContext()));
                    mTvSecondBabyTime.setVisibility(View.VISIBLE);
                } else {
                    mTvSecondBabyTime.setVisibility(View.GONE);
                }
            }
            // An empty avatar leaves the previous image in place.
            if (!StringUtils.isEmpty(data.getUser().getAvatar()))
                mIvAvatar.setImageURI(Uri.parse(user.getAvatar()));
        }
        // The area text and its separator line are shown or hidden together.
        if (StringUtils.isEmpty(data.getArea())) {
            mTvLocation.setVisibility(View.GONE);
            mIvLine.setVisibility(View.GONE);
        } else {
            mTvLocation.setVisibility(View.VISIBLE);
            mTvLocation.setText(data.getArea());
            mIvLine.setVisibility(View.VISIBLE);
        }
        mTvTime.setText(data.getPublishTime());
        // Zero counts show as empty text rather than "0"; for example, a commentCnt of 12 shows as
        // "12".
        if (data.getCommentCnt() == 0) {
            mTvCommentNum.setText("");
        } else {
            mTvCommentNum.setText(data.getCommentCnt() + "");
        }
        if (data.getVisitCnt() == 0) {
            mTvLookNum.setText("");
        } else {
            mTvLookNum.setText(data.getVisitCnt() + "");
        }

        // An empty group name hides the "from" label.
        if (StringUtils.isEmpty(data.getBang().getBangName())) {
            mTvFromBang.setVisibility(GONE);
        } else {
            mTvFromBang.setText(data.getBang().getBangName());
            mTvFromBang.setVisibility(VISIBLE);
        }

        // For diary threads, the mood picture is loaded into the mRlDiary container by
        // ImageLoader, and the text shows the mood as String.valueOf renders it.
        if (data.getThreadType() == DETAIL_MICRO_DIARY) {
            mRlDiary.setVisibility(VISIBLE);
            ImageLoader.getInstance(this.getContext()).display(mRlDiary,
                    data.getMoodPic());
            if (data.getUser() != null)
                mTvDiaryUser.setText(data.getUser().getRealName());
            mTvDiaryContent.setText(String.valueOf(data.getMood()));
        } else {
            mRlDiary.setVisibility(GONE);
        }
        // For videos, the image list supplies the cover, and mRlMovie becomes visible so that its
        // click can send the gotomovie action.
        if (data.getThreadType() == DETAIL_MOVIE) {
            /*
             * 当需要显示视频的时需要显示视频封面
             */
            mIspPic.setVisibility(View.VISIBLE);
            mIspPic.populate(data.getImageList());
            mTvContent.setPadding(0, 5, 0, 0);
            mRlMovie.setVisibility(View.VISIBLE);
            mIvPlay.setVisibility(View.VISIBLE);
        }
        // 不是视频的时候添加图片
        else {

            mRlMovie.setVisibility(View.GONE);

            // For other threads, the image strip appears only when getImage is non-empty, but it
            // is filled from getImageList.
            if (!StringUtils.isEmpty(data.getImage())) {
                mTvContent.setPadding(0, 5, 0, 0);
                mIspPic.setVisibility(View.VISIBLE);
                mIspPic.populate(data.getImageList());
            } else {
                mIspPic.setVisibility(View.GONE);
                mRlPic.setVisibility(View.GONE);
            }
        }
        // 解析h5标签
         if (Utility.isHasWebLabel(data.getContent())) {
             mWebView.setVisibility(View.VISIBLE);
             mWebView.loadDataWithBaseURL(null, data.getContent(), "text/html",
                     "UTF-8", null);
             mTvContent.setVisibility(View.GONE);
         } else {
             mWebView.setVisibility(View.GONE);
             mTvContent.setVisibility(View.VISIBLE);
             mTvContent.setText(StringUtils.convertNormalStringToSpannableString(
                     data.getContent()));
         }
    }

    public boolean checkIsWebContent(String content) {
        return false;
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void setXSelected(boolean select) {

    }

    /**
     * Every tap on this view is forwarded to this listener; while it is null, taps only update
     * mAction.
     */
    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        this.mListener = listener;
    }

    /**
     * A null entry is ignored. Any other Entry must be a ThreadDetailData, or the cast throws
     * ClassCastException. Each call refills the views and registers the same handlers again.
     */
    @Override
    public void populate(Entry data) {
        if (data != null) {
            this.mData = (ThreadDetailData) data;

            setData(mData);
            setClickListener();
        }

    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            com.sylalin.app.model.Intent myIntent = new com.sylalin.app.model.Intent();

            // Maps the id of the tapped view to its action string. All four ids handled here are
            // the ones registered in setClickListener.
            switch (v.getId()) {
                case R.id.ll_user_info:
                    mAction = "com.sylalin.app.intent.action.gotouserinfo";
                    break;
                case R.id.rl_play:
                    mAction = "com.sylalin.app.intent.action.gotomovie";
                    break;
                case R.id.btn_square_share:
                    mAction = "com.sylalin.app.intent.action.squaredetailshare";
                    break;
                case R.id.tv_share:
                    mAction = "com.sylalin.app.intent.action.operation.favorite";
                    break;
            }

            // A new Intent replaces any earlier one on mData, and the listener always receives
            // mData with selected set to true.
            if (mListener != null) {
                myIntent.setAction(mAction);
                mData.setIntent(myIntent);
                mListener.onSelectionChanged(mData, true);
            }
        }
    };

    /**
     * tv_share has no field, so it is looked up from this view each time.
     */
    private void setClickListener() {
        mRlMovie.setOnClickListener(mOnClickListener);
        mBtnSquareShare.setOnClickListener(mOnClickListener);
        mLlUserInfo.setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_share).setOnClickListener(mOnClickListener);

        // Picture taps send the entry that mIspPic passes in, not mData, with the photo action and
        // mIspPic.getRect() added as an extra.
        mIspPic.setSelectionListener(new SelectionListener<Entry>() {

            @Override
            public void onSelectionChanged(Entry data, boolean selected) {
                com.sylalin.app.model.Intent myIntent = new com.sylalin.app.model.Intent();
                mAction = "com.sylalin.app.intent.action.bangsquaredetatilpic";
                myIntent.putExtra("com.sylalin.app.intent.photos.rect", mIspPic.getRect());
                myIntent.setAction(mAction);
                data.setIntent(myIntent);

                if (mListener != null)
                    mListener.onSelectionChanged(data, true);
            }
        });

    }

}
