/*
 * Shows one follow message in the message box: avatar, name, text and either a follow button or a
 * followed label. populate stores the MessageAttentionData and fills the views. setData picks
 * which control to show from the entry's show mode and friend flag. Clicks on the row, the avatar
 * or the follow button all go through myOnClickListener, which stamps an action onto the stored
 * entry and reports it to the selection listener.
 */
package com.sylalin.app.widget.messagebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.message.MessageAttentionData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.CircularImage;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.XButton;

import utan.android.melleMex.R;

public class ItemMessageAttention extends LinearLayout implements Populatable<Entry>,
        Selectable<Entry> {
    private String mAction;
    private SelectionListener<Entry> mListener;
    private TextView mTvName;
    private TextView mTvAttent;
    private CircularImage mIvAvatar;
    private XButton mBtnAttent;
    private TextView mTvAttentOk;
    private MessageAttentionData mData;

    public ItemMessageAttention(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemMessageAttention(Context context) {
        this(context, null);
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_message_attention, null);
        mIvAvatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
        mTvName = (TextView) convertView.findViewById(R.id.tv_user_name);
        mTvAttent = (TextView) convertView.findViewById(R.id.tv_show_attention);
        mTvAttentOk = (TextView) convertView.findViewById(R.id.tv_msg_attention);
        mBtnAttent = (XButton) convertView.findViewById(R.id.btn_msg_attention);
        // This listener only swaps the button for the followed label locally. A View holds one
        // click listener, so once setData sets myOnClickListener on the button, this one no longer
        // runs.
        mBtnAttent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvAttentOk.setVisibility(View.VISIBLE);
                mBtnAttent.setVisibility(View.GONE);
            }
        });
        addView(convertView);
    }

    private void setData(MessageAttentionData data) {

        if (!StringUtils.isEmpty(data.getAvatar())) {
            ImageLoader.getInstance(getContext()).display(mIvAvatar, data.getAvatar());
        }
        mTvName.setText(data.getRealname());
        mTvAttent.setText(data.getContent());
        // Mode 1 hides both follow controls. Mode 2 shows the button when the friend flag is 0 and
        // the label when it is 1. Any other mode or flag leaves both views as the previous bind
        // left them.
        if (data.getShowMode() == 1) {
            mBtnAttent.setVisibility(View.GONE);
            mTvAttentOk.setVisibility(View.GONE);
        } else if (data.getShowMode() == 2) {
            if (data.getIsFriend() == 0) {
                mBtnAttent.setVisibility(View.VISIBLE);
                mTvAttentOk.setVisibility(View.GONE);
                mBtnAttent.setOnClickListener(myOnClickListener);
            } else if (data.getIsFriend() == 1) {
                mBtnAttent.setVisibility(View.GONE);
                mTvAttentOk.setVisibility(View.VISIBLE);
            }

        }
        // The avatar is made clickable for every entry, whatever the show mode.
        mIvAvatar.setOnClickListener(myOnClickListener);

    }

    @Override
    public void populate(Entry data) {
        if (data != null && data instanceof MessageAttentionData) {
            mData = (MessageAttentionData) data;
            setData(mData);
            setOnClickListener(myOnClickListener);

        }
    }

    private OnClickListener myOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row default is set first on every click, so an action left over from an earlier
            // avatar or button click never carries into a plain row click.
            mAction = "com.sylalin.app.intent.action.banglist";
            switch (v.getId()) {
                case R.id.iv_avatar:
                    mAction = "com.sylalin.app.intent.action.gotouserinfo";
                    break;
                case R.id.btn_msg_attention:
                    mAction = "com.sylalin.app.intent.action.attention";
                    break;
                default:
                    break;
            }
            // mData is set in populate before any of these listeners is attached, so it is not
            // null here. The Intent is set on the stored entry itself, not on a copy, and the
            // event is always reported as selected.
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
