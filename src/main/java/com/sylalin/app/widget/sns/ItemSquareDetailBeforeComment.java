/*
 * Shows the single line of text above the comments and turns a tap on it into a selection event.
 * Each tap builds a new empty Entry whose Intent carries the beforecomment action and sends it to
 * the listener. populate ignores its argument, so the view's content comes only from its layout.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * 广场详情页面评论上面的TextView
 * 
 * 
 */
public class ItemSquareDetailBeforeComment extends RelativeLayout implements
        Populatable<Entry>, Selectable<Entry> {

    private SelectionListener<Entry> mListener;

    private TextView mTvBeforeComment;

    public ItemSquareDetailBeforeComment(Context context) {
        this(context, null);
    }

    public ItemSquareDetailBeforeComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater lif = LayoutInflater.from(getContext());
        View view = lif.inflate(R.layout.square_details_before_comment, null);

        mTvBeforeComment = (TextView) view.findViewById(R.id.tv_before_comment);
        mTvBeforeComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing until setSelectionListener has been called. Each tap sends a new
                // Entry, so the listener can't tell taps apart by the object it receives.
                if (mListener != null) {
                    Entry data = new Entry();
                    Intent intent = new Intent();
                    intent.setAction("com.sylalin.app.intent.action.beforecomment");
                    data.setIntent(intent);
                    mListener.onSelectionChanged(data, true);
                }
            }
        });

        addView(view);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void setXSelected(boolean select) {

    }

    /**
     * Holds the one listener that receives the beforecomment event; a later call replaces it.
     */
    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        this.mListener = listener;
    }

    @Override
    public void populate(Entry data) {

    }

}
