/*
 * Shows a pop-up reminder line containing an entry's name, with enter and exit animations on its
 * inner layout. The enter animation is attached once at inflation. setShowAnimation and
 * setDismissAnimation each attach a fresh animation, replacing the current one. The caller chooses
 * when to call them and when to add or remove the view.
 */
package com.sylalin.app.widget.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.widget.Populatable;

import utan.android.melleMex.R;

public class ItemMallRemindPop extends RelativeLayout implements
        Populatable<Entry> {

    private RelativeLayout mRlRemind;
    private TextView mContent;

    public ItemMallRemindPop(Context context) {
        this(context, null);
    }

    public ItemMallRemindPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_mall_remind_pop, null);
        mContent = (TextView) convertView.findViewById(R.id.tv_content);
        mRlRemind = (RelativeLayout) convertView.findViewById(R.id.rl_remind);
        // setAnimation attaches the animation to the inner layout rather than calling
        // startAnimation on it.
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                mellemex.res.R.anim.popupwindow_enter_new);
        mRlRemind.setAnimation(animation);
        this.addView(convertView);
    }

    public void setShowAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                mellemex.res.R.anim.popupwindow_enter_new);
        mRlRemind.setAnimation(animation);
    }

    /**
     * This method only swaps in the exit animation. It does not hide or remove the view.
     */
    public void setDismissAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                mellemex.res.R.anim.popupwindow_exit_new);
        mRlRemind.setAnimation(animation);
    }

    @Override
    public void populate(Entry data) {
        // A null entry leaves the previous text in place.
        if (data != null) {
            setData(data.getName());
        }
    }

    private void setData(String data) {
        mContent.setText(data);
    }
}
