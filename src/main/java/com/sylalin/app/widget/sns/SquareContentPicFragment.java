/*
 * Fragment that shows one image at full size. It reads an ImageData from its arguments, inflates
 * the content-pic layout, and hands the image view and the data's big-picture address to the
 * shared ImageLoader.
 */
package com.sylalin.app.widget.sns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylalin.app.data.ImageData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.ui.BaseFragment;

import utan.android.melleMex.R;

public class SquareContentPicFragment extends BaseFragment {

    private ImageView mIvContentPic;
    private ImageData mData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.widget_fragment_square_content_pic, container, false);
        // The arguments must hold a serialized ImageData under this key. initView reads mData
        // straight away, so it has to be assigned before that call.
        mData = (ImageData) getArguments().getSerializable("com.sylalin.app.intent.extra.imagedata");
        initView(contentView);
        return contentView;
    }

    private void initView(View view) {
        mIvContentPic = (ImageView) view.findViewById(R.id.iv_content_pic);
        ImageLoader.getInstance(getActivity()).display(mIvContentPic, mData.getBigPic());
    }
}
