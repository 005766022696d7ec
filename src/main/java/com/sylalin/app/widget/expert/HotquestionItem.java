/*
 * Binds a hot question to a list row: the answerer's name, the question title and content, view
 * and reply counts, job text and avatar. Taps on the row, title or content open the SNS detail
 * screen for the question's ref, and a row tap also raises the view count shown locally. A tap on
 * the avatar requests expert info and opens ExpertCenterActivity. A tap on the organisation block
 * requests organisation info and opens ORGActivity. Both requests share the isRedirect flag, so a
 * second tap is ignored while either request is pending.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.User;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.data.expert.ExpertHotquestions;
import com.sylalin.app.data.expert.ExpertOrginfo;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.expert.ExpertCenterActivity;
import com.sylalin.app.ui.expert.ORGActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.CustomAnimation;
import com.sylalin.app.widget.Populatable;

import utan.android.melleMex.R;

/**
 * 专家问答热点问题
 */
public class HotquestionItem extends LinearLayout implements
        Populatable<ExpertHotquestions.ExpertHotquestion> ,CustomAnimation<com.sylalin.app.data.Entry>{
    private SimpleDraweeView mPic;
    private TextView mName;
    private TextView mTag;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mView;
    private TextView mMsg;
    private TextView mORG;
    private RelativeLayout mLayout;

    /**
     * Item from the last populate; the click listeners and the requests read it from here.
     */
    private ExpertHotquestions.ExpertHotquestion data;

    /**
     * True while an expert or organisation request is pending; each callback clears it whether the
     * request succeeded or not.
     */
    private boolean isRedirect = false;

    public HotquestionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotquestionItem(Context context) {
        this(context, null);
    }

    @Override
    public void populate(final ExpertHotquestions.ExpertHotquestion data) {
        // Null data leaves the previous content and listeners in place.
        if (data != null) {
            this.data = data;
            initData();
            // Listeners are created again on each populate and replace the old ones, so a reused
            // row acts on its newest item.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view count is raised only in the local item and its label; no request
                    // for it is made in this method.
                    data.setViews(data.getViews() +1);
                    mView.setText(String.valueOf(data.getViews()));
                    redirectWeibo(String.valueOf(data.getRef()), String.valueOf(data.getAnswerUid()));
                }
            });
            mDesc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectWeibo(String.valueOf(data.getRef()), String.valueOf(data.getAnswerUid()));
                }
            });
            mTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectWeibo(String.valueOf(data.getRef()), String.valueOf(data.getAnswerUid()));
                }
            });
            mPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectExpertInfo();
                }
            });
        }
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.expert_index_list_item, null);
        // The organisation block: it is shown only when the item has an org id of 1 or more, and
        // its tap opens the organisation screen.
        mLayout = (RelativeLayout) contentView.findViewById(R.id.rlayout_org);
        mPic = (SimpleDraweeView) contentView.findViewById(mellemex.res.R.id.img_specialist);
        mName = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_name);
        mTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_title);
        mDesc = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_desc);
        mView = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_view);
        mMsg = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_msg);
        mORG = (TextView) contentView.findViewById(mellemex.res.R.id.tv_institution);
        addView(contentView);
    }

    private void initData() {
        mName.setText(data.getRealname());
        // Title and content go through emojiToString before they are displayed.
        mTitle.setText(StringUtils.emojiToString(getContext(), data.getQaTitle()));
        mDesc.setText(StringUtils.emojiToString(getContext(), data.getContent()));
        mView.setText(String.valueOf(data.getViews()));
        mMsg.setText(String.valueOf(data.getReplies()));
        mORG.setText(data.getJob());
        // An org id below 1, e.g. 0, hides the organisation block.
        if (data.getOrgId() >= 1) {
            mLayout.setVisibility(VISIBLE);
        } else {
            mLayout.setVisibility(GONE);
        }
        mPic.setImageURI(Uri.parse(data.getAvatar()));
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRedirect) {
                    isRedirect = true;
                    // This local ExpertData hides the field of the same name, so the bound item is
                    // read through HotquestionItem.this.data.
                    ExpertData data = new ExpertData();
                    data.setOrgId(HotquestionItem.this.data.getOrgId());
                    ExpertManager.getExpertOrginfoRequest(getContext(), data, new RequestListener() {

                        @Override
                        public void onResult(int isSuccess, Object data) {
                            isRedirect = false;
                            // A result code of 0 means success here; any other code shows a
                            // network error toast, and a successful result that is not an
                            // ExpertOrginfo does nothing.
                            if (0 == isSuccess) {
                                if (data instanceof ExpertOrginfo) {
                                    Intent intent = new Intent(getContext(), ORGActivity.class);
                                    intent.putExtra("com.sylalin.app.intent.extra.Expert.Orginfo", (ExpertOrginfo)data);
                                    getContext().startActivity(intent);
                                }
                            } else {
                                SylalinToast.toastShow(getContext(), mellemex.res.R.string.network_error);
                            }
                        }
                    });
                }
            }
        });
    }

    private void redirectExpertInfo(){
        if (!isRedirect) {
            isRedirect = true;
            // The User only carries the answerer's id into the request.
            User user = new User();
            user.setUserId(String.valueOf(data.getAnswerUid()));
            ExpertManager.getExpertInfoRequest(getContext(), user, new RequestListener() {
                @Override
                public void onResult(int isSuccess, Object data) {
                    isRedirect = false;
                    if (0 == isSuccess) {
                        if (data instanceof ExpertData) {
                            ExpertData expertData = (ExpertData) data;
                            // Uses the app's own Intent type, while the organisation branch uses
                            // android.content.Intent.
                            com.sylalin.app.model.Intent intent = new com.sylalin.app.model.Intent();
                            intent.setClass(getContext(), ExpertCenterActivity.class);
                            intent.putExtra("com.sylalin.app.intent.extra.Expert.Data", expertData);
                            getContext().startActivity(intent);
                        }
                    } else {
                        SylalinToast.toastShow(getContext(), mellemex.res.R.string.network_error);
                    }
                }
            });
        }
    }


    /**
     * Opens the SNS detail screen for the given thread id through the application instance.
     */
    private void redirectWeibo(String tid, String uid) {
        SylalinApplication.getInstance().gotoSnsDetail(tid);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken from the specs whatever their mode; super.onMeasure runs last and
        // sets the measured size itself, so its result decides the final dimensions.
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        this.setMeasuredDimension(parentWidth, parentHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onAnimationPlay(com.sylalin.app.data.Entry entry) {
    }
}
