/*
 * Filter strip with three text tabs for comments: all, host only and with pictures. A click on any
 * tab maps the view id to a filter action string and sends an Entry holding an Intent with that
 * action to the listener set through setSelectionListener. populate works the other way, for
 * display: it takes the current filter index, gives that tab the highlight colour and gives the
 * other two the plain colour. Clicks do not change the colours themselves, so the caller must
 * populate with the new index to move the highlight.
 */
package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemCommentScreening extends LinearLayout implements Populatable<Integer>, Selectable<Entry> {
    
    private TextView mCommentShowAll;
    
    private TextView mCommentShowHost;
    
    private TextView mCommentShowPicture;

    private SelectionListener<Entry> mListener;
    
    public ItemCommentScreening(Context context) {
        this(context,null);
    }
    
    public ItemCommentScreening(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The ids looked up in this layout are the same ones matched in the click switch below, so
        // the two must stay in step.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_bang_detail_show,null);
        
        mCommentShowAll = (TextView) view.findViewById(R.id.detail_show_all);
        mCommentShowHost = (TextView) view.findViewById(R.id.detail_show_host);
        mCommentShowPicture = (TextView) view.findViewById(R.id.detail_show_picture);
        
        mCommentShowAll.setOnClickListener(mOnClickListener);
        mCommentShowHost.setOnClickListener(mOnClickListener);
        mCommentShowPicture.setOnClickListener(mOnClickListener);
        
        addView(view);
    }
    
    private OnClickListener mOnClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Stays empty for any view id not in the switch, and an Entry with that empty action
            // is still sent.
            String action = "";
            
            switch (v.getId()) {
            case R.id.detail_show_all:
                action = "com.sylalin.app.intent.action.detail.comment.all";
                break;
            case R.id.detail_show_host:
                action = "com.sylalin.app.intent.action.detail.comment.host";
                break;
            case R.id.detail_show_picture:
                action = "com.sylalin.app.intent.action.detail.comment.picture";
                break;
            default:
                break;
            }
            // With no listener set, tab clicks are ignored.
            if (mListener != null) {
                Intent intent = new Intent();
                intent.setAction(action);
                Entry entry = new Entry();
                entry.setIntent(intent);
                mListener.onSelectionChanged(entry, true);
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
        // Only the latest listener is kept.
        mListener = listener;
    }

    @Override
    public void populate(Integer data) {
        // A null index leaves every tab colour as it was.
        if (data != null) {
            // All three tabs are reset first so that only one is highlighted. For example,
            // populate(1) resets all three and then colours the host tab; values outside 0 to 2
            // leave every tab plain.
            mCommentShowAll.setTextColor(getResources().getColor(mellemex.res.R.color.white2));
            mCommentShowHost.setTextColor(getResources().getColor(mellemex.res.R.color.white2));
            mCommentShowPicture.setTextColor(getResources().getColor(mellemex.res.R.color.white2));
            
            switch (data) {
            case 0:
                mCommentShowAll.setTextColor(getResources().getColor(mellemex.res.R.color.utan_baby_main));
                break;
            case 1:
                mCommentShowHost.setTextColor(getResources().getColor(mellemex.res.R.color.utan_baby_main));
                break;
            case 2:
                mCommentShowPicture.setTextColor(getResources().getColor(mellemex.res.R.color.utan_baby_main));
                break;
            default:
                break;
            }
        }
    }
}
