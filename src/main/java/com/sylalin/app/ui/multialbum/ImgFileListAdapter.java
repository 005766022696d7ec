package com.sylalin.app.ui.multialbum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalin.app.model.ImageLoader;

import java.util.HashMap;
import java.util.List;

import utan.android.melleMex.R;

/**
 * Rows of the album popup: cover ("imgpath"), name ("filename") and count ("filecount").
 */
public class ImgFileListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<HashMap<String, String>> mData;

    public ImgFileListAdapter(Context context, List<HashMap<String, String>> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multialbum_file,
                    parent, false);
        }
        HashMap<String, String> item = mData.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_file_cover);
        String path = item.get("imgpath");
        if (TextUtils.isEmpty(path)) {
            cover.setImageDrawable(null);
        } else {
            ImageLoader.getInstance(mContext).displayPhoto(cover, path);
        }
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(item.get("filename"));
        ((TextView) convertView.findViewById(R.id.tv_file_count)).setText(item.get("filecount"));
        return convertView;
    }
}
