/*
 * Shows a long-press menu for a thread comment, with reply, copy, report-or-delete and cancel
 * buttons. populate stores the comment and labels the third button Delete when the comment's
 * author has the current user's real name, and Report otherwise. A tap sets an action Intent on
 * that same comment object and hands it to the listener.
 */
package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class DialogDetailLongPress extends LinearLayout implements Selectable<Entry>, Populatable<Entry>  {
    public DialogDetailLongPress(Context context) {
        this(context, null);
    }

    public DialogDetailLongPress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * These fields are declared after the constructors, but their initializers still run before
     * initView, so mOnClickListener is set when the buttons register it.
     */
    private LinearLayout mLlExit;
    private SelectionListener<Entry> mListener;
    private Button mBtnReportOrDelete;
    private String mAction;

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_detail_long_press, null);
        contentView.findViewById(R.id.btn_reply).setOnClickListener(mOnClickListener);
        contentView.findViewById(R.id.btn_copy).setOnClickListener(mOnClickListener);
        mBtnReportOrDelete = (Button) contentView.findViewById(R.id.btn_report);
        mBtnReportOrDelete.setOnClickListener(mOnClickListener);
        contentView.findViewById(R.id.btn_cancle).setOnClickListener(mOnClickListener);

        addView(contentView);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action starts as cancel, so an id not listed below, such as a tap on the root
            // view, sends cancel.
            mAction = "com.sylalin.app.intent.action.operation.cancel";
            switch (v.getId()) {
            case R.id.btn_reply:
                // 回复
                mAction = "com.sylalin.app.intent.action.operation.replay";
                break;
            case R.id.btn_copy:
                // 复制
                mAction = "com.sylalin.app.intent.action.operation.copy";
                break;
            case R.id.btn_report:
                // 举报或删除
                if (mData != null && mData.getUser().getRealName().equals(PsPushUserData.getRealName(getContext()))) {
                    mAction = "com.sylalin.app.intent.action.operation.deletepost";
                } else {
                    mAction = "com.sylalin.app.intent.action.operation.repostpost";
                }
                break;
            case R.id.btn_cancle:
                // 取消
                mAction = "com.sylalin.app.intent.action.operation.cancel";
                break;
            default:
                break;
            }
            
            // The action is written onto the stored comment's own Intent, so the listener receives
            // that comment object, not a copy.
            if(mListener != null && mData != null) {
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
    public void setSelectionListener(SelectionListener<Entry> listener) {
        mListener = listener;

    }

    private void setData(ThreadDetailCommentData data) {
        // 判断是否删除或者举报
        if (data.getUser().getRealName().equals(PsPushUserData.getRealName(getContext()))) {
            mBtnReportOrDelete.setText(getResources().getString(R.string.sns_dialog_btn_delete));
        } else {
            mBtnReportOrDelete.setText(getResources().getString(R.string.sns_dialog_btn_report));
        }
    }

    private ThreadDetailCommentData mData;

    @Override
    public void populate(Entry data) {
        if (data != null) {
            mData = (ThreadDetailCommentData) data;
            setData(mData);
            // The root view also gets this listener; its taps fall into the default branch and
            // send cancel.
            setOnClickListener(mOnClickListener);
        }
    }
}
