/*
 * Builds a row of indicator dots by inflating one child layout per dot and switches a dot's look
 * by setting the background of its ad_item_v view. The two setOvalLayout overloads differ only in
 * the dot layout and the drawable used to mark the first dot.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import utan.android.melleMex.R;

public class OvalLayout extends LinearLayout {
    public OvalLayout(Context context) {
        this(context, null);
    }

    public OvalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends dots without removing existing ones, so call clearLayout first when rebuilding. A
     * size of 0 adds nothing and skips focusing the first dot.
     */
    public void setOvalLayout(int size) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < size; i++) {
            this.addView(inflater.inflate(R.layout.widget_top_dot, null));
        }
        if (size != 0) {
            this.setDotFocusedAd(0);
        }
    }

    public void clearLayout() {
        removeAllViews();
    }

    /**
     * Inflates the caller's dot layout, which must still contain ad_item_v, and marks the first
     * dot with dot_focused_mall.
     */
    public void setOvalLayout(int size, int resId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < size; i++) {
            this.addView(inflater.inflate(resId, null));
        }
        if (size != 0) {
            this.setDotFocusedAd(0, R.drawable.dot_focused_mall);
        }
    }

    /**
     * The position must be an existing child index, because getChildAt returns null otherwise, and
     * the dot must contain ad_item_v.
     */
    public void setDotFocusedAd(int position) {
        getChildAt(position).findViewById(mellemex.res.R.id.ad_item_v)
                .setBackgroundResource(mellemex.res.R.drawable.dot_focused_ad);
    }

    public void setDotNormalAd(int position) {
        getChildAt(position).findViewById(mellemex.res.R.id.ad_item_v)
                .setBackgroundResource(mellemex.res.R.drawable.dot_normal_ad);
    }

    /**
     * Like the fixed-drawable versions, but applies whichever drawable the caller passes.
     */
    public void setDotFocusedAd(int position, int resId) {
        getChildAt(position).findViewById(mellemex.res.R.id.ad_item_v)
                .setBackgroundResource(resId);
    }

    public void setDotNormalAd(int position, int resId) {
        getChildAt(position).findViewById(mellemex.res.R.id.ad_item_v)
                .setBackgroundResource(resId);
    }
}
