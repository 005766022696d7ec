/*
 * An overlay that shows either a loading box or a reload button, and hides itself when loading
 * ends. Its children are found in onFinishInflate, so it must be inflated from XML that contains
 * those ids. loadStart and loadFail post to a Handler, while loadEnd uses View.post. Tapping
 * reload shows the loading box again and then calls the registered callback, if there is one.
 */
package com.sylalin.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellemex.res.R;

public class LoadingView extends RelativeLayout {

    private LinearLayout loadBox;
    private TextView loadTextBtn;
    private OnReLoadCallBack mOnReLoadCallBack;

    /**
     * Bound to the looper of the thread that creates the view.
     */
    private Handler mHandler = new Handler();

    public interface OnReLoadCallBack {
        public void reLoad();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // In the layout editor the children are not looked up and no click listener is set.
        if (!isInEditMode()) {
            super.onFinishInflate();
            loadBox = (LinearLayout) findViewById(R.id.loading_load_box);
            loadTextBtn = (TextView) findViewById(R.id.loading_reload_txt_btn);
            loadTextBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The loading state is posted before the callback runs. The callback may be
                    // null.
                    loadStart();
                    if (null != mOnReLoadCallBack) {
                        mOnReLoadCallBack.reLoad();
                    }
                }
            });
        }
    }

    public void loadStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                loadBox.setVisibility(View.VISIBLE);
                loadTextBtn.setVisibility(View.GONE);
            }
        });
    }

    public void loadFail() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                loadBox.setVisibility(View.GONE);
                loadTextBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows only this view's own visibility. Changes that are posted but have not yet run are not
     * included.
     */
    public Boolean isShowing() {
        return (getVisibility() == View.VISIBLE) ? true : false;
    }

    public void loadEnd() {
        post(new Runnable() {
            @Override
            public void run() {
                // Only the whole overlay is hidden. Child visibility is left as it was, and the
                // next loadStart or loadFail sets it again.
                setVisibility(View.GONE);
            }
        });
    }

    public void setReLoadListener(OnReLoadCallBack mOnReLoadCallBack) {
        this.mOnReLoadCallBack = mOnReLoadCallBack;
    }
}
