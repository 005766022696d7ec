package com.sylalin.app.widget.messagebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.message.MessageInboxData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.CircularImage;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * Inbox row. Types "comment", "notice" and "attention" use a fixed title, colour and icon. "other"
 * shows the sending user from the data. Only "other" rows handle long clicks.
 */
public class ItemMessageHome extends LinearLayout implements Populatable<Entry>, Selectable<Entry>,
        View.OnLongClickListener {
    private SelectionListener<Entry> mListener;
    private TextView mTvName;
    private TextView mTvContent;
    private TextView mTvTime;
    private CircularImage mImAvatar;
    private TextView mTipNum;
    private MessageInboxData mData;

    public ItemMessageHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemMessageHome(Context context) {
        this(context, null);
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_message_home,
                null);
        mImAvatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
        mTvName = (TextView) convertView.findViewById(R.id.tv_msg_name);
        mTvContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
        mTvTime = (TextView) convertView.findViewById(R.id.tv_msg_time);
        mTipNum = (TextView) convertView.findViewById(R.id.tv_num);
        addView(convertView);
    }

    private void setData(MessageInboxData data) {
        // getType() must not be null, since equals is called on it directly. A type outside these
        // four sets only content and time on the first branch; name and avatar keep earlier
        // values.
        if (!data.getType().equals("other")) {
            if (data.getType().equals("comment")) {
                mTvName.setText(getContext().getString(R.string.item_msg_comment));
                mTvName.setTextColor(getResources().getColor(R.color.msg_comment));
                mImAvatar.setImageResource(R.drawable.icon_message_big);
            } else if (data.getType().equals("notice")) {
                mTvName.setText(getContext().getString(R.string.app_real_name));
                mTvName.setTextColor(getResources().getColor(R.color.msg_system));
                mImAvatar.setImageResource(R.drawable.message_system);
            } else if (data.getType().equals("attention")) {
                mTvName.setText(getContext().getString(R.string.item_msg_attention));
                mTvName.setTextColor(getResources().getColor(R.color.msg_attention));
                mImAvatar.setImageResource(R.drawable.message_attention);
            }
            mTvContent.setText(data.getContent());
            mTvTime.setText(data.getShowTime());
        } else if (data instanceof MessageInboxData) {
            MessageInboxData other = data;
            if (!StringUtils.isEmpty(other.getUserAvatar())) {
                ImageLoader.getInstance(getContext()).display(mImAvatar, other.getUserAvatar());
            }
            mTvName.setText(other.getUserName());
            mTvContent.setText(other.getContent());
            mTvTime.setText(other.getShowTime());
        }

        // A zero unread count hides the badge.
        if (data.getUnReadNum() != 0) {
            mTipNum.setVisibility(View.VISIBLE);
            // Concatenating with "" passes a String. setText(int) would treat the count as a
            // string resource id.
            mTipNum.setText("" + data.getUnReadNum());
        } else {
            mTipNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void populate(Entry data) {
        if (data != null) {
            // The cast is unchecked: any non-null Entry that is not a MessageInboxData throws
            // ClassCastException here.
            mData = (MessageInboxData) data;
            setData((MessageInboxData) data);
            setOnClickListener(myOnClickListener);
            setOnLongClickListener(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press. Returning false for other types lets the normal
        // click fire when the finger lifts.
        if (mData.getType().equals("other")) {
            String action = "com.sylalin.app.intent.action.message.onlongclick";
            if (mListener != null) {
                Intent intent = new Intent();
                intent.setAction(action);
                mData.setIntent(intent);
                // The count is zeroed before notifying, so the listener sees 0. The badge view
                // itself keeps its number until the row is populated again.
                mData.setUnReadNum(0);
                mListener.onSelectionChanged(mData, true);
            }
            return true;
        }

        return false;
    }

    private OnClickListener myOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // This default covers "other" and any unrecognised type.
            String action = "com.sylalin.app.intent.action.bangsquaredetatil";
            if (mData.getType().equals("attention")) {
                action = "com.sylalin.app.intent.action.message.attention.onclick";
            } else if (mData.getType().equals("notice")) {
                action = "com.sylalin.app.intent.action.message.notice.onclick";
            } else if (mData.getType().equals("comment")) {
                action = "com.sylalin.app.intent.action.message.comment.onclick";
            }
            if (mListener != null) {
                Intent intent = new Intent();
                intent.setAction(action);
                mData.setIntent(intent);
                mData.setUnReadNum(0);
                mListener.onSelectionChanged(mData, true);
            }
        }
    };

    @Override
    public void setSelectable(boolean selectable) {
    }

    @Override
    public void setXSelected(boolean selected) {
        if (selected) {
            // Selection zeroes only the stored count; the badge is not updated until the next
            // populate.
            mData.setUnReadNum(0);
        }
    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> mListener) {
        this.mListener = mListener;
    }

}
