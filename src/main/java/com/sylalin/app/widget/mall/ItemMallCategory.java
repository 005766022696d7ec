/*
 * Shows one mall category name as a list row and reports taps on it. A tap passes the bound
 * MallCategoryEntry to the listener, with a category-select action Intent set on it. The look of
 * the row is driven only by the caller through setXSelected. When selected, the marker is shown,
 * the background is light and the text uses the main colour. Otherwise the marker is gone, the
 * background is gray and the text is light. Tapping the row does not change its look by itself.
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
import com.sylalin.app.data.mall.MallCategoryEntry;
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
public class ItemMallCategory extends LinearLayout implements
        Populatable<Entry>, Selectable<Entry> {
    private RelativeLayout mLayout;
    private ImageView mStateView;
    private TextView categoryName;
    private SelectionListener<Entry> mListener;
    private MallCategoryEntry mData;

    /**
     * This inner class reads the outer mListener and mData when the tap happens. A later populate
     * or setSelectionListener therefore takes effect without a new handler.
     */
    private class MyClickListner implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (null != mListener) {
                String mAction = "com.sylalin.app.intent.action.mall.category.select";
                Intent intent = new Intent();
                intent.setAction(mAction);
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);
            }

        }

    }

    public ItemMallCategory(Context context) {
        this(context, null);
    }

    public ItemMallCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_mall_category, null);
        mLayout = (RelativeLayout) convertView
                .findViewById(R.id.mall_category_list_layout);
        mStateView = (ImageView) convertView
                .findViewById(R.id.category_select_state);
        categoryName = (TextView) convertView
                .findViewById(R.id.mall_category_title);
        this.addView(convertView);
    }

    private void setData(MallCategoryEntry entry) {
        categoryName.setText(entry.getName());
    }

    @Override
    public void populate(Entry data) {
        if (null != data) {
            // The cast is unchecked, so a non-null entry of any other type throws
            // ClassCastException here.
            mData = (MallCategoryEntry) data;
            setData((MallCategoryEntry) data);
            // The whole row is the tap target. Each populate replaces the handler with a new one.
            setOnClickListener(new MyClickListner());
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void setXSelected(boolean selected) {
        // The same white2 colour swaps roles. It is the background when the row is selected and
        // the text colour when it is not.
        if (selected) {
            mStateView.setVisibility(View.VISIBLE);
            mLayout.setBackgroundColor(getResources().getColor(
                    mellemex.res.R.color.white2));
            categoryName.setTextColor(getResources().getColor(
                    mellemex.res.R.color.utan_baby_main));
        } else {
            // GONE, rather than INVISIBLE, also frees the marker's space in the layout while the
            // row is unselected.
            mStateView.setVisibility(View.GONE);
            mLayout.setBackgroundColor(getResources().getColor(
                    R.color.gray_mall));
            categoryName.setTextColor(getResources().getColor(
                    mellemex.res.R.color.white2));
        }

    }

    /**
     * Only stores the listener. Taps made before this call are not reported.
     */
    @Override
    public void setSelectionListener(SelectionListener<Entry> mListener) {
        this.mListener = mListener;
    }

}
