/*
 * Grid cell for one top-level expert category that shows its title and icon and opens the
 * category's sub-list when tapped. populate fills the cell, reports the category to the selection
 * listener and may play a 3D flip-in. A tap requests the sub-categories through ExpertManager; on
 * success it records a trace and starts ExpertSmallSortActivity with the result. isRedirect is
 * shared between the tap handler and the request callback, so further taps are ignored until the
 * pending request returns.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.expert.ExpertBigsort;
import com.sylalin.app.data.expert.ExpertSmallSorts;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Rotate3d;
import com.sylalin.app.ui.expert.ExpertSmallSortActivity;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class BigsortItem extends LinearLayout implements Populatable<ExpertBigsort>, Selectable<Entry> {
    
    private TextView mTag;
    
    private SimpleDraweeView mPic;
    
    private SelectionListener<Entry> mListener;
    
    /**
     * True while a category request is in flight; it is set on a tap and cleared in the callback
     * whatever the result.
     */
    private boolean isRedirect = false;
    
    public BigsortItem(Context context) {
        this(context, null);
    }
    
    public BigsortItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    @Override
    public void populate(final ExpertBigsort data) {
        if (data != null) {
            initData(data);
            setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (!isRedirect) {
                        isRedirect = true;
                        ExpertManager.getExpertBigsortRequest(getContext(), data, new RequestListener() {
                            
                            @Override
                            public void onResult(int isSuccess, Object data) {
                                isRedirect = false;
                                // Zero means success here, and any other value shows the network
                                // error toast. A success whose payload is not ExpertSmallSorts
                                // does nothing.
                                if (isSuccess == 0) {
                                    if (data instanceof ExpertSmallSorts) {
                                        // Inside the anonymous RequestListener, this refers to
                                        // that listener, so the recorded name is the listener's
                                        // class name rather than BigsortItem's.
                                        SharedPreference.getInstance(getContext()).recordTrace(Integer.valueOf(3), this.getClass().getName(), String.valueOf(((ExpertSmallSorts) data).getExpertBigsort().getId()));
                                        
                                        Intent intent = new Intent();
                                        // The Intent's component is built with the application
                                        // context, but the activity is started through the view's
                                        // own context.
                                        intent.setClass(getContext().getApplicationContext(), ExpertSmallSortActivity.class);
                                        intent.putExtra("com.sylalin.app.intent.extra.Expert.SmallSorts", (ExpertSmallSorts) data);
                                        getContext().startActivity(intent);
                                    }
                                } else {
                                    SylalinToast.toastShow(getContext(), R.string.network_error);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(utan.android.melleMex.R.layout.expert_index_gird_item, null);
        mTag = (TextView) view.findViewById(R.id.tv_tag);
        mPic = (SimpleDraweeView) view.findViewById(R.id.img_tag);
        addView(view);
    }
    
    private void initData(ExpertBigsort data) {
        mTag.setText(data.getTitle());
        mPic.setImageURI(Uri.parse(data.getIcon()));
        
        // The listener must be set before populate for the category to be reported; the icon
        // view's id is stored on the category as its entry id.
        if (mListener != null) {
            data.setEntryId(mPic.getId());
            mListener.onSelectionChanged(data, true);
        }
        
        // The play flag is cleared once the animation starts, so a later populate with the same
        // object does not replay it. The delay grows by 200 ms per index: index 3 waits 600 ms and
        // then turns from 270 to 360 degrees.
        if (data.getIsPlay()) {
            applyRotation(270, 360, data.getIndex() * 200);
            data.setIsPlay(false);
        }
    }
    
    private void applyRotation(final float start, final float end, final long startOffset) {
        // A zero size means the icon has not been laid out yet. The one-shot listener removes
        // itself and retries with the same arguments, because the rotation centre depends on the
        // real size.
        if (mPic.getWidth() == 0 || mPic.getHeight() == 0) {
            mPic.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mPic.removeOnLayoutChangeListener(this);
                    applyRotation(start, end, startOffset);
                }
            });
            return;
        }
        // 计算中心点
        final float centerX = mPic.getWidth() / 2.0f;
        final float centerY = mPic.getHeight() / 2.0f;
        
        // 构建3D旋转动画对象
        final Rotate3d rotation = new Rotate3d(start, end, centerX, centerY, 0, true);
        rotation.setStartOffset(startOffset);
        rotation.setDuration(400);
        // Fill-after keeps the final 360-degree pose once the 400 ms run ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        
        mPic.startAnimation(rotation);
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
