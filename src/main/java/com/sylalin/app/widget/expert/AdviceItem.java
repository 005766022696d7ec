/*
 * List row that shows one user answer: the author's avatar and nickname, the question title, the
 * content text, and the view and reply counts. The row is inflated once in the constructor and
 * refilled on each populate call, so it can be reused for another answer.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.expert.UserAnswers;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.widget.Populatable;

import utan.android.melleMex.R;

public class AdviceItem extends LinearLayout implements Populatable<UserAnswers.UserAnswer> {
    
    private ImageView mPic;
    
    private TextView mName;
    
    private TextView mTitle;
    
    private TextView mDesc;
    
    private TextView mView;
    
    private TextView mMsg;
    
    private TextView mTag;
    
    public AdviceItem(Context context) {
        this(context, null);
    }
    
    public AdviceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void populate(final UserAnswers.UserAnswer data) {
        // A null answer is skipped, leaving the previous contents and click handler in place.
        if (data != null) {
            initData(data);
            // Setting a listener makes the whole row clickable, and the row takes taps without
            // acting on them.
            setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                }
            });
        }
    }
    
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.expert_clinic_list_item, null);
        mPic = (ImageView) view.findViewById(mellemex.res.R.id.img_specialist);
        mName = (TextView) view.findViewById(mellemex.res.R.id.tv_specialist_name);
        mTitle = (TextView) view.findViewById(mellemex.res.R.id.tv_specialist_title);
        mDesc = (TextView) view.findViewById(mellemex.res.R.id.tv_specialist_desc);
        mView = (TextView) view.findViewById(mellemex.res.R.id.tv_specialist_view);
        mMsg = (TextView) view.findViewById(mellemex.res.R.id.tv_specialist_msg);
        
        addView(view);
    }
    
    private void initData(UserAnswers.UserAnswer data) {
        mName.setText(data.getNickName());
        mTitle.setText(data.getQaTitle());
        mDesc.setText(data.getContent());
        // Counts are turned into strings first, because passing an int to setText would be read as
        // a string resource id.
        mView.setText(String.valueOf(data.getViews()));
        mMsg.setText(String.valueOf(data.getReplies()));
        // The avatar is loaded into mPic through the app's shared ImageLoader instance.
        ImageLoader.getInstance(getContext()).display(mPic, data.getAvatar());
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width and height straight from the size part of each spec, whatever their
        // modes.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
