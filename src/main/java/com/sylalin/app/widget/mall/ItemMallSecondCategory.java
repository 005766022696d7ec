/*
 * Shows one mall category as a clickable row holding only its name. populate casts the Entry to
 * MallCategoryEntry, sets the name text and installs a click listener. That listener tags the
 * entry with a brand-detail action Intent and passes it to the SelectionListener.
 */
package com.sylalin.app.widget.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallCategoryEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemMallSecondCategory extends LinearLayout implements Populatable<Entry>,Selectable<Entry>{

    
    private TextView categoryName;
    private SelectionListener<Entry> mListener;
    private MallCategoryEntry mData;
    

    
    public ItemMallSecondCategory(Context context) {
        this(context, null);
    }

    public ItemMallSecondCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView(){
        View convertView = LayoutInflater.from(getContext()).inflate(
        		R.layout.item_mall_category_detail, null);
        categoryName = (TextView)convertView.findViewById(R.id.mall_category_detail_title);
       
        addView(convertView);
    }
    
    private void setData(MallCategoryEntry entry){
    	categoryName.setText(entry.getName());
    }


    @Override
    public void populate(Entry data) {
        // Any non-null Entry is cast without a type check, so an Entry of another subtype throws
        // ClassCastException here.
        if(data != null) {
            mData = (MallCategoryEntry)data;
            setData((MallCategoryEntry)data);
            setOnClickListener(new MyClickListner());
        }
        
    }
    
    private class MyClickListner implements OnClickListener{

        @Override
        public void onClick(View v) {
            // Clicks before setSelectionListener do nothing. Each click creates a new Intent and
            // overwrites the one on the stored category.
            if(mListener != null){
                Intent intent = new Intent();
                intent.setAction("com.sylalin.app.intent.action.mall.index.brand.detail");
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);
                
            }
            
        }

    }

    /**
     * No selection state is kept; both selection methods have empty bodies.
     */
    @Override
    public void setSelectable(boolean selectable) {
        
    }

    @Override
    public void setXSelected(boolean selected) {
        
    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        this.mListener = listener;
    }
    

}
