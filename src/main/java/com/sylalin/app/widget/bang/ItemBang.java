/*
 * Shows one BangData group as a list row in one of two modes chosen by getShow. populate stores
 * the data, fills the row through setData and re-attaches the click handlers. A click anywhere but
 * the attention button sends the "banglist" action. The button sends the join or leave action held
 * in mAction and flips its own look before the listener is called. Each action travels as an
 * Intent set on the BangData and passed through the SelectionListener.
 */
package com.sylalin.app.widget.bang;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.XButton;
import com.sylalin.app.widget.sns.TipNum;

import utan.android.melleMex.R;

public class ItemBang extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {
    private LinearLayout mLlBangTitle;
    private SimpleDraweeView mIvBangIcon;
    private ImageView mIvGoto;
    private TextView mTvBangTitle;
    private TextView mTvBangContent;
    private TextView mTvBangHorn;
    private TextView mTvBangName;
    private View mBangLine;
    private Button mBtnBangAttention;
    private TipNum mTnBangNum;

    private SelectionListener<Entry> mListener;
    private BangData mData;
    /**
     * Action for the attention button, set only by setAttention or setAlreplayAttention in show
     * mode 1. Because rows are reused, it can keep a value from an earlier populate.
     */
    private String mAction;

    public ItemBang(Context context) {
        this(context, null);
    }

    public ItemBang(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bang_bang_item, null);

        mLlBangTitle = (LinearLayout) view.findViewById(R.id.ll_bang_title);
        mIvBangIcon = (SimpleDraweeView) view.findViewById(R.id.iv_bang_icon);
        mIvGoto = (ImageView) view.findViewById(R.id.iv_goto);
        mTvBangTitle = (TextView) view.findViewById(R.id.tv_bang_title);
        mTvBangContent = (TextView) view.findViewById(R.id.tv_bang_content);
        mTvBangHorn = (TextView) view.findViewById(R.id.tv_bang_horn);
        mTvBangName = (TextView) view.findViewById(R.id.tv_bang_name);
        mBangLine = view.findViewById(R.id.bang_line);
        mBtnBangAttention = (XButton) view.findViewById(R.id.btn_bang_attention);
        mTnBangNum = (TipNum) view.findViewById(R.id.tn_bang_num);
        this.addView(view);
    }

    private void setData(BangData data) {
        // Mode 0 is a sectioned list: the header shows only when getIsShowTitle is true, its title
        // depends on membership, and the last item hides the divider.
        if (data.getShow() == 0) {
            if (data.getIsShowTitle()) {
                mLlBangTitle.setVisibility(View.VISIBLE);
            } else {
                mLlBangTitle.setVisibility(View.GONE);
            }

            if (data.getIsJoin() == 1) {
                mTvBangTitle.setText(getContext().getResources().getString(R.string.bang_my_bang_title));
                mIvGoto.setVisibility(View.VISIBLE);
                mBtnBangAttention.setVisibility(View.GONE);
            } else {
                mTvBangTitle.setText(getContext().getResources().getString(R.string.bang_recommend_bang_title));
                mBtnBangAttention.setVisibility(View.VISIBLE);
                mIvGoto.setVisibility(View.GONE);
            }

            if (data.getIsLast()) {
                mBangLine.setVisibility(View.GONE);
            } else {
                mBangLine.setVisibility(View.VISIBLE);
            }

        } else if (data.getShow() == 1) {
            mLlBangTitle.setVisibility(View.GONE);
            mIvGoto.setVisibility(View.GONE);
            if(data.getBangId() == 7){
                mBtnBangAttention.setVisibility(View.GONE);
            }else{
                mBtnBangAttention.setVisibility(View.VISIBLE);
            }
            if (data.getIsJoin() == 1) {
                setAlreplayAttention();
            } else {
                setAttention();
            }
        }

        mTvBangName.setText(data.getBangName());
        mTvBangContent.setText(data.getDesc().trim());
        // Concatenating with "" turns the int count into text.
        mTnBangNum.setText(data.getTodayThreadNum() + "");
        mTvBangHorn.setText(data.getNewThread().trim());
        // The icon string is parsed as a URI, and SimpleDraweeView loads the image from it.
        mIvBangIcon.setImageURI(Uri.parse(data.getBangIcon()));
    }

    /**
     * The user has not joined, so the next button press sends the join action.
     */
    private void setAttention() {
        mAction = "com.sylalin.app.intent.action.bangjoinbang";
        mBtnBangAttention.setBackgroundResource(R.drawable.btn_friend_follow);
    }

    /**
     * The user has joined, so the next button press sends the leave action.
     */
    private void setAlreplayAttention() {
        mAction = "com.sylalin.app.intent.action.bangleavebang";
        mBtnBangAttention.setBackgroundResource(R.drawable.btn_friend_defriending);
    }

    @Override
    public void setSelectable(boolean selectAble) {
    }

    @Override
    public void setXSelected(boolean isSelected) {

    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        mListener = listener;
    }

    @Override
    public void populate(Entry data) {
        if (data != null) {
            // Stored before the handlers are attached so every click reports the item now shown.
            mData = (BangData) data;
            setData(mData);
            setOnclickListener();
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks are dropped until a listener is set.
            if (mListener != null) {
                Intent intent = new Intent();
                intent.setAction("com.sylalin.app.intent.action.banglist");
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);
            }
        }
    };

    private void setOnclickListener() {
        this.setOnClickListener(mOnClickListener);
        mIvBangIcon.setOnClickListener(mOnClickListener);
        mIvGoto.setOnClickListener(mOnClickListener);
        mTvBangTitle.setOnClickListener(mOnClickListener);
        mTvBangContent.setOnClickListener(mOnClickListener);
        mTvBangHorn.setOnClickListener(mOnClickListener);
        mTvBangName.setOnClickListener(mOnClickListener);
        mTnBangNum.setOnClickListener(mOnClickListener);
        mBtnBangAttention.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                // Empty only when this view never ran mode 1, so mode 0 rows fall back to a third
                // action.
                if (TextUtils.isEmpty(mAction)) {
                    mAction = "com.sylalin.app.intent.action.banglistjoinbang";
                }
                Intent intent = new Intent();
                intent.setAction(mAction);
                mData.setIntent(intent);
                // Toggle the button state right away, before the listener handles the request
                if (mAction.equals("com.sylalin.app.intent.action.bangjoinbang")) {
                    setAlreplayAttention();
                } else if (mAction.equals("com.sylalin.app.intent.action.bangleavebang")) {
                    setAttention();
                }
                // The listener gets the same BangData with its Intent already set.
                mListener.onSelectionChanged(mData, true);
            }
        });
    }

}
