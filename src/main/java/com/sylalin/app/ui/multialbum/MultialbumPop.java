/*
 * Popup list of image folders that reports taps to a SelectionListener. populate takes folder rows
 * as maps with filecount, imgpath and filename. It then appends an "other" row and wires the
 * ListView click handler. Each tap becomes an ImageData holding the row index and the name. The
 * appended last row is reported with false, and every folder row with true.
 */
package com.sylalin.app.ui.multialbum;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import java.util.HashMap;
import java.util.List;

import utan.android.melleMex.R;

public class MultialbumPop extends LinearLayout implements Populatable <List<HashMap<String, String>>>, Selectable<Entry>{
    private List<HashMap<String,String>> mData;
    private ListView mLvMultialbum;
    private ImgFileListAdapter mAdapter;
    private SelectionListener<Entry> mListener;
    
    public MultialbumPop(Context context) {
        this(context, null);
    }
    public MultialbumPop(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();
    }
    private void initView() {
        // Inflated without a parent, then added as this layout's only child.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.widget_multialbum_pop, null);
        mLvMultialbum = (ListView)root.findViewById(R.id.lv_multialbum);
        addView(root);
    }
    /**
     * Appends to the very list passed to populate, so the caller's list grows by one row on each
     * call.
     */
    private void setData(List<HashMap<String, String>> data) {
        // extra last entry that opens the system file chooser
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("filecount","");
        map.put("imgpath","");
        map.put("filename",this.getResources().getString(R.string.image_pop_other_title));
        mData.add(map);
        mAdapter = new ImgFileListAdapter(this.getContext(), mData);
        mLvMultialbum.setAdapter(mAdapter);
    }
    @Override
    public void populate(List<HashMap<String, String>> data) {
        // Null data leaves the list with no adapter and no click handler.
        if(data != null){
            mData = data;
            setData(mData);
            mLvMultialbum.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // Taps are ignored until a listener is set.
                    if(mListener != null){
                        ImageData data = new ImageData();
                        data.setCount(position);
                        data.setName(mData.get(position).get("filename"));
                        // Compares against the current size, so the row appended by setData is the
                        // one reported with false.
                        if(position == mData.size() - 1){
                            mListener.onSelectionChanged(data, false);
                        }else{
                            mListener.onSelectionChanged(data, true);
                        }
                        
                    }
                    
                }
            });
        }

    }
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
   
}
