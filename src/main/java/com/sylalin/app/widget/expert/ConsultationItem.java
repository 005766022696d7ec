/*
 * List row for an expert consultation that shows its title, its start time, and a picture with a
 * loading image over it. populate fills the row and makes a tap open the consultation URL in a
 * browser through the application. The loading image is hidden only when the picture finishes
 * loading.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.expert.ExpertConsultation;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.widget.Populatable;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import utan.android.melleMex.R;

public class ConsultationItem extends RelativeLayout implements Populatable<ExpertConsultation> {
    
    private TextView mTime;
    
    private ImageView mPic;
    
    private ImageView mPic_loading;
    
    private TextView mTitle;
    
    public ConsultationItem(Context context) {
        this(context, null);
    }
    
    public ConsultationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.expert_consultation_list_item, null);
        mPic = (ImageView) view.findViewById(mellemex.res.R.id.img_meeting);
        mPic_loading = (ImageView) view.findViewById(mellemex.res.R.id.img_loading);
        mTitle = (TextView) view.findViewById(mellemex.res.R.id.tv_meeting_title);
        mTime = (TextView) view.findViewById(mellemex.res.R.id.tv_meeting_time);
        
        addView(view);
    }
    
    private void initData(ExpertConsultation data) {
        mTitle.setText(data.getTitle());
        // The start time is shown exactly as the string held in the data, with no formatting.
        mTime.setText(data.getStartTime());
        
        ImageLoader.getInstance(getContext()).display(mPic, data.getPic(), new DefaultBitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                // Calling super keeps the default handling of the loaded bitmap before the loading
                // image is hidden.
                super.onLoadCompleted(container, uri, bitmap, config, from);
                mPic_loading.setVisibility(View.GONE);
            }
            
            // Nothing happens on failure, so the loading image stays shown over the picture.
            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
            }
        });
    }
    
    @Override
    public void populate(final ExpertConsultation data) {
        // Null data leaves the row's contents and its previous click target unchanged.
        if (data != null) {
            initData(data);
            setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // data is a final parameter captured by the listener, so each populate call
                    // installs a listener bound to that call's URL.
                    SylalinApplication.getInstance().gotoBroswer(data.getUrl());
                }
            });
        }
    }
}
