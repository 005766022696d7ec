/*
 * Shows one comment message in the message box: the commenter's avatar, name, sex icon and baby
 * title, the comment text or a tip when the text is empty, and the time. populate keeps the
 * MessageCommentData, fills the views through setData and only then wires clicks, so the click
 * listener always has the entry it reports. An avatar click and a click anywhere else on the row
 * lead to different actions on the selection listener.
 */
package com.sylalin.app.widget.messagebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.message.MessageCommentData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.CircularImage;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemMessageComment extends RelativeLayout implements Populatable<Entry>,
        Selectable<Entry> {
    private String mAction;
    private SelectionListener<Entry> mListener;
    private TextView mTvName;
    private TextView mTvBabyTime;
    private TextView mTvContent;
    private TextView mTvMsgTime;
    private TextView mTvMsgTip;// tip
    private CircularImage mIvAvatar;
    private ImageView mTvBabySex;
    private ImageView mIvMsgicon;
    private MessageCommentData mData;

    public ItemMessageComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemMessageComment(Context context) {
        this(context, null);
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_message_comment, null);
        mIvAvatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
        mTvName = (TextView) convertView.findViewById(R.id.tv_msg_name);
        mTvBabySex = (ImageView) convertView.findViewById(R.id.tv_baby_sex);
        mTvContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
        mTvMsgTime = (TextView) convertView.findViewById(R.id.tv_msg_time);
        mTvBabyTime = (TextView) convertView.findViewById(R.id.tv_baby_time);
        mTvMsgTip = (TextView) convertView.findViewById(R.id.tv_msg_delete_tip);
        addView(convertView);
    }

    private void setData(MessageCommentData data) {
        // Without a user object all user views keep what they showed before, as does the baby
        // title when the user has no baby.
        if (data.getUser() != null) {
            if (!StringUtils.isEmpty(data.getUser().getAvatar())) {
                ImageLoader.getInstance(getContext()).display(mIvAvatar, data.getUser().getAvatar());
            }
            // Only sex 1 shows the male icon; every other value, 0 included, shows the female one.
            // Both icons come from a separate R class.
            if (data.getUser().getSex() == 1) {
                mTvBabySex.setImageResource(emoji.sylalin.R.drawable.icon_sex_male);
            } else {
                mTvBabySex.setImageResource(emoji.sylalin.R.drawable.icon_sex_female);
            }
            mTvName.setText(data.getUser().getRealName());
            if (data.getUser().getBaby() != null) {
                mTvBabyTime.setText(data.getUser().getBaby().getTitle());
            }
        }
        // An empty comment hides the text and shows the tip view instead, so exactly one of the
        // two is visible after each bind.
        if (!StringUtils.isEmpty(data.getContent())) {
            mTvContent.setText(data.getContent());
            mTvContent.setVisibility(View.VISIBLE);
            mTvMsgTip.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.GONE);
            mTvMsgTip.setVisibility(View.VISIBLE);
        }
        mTvMsgTime.setText(data.getShowTime());
    }

    @Override
    public void populate(Entry data) {
        if (data != null && data instanceof MessageCommentData) {
            mData = (MessageCommentData) data;
            setData(mData);
            // The avatar gets its own listener, so a tap on the avatar is handled by the avatar
            // and not passed on as a row click.
            mIvAvatar.setOnClickListener(myOnClickListener);
            setOnClickListener(myOnClickListener);
        }
    }

    private OnClickListener myOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the avatar id is matched; the row itself and any other view ending up here take
            // the default action. Both branches assign mAction, so no value from an earlier click
            // survives.
            switch (v.getId()) {
                case R.id.iv_avatar:
                    mAction = "com.sylalin.app.intent.action.gotouserinfo";
                    break;
                default:
                    mAction = "com.sylalin.app.intent.action.bangsquaredetatil";
                    break;
            }
            // The Intent goes onto the stored entry itself and the event is always reported as
            // selected; with no listener set the click does nothing.
            if (mListener != null) {
                Intent intent = new Intent();
                intent.setAction(mAction);
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);

            }
        }
    };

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
