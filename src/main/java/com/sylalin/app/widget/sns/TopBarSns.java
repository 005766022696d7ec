/*
 * Title bar populated from a BangData, whose name becomes the title and also picks the variant.
 * When the name equals the second tab-tag string, the bar shows the avatar and an add button that
 * opens AllBangActivity. Otherwise it shows a publish button, hidden when the data has no send
 * type. populate must run before any taps, because it attaches the shared click handler and stores
 * the data that the publish case reads. Taps on the title or on the bar itself are forwarded to an
 * optional OnDoubleClickListener.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.tabutan.AllBangActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.doubleClick.OnDoubleClickListener;

import utan.android.melleMex.R;

/**
 * topBarSns　帮吧和广场的title
 */
public class TopBarSns extends FrameLayout implements Populatable<Entry> {

    private SimpleDraweeView mIvUserPic;
    private Button mBtnTopPublish;
    private TextView mTvTitle;
    private Button mBtnTopSearch;
    /**
     * Set by populate. The publish click reads its send type, so it is null until populate has
     * run.
     */
    private BangData mData;
    private String mAction;

    public TopBarSns(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopBarSns(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(utan.android.melleMex.R.layout.widget_top_bar_sns, null, false);
        mIvUserPic = (SimpleDraweeView) contentView.findViewById(utan.android.melleMex.R.id.iv_left);
        mIvUserPic.setVisibility(View.GONE);
        mBtnTopPublish = (Button) contentView.findViewById(utan.android.melleMex.R.id.btn_top_publish);
        mBtnTopSearch = (Button) contentView.findViewById(utan.android.melleMex.R.id.btn_top_search);
        // The title id comes from mellemex.res.R, not from the app R. The click switch matches it
        // against that same class.
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_center);
        addView(contentView);
    }

    /**
     * Reloads only the avatar. A stored avatar string is parsed as a URI, and an empty one falls
     * back to the bundled default drawable, given as a resource URI. Nothing else in the bar
     * changes.
     */
    public void refreshView() {
        if (StringUtils.isEmpty(PsPushUserData.getAvatar(getContext()))) {
            mIvUserPic.setImageURI(Utility.getResourceUri(
                    utan.android.melleMex.R.drawable.icon_avatar_default, getContext().getPackageName()));
        } else {
            mIvUserPic.setImageURI(Uri.parse(PsPushUserData.getAvatar(getContext())));
        }
    }

    private void setData(BangData data) {

        mTvTitle.setText(data.getName());
        // The variant is chosen by comparing the display name with a localized string resource. A
        // name that differs in any character gets the publish variant.
        if (data.getName().equals(getResources().getString(utan.android.melleMex.R.string.tab_host_tag_02))) {
            mBtnTopPublish.setBackgroundResource(utan.android.melleMex.R.drawable.icon_bang_add_white);
            mBtnTopPublish.setVisibility(View.VISIBLE);
            mBtnTopSearch.setVisibility(View.GONE);
            mIvUserPic.setVisibility(View.VISIBLE);
            mBtnTopPublish.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AllBangActivity.class);
                    // NEW_TASK lets the view's context start the activity even when that context
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });

        } else {
            mBtnTopPublish.setBackgroundResource(utan.android.melleMex.R.drawable.icon_publish);
            mIvUserPic.setVisibility(View.GONE);
            mBtnTopSearch.setVisibility(View.GONE);
            mBtnTopPublish.setVisibility(View.VISIBLE);
            // Publish goes through the shared handler, which calls gotoPublish with mData's send
            // type.
            mBtnTopPublish.setOnClickListener(mOnClickListener);

            // A null send type hides the button that the lines above just made visible, so only
            // data with a send type can publish.
            if (data.getSendType() == null) {
                mBtnTopPublish.setVisibility(View.GONE);
            } else {
                mBtnTopPublish.setVisibility(View.VISIBLE);
            }

        }

        // Same avatar choice as refreshView, but a stored avatar is loaded through ImageLoader
        // instead of being set as a URI.
        if (StringUtils.isEmpty(PsPushUserData.getAvatar(getContext()))) {
            mIvUserPic.setImageResource(utan.android.melleMex.R.drawable.icon_avatar_default);
        } else {
            ImageLoader.getInstance(getContext()).display(mIvUserPic, PsPushUserData.getAvatar(getContext()));
        }
    }

    @Override
    public void populate(Entry data) {
        if (data != null) {
            // The cast requires a BangData. setData runs before the listeners are attached, so
            // mData is in place for the first tap.
            mData = (BangData) data;
            setData(mData);
            setOnClickListener();
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single tap on the title or on the bar calls onDoubleClick once. The bar is matched
            // by identity after the switch, not by its id.
            switch (v.getId()) {
                case utan.android.melleMex.R.id.iv_left:
                    if (PsPushUserData.isLogin(getContext())) {
                        SylalinApplication.getInstance().gotoUserCenter();
                    }else {
                        SylalinApplication.getInstance().gotoLogin(null);
                    }

                    break;
                case utan.android.melleMex.R.id.btn_top_search:
                    SylalinApplication.getInstance().gotoSearch();
                    break;
                case utan.android.melleMex.R.id.btn_top_publish:
                    SylalinApplication.getInstance().gotoPublish(mData.getSendType());
                    break;
                case R.id.tv_center:
                    if (mOnDoubleClickListener != null) {
                        mOnDoubleClickListener.onDoubleClick(TopBarSns.this);
                    }
                    break;

                default:
                    break;

            }

            if (v.equals(TopBarSns.this)) {
                if (mOnDoubleClickListener != null) {
                    mOnDoubleClickListener.onDoubleClick(TopBarSns.this);
                }
            }
        }
    };

    /**
     * Attaches the shared handler to the avatar, search button, title and the bar itself. The
     * publish button gets its listener in setData instead.
     */
    private void setOnClickListener() {
        mIvUserPic.setOnClickListener(mOnClickListener);
        mBtnTopSearch.setOnClickListener(mOnClickListener);
        mTvTitle.setOnClickListener(mOnClickListener);
        setOnClickListener(mOnClickListener);
    }

    /**
     * Optional. When it is null, title and bar taps do nothing.
     */
    private OnDoubleClickListener mOnDoubleClickListener;

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.mOnDoubleClickListener = onDoubleClickListener;
    }
}
