/*
 * Shows one mall category tag as a row and reports taps on it. It works like the category row, but
 * it binds a MallCategoryTagEntry and sends a tag-select action. Its selected state changes only
 * the marker and the text colour, and the background is left untouched. Selection display is
 * driven by the caller through setXSelected, not by the tap itself.
 */
package com.sylalin.app.widget.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallCategoryTagEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * <p>
 * Description: this widget is use to display the category info
 * </p>
 * 
 */
public class ItemMallCategoryTag extends LinearLayout implements
        Populatable<Entry>, Selectable<Entry> {
    private RelativeLayout tagLayout;
    private ImageView mStateView;
    private TextView categoryName;
    private SelectionListener<Entry> mListener;
    private MallCategoryTagEntry mData;

    /**
     * This handler reads the outer mListener and mData when the tap happens, so rebinding the row
     * takes effect on the next tap.
     */
    private class MyClickListner implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (null != mListener) {
                String mAction = "com.sylalin.app.intent.action.mall.category.tag.select";
                Intent intent = new Intent();
                intent.setAction(mAction);
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);
            }

        }

    }

    public ItemMallCategoryTag(Context context) {
        this(context, null);
    }

    public ItemMallCategoryTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_mall_category_tag, null);
        tagLayout = (RelativeLayout) convertView
                .findViewById(R.id.mall_category_tag_layout);
        mStateView = (ImageView) convertView
                .findViewById(R.id.category_tag_select_state);
        categoryName = (TextView) convertView
                .findViewById(R.id.mall_category_tag_title);
        this.addView(convertView);
    }

    private void setData(MallCategoryTagEntry entry) {
        categoryName.setText(entry.getName());
    }

    @Override
    public void populate(Entry data) {
        if (null != data) {
            // The cast is unchecked, so a non-null entry of another type throws
            // ClassCastException.
            mData = (MallCategoryTagEntry) data;
            setData((MallCategoryTagEntry) data);
            // Both the inner layout and this outer view get a handler. A tap reaches the listener
            // whichever of the two views handles it, and each sends the same tag-select action and
            // entry. Each populate replaces both handlers.
            tagLayout.setOnClickListener(new MyClickListner());
            setOnClickListener(new MyClickListner());
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void setXSelected(boolean selected) {
        // Selected means the marker is visible and the text uses the main colour. Unselected means
        // the marker is removed from the layout and the text is black2.
        if (selected) {
            mStateView.setVisibility(View.VISIBLE);
            categoryName.setTextColor(getResources().getColor(
                    mellemex.res.R.color.utan_baby_main));
        } else {
            mStateView.setVisibility(View.GONE);
            categoryName.setTextColor(getResources().getColor(
                    R.color.black2));
        }
    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> mListener) {
        this.mListener = mListener;
    }

}
