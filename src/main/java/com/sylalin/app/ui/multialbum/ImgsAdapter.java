package com.sylalin.app.ui.multialbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sylalin.app.model.ImageLoader;

import java.util.List;

import utan.android.melleMex.R;

/**
 * Grid of one folder's images; position 0 is the camera tile. A cell is checked while its path is
 * in the selected list. Taps go to the OnItemClickClass.
 */
public class ImgsAdapter extends BaseAdapter {

    public interface OnItemClickClass {
        void OnItemClick(View v, int Position, CheckBox checkBox);
    }

    private final Context mContext;
    private final List<String> mFiles;
    private final List<String> mSelected;
    private final OnItemClickClass mOnItemClickClass;

    public ImgsAdapter(Context context, List<String> files, List<String> selected,
            OnItemClickClass onItemClickClass) {
        mContext = context;
        mFiles = files;
        mSelected = selected;
        mOnItemClickClass = onItemClickClass;
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public String getItem(int position) {
        return mFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.multialbum_pic_item,
                    parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_pic);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_pic);
        if (position == 0) {
            image.setImageResource(android.R.drawable.ic_menu_camera);
            checkBox.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance(mContext).displayPhoto(image, mFiles.get(position));
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(mSelected != null && mSelected.contains(mFiles.get(position)));
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickClass != null) {
                    mOnItemClickClass.OnItemClick(v, position, checkBox);
                }
            }
        };
        image.setOnClickListener(listener);
        checkBox.setOnClickListener(listener);
        return convertView;
    }
}
