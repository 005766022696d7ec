/*
 * Binds an expert to a grid cell showing the expert's name, first tag and avatar. On tap it
 * requests the expert's info and opens ExpertInfoActivity with the result, ignoring further taps
 * while the request is pending.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.User;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.ui.expert.ExpertInfoActivity;
import com.sylalin.app.widget.Populatable;

import utan.android.melleMex.R;

/**
 * ORG专家信息
 */
public class ORGExpertItem extends LinearLayout implements Populatable<ExpertData> {
    private ImageView mPic;
    private ImageView mPic_lo;
    private TextView mName;
    private TextView mTag;

    /**
     * True while an info request is pending; the callback clears it before it checks the result.
     */
    private boolean isRedirect = false;

    public ORGExpertItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ORGExpertItem(Context context) {
        this(context, null);
    }


    @Override
    public void populate(final ExpertData data) {
        // Null data leaves the previous content and click listener in place.
        if (data != null) {
            initData(data);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRedirect) {
                        isRedirect = true;
                        User user = new User();
                        user.setUserId(data.getUserId());
                        ExpertManager.getExpertInfoRequest(getContext(), user, new RequestListener() {
                            @Override
                            public void onResult(int isSuccess, Object data) {
                                isRedirect = false;
                                // Only result code 0 with an ExpertData result opens the screen;
                                // any other outcome shows nothing.
                                if (0 == isSuccess) {
                                    if (data instanceof ExpertData) {
                                        ExpertData expertData = (ExpertData) data;
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), ExpertInfoActivity.class);
                                        intent.putExtra("com.sylalin.app.intent.extra.Expert.Data", expertData);
                                        intent.putExtra("com.sylalin.app.intent.extra.Expert.Data", expertData);
                                        getContext().startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.expert_org_grid_item, null);
        mPic = (ImageView) contentView.findViewById(mellemex.res.R.id.img_specialist);
        mName = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_name);
        mTag = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_tag);
        addView(contentView);
    }

    private void initData(ExpertData data) {
        mName.setText(data.getRealname());
        // The tag is set only when the list has at least one element; otherwise mTag keeps
        // whatever text it held before.
        if (null != data.getTags() && data.getTags().size() >= 1) {
            mTag.setText((CharSequence) data.getTags().get(0));
        }
        // The avatar is loaded through the ImageLoader instance for this context.
        ImageLoader.getInstance(getContext()).display(mPic, data.getAvatar());
    }
}
