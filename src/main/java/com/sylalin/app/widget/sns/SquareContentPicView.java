/*
 * Custom cell that shows an entry's big picture and reports taps. Callers populate it with an
 * Entry that is an ImageData, and the image is loaded through the shared ImageLoader. The same
 * click handler is then attached to both the picture and the cell. A tap hands the registered
 * SelectionListener a newly built Entry whose Intent carries the square-detail action, reported as
 * selected.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class SquareContentPicView extends RelativeLayout implements
        Populatable<Entry>, Selectable<Entry> {
    private ImageView mPic;
    private ImageData mData;
    private SelectionListener<Entry> mListener;

    /**
     * Shared by the picture and the cell itself. Without a listener, a tap does nothing.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                Entry entry = new Entry();
                Intent intent = new Intent("com.sylalin.app.intent.action.bangsquaredetatil");
                entry.setIntent(intent);
                mListener.onSelectionChanged(entry, true);
            }
        }
    };

    public SquareContentPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SquareContentPicView(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent, so the layout root's own layout parameters are not applied
        // before addView places it inside this RelativeLayout.
        View convertView = inflater.inflate(R.layout.widget_fragment_square_content_pic, null);
        mPic = (ImageView) convertView.findViewById(R.id.iv_content_pic);
        addView(convertView);
    }

    private void setData(final ImageData data) {
        ImageLoader.getInstance(getContext()).display(mPic, data.getBigPic());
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

    /**
     * Only empties the picture. mData and the click handlers stay as they were.
     */
    public void clear() {
        mPic.setImageBitmap(null);
    }

    @Override
    public void populate(Entry data) {
        if (data != null) {
            // The cast requires an ImageData, and any other Entry type throws ClassCastException.
            // A null entry leaves the previous picture and handlers in place.
            mData = (ImageData) data;
            setData(mData);
            setClickListener();
        }
    }

    private void setClickListener() {
        mPic.setOnClickListener(mOnClickListener);
        setOnClickListener(mOnClickListener);
    }
}
