/*
 * An ImageView that can be dragged with damped motion, springs back when released, and plays an
 * explode animation on click before it hides itself. The touch listener swaps images on down, move
 * and up, and moves the view directly with layout(). It is installed only when setOnClickListener
 * is called. newInstance places a 60x62 dp instance at the bottom right of an activity's content.
 * The setVisibility override restores the resting image each time the view is made visible.
 */
package com.sylalin.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import utan.android.melleMex.R;
import utan.android.melleMex.common.util.Tools;

public class ElasticImageView extends ImageView {

    /**
     * The left, top, right and bottom fields keep the bounds read at ACTION_DOWN so that ACTION_UP
     * can put the view back where the drag started.
     */
    private View.OnTouchListener movingEventListener = new View.OnTouchListener() {
        private int LastRawX;
        private int LastRawY;
        private int right;
        private int left;
        private int bottom;
        private int top;
        // Damping factor: the view moves 65% of the finger's travel.
        public static final double RATE = 0.65;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int type = event.getAction();

            switch (type) {
                case MotionEvent.ACTION_DOWN:
                    setImageResource(R.drawable.bear_legou_up_hand);
                    right = v.getRight();
                    left = v.getLeft();
                    top = v.getTop();
                    bottom = v.getBottom();

                    LastRawX = (int) event.getRawX();
                    LastRawY = (int) event.getRawY();

                    break ;
                case MotionEvent.ACTION_MOVE:
                    // The frame animation starts on the first move only. Later moves already see
                    // an AnimationDrawable, and ACTION_UP swaps the image back so the next drag
                    // starts the animation again.
                    if (!(getDrawable() instanceof AnimationDrawable)) {
                        setImageResource(R.anim.fram);
                        AnimationDrawable anima = (AnimationDrawable)getDrawable();
                        anima.start();
                    }

                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    int dx = rawX - LastRawX;
                    int dy = rawY - LastRawY;
                    // A move is applied only once the finger has gone more than 20 px across or
                    // more than 80 px down or up. Until then LastRawX/Y stay put, so small steps
                    // add up. Example: dx=30 and dy=0 passes, and the view shifts by
                    // (int)(30*0.65)=19.
                    if (Math.abs(dx) > 20 || Math.abs(dy) > 80){
                        dx = (int) (dx * RATE);
                        dy = (int) (dy * RATE);
                        // These locals hide the fields on purpose: each step moves from the
                        // current bounds, and the saved ACTION_DOWN bounds stay unchanged for the
                        // snap-back.
                        int right = v.getRight();
                        int left = v.getLeft();
                        int top = v.getTop();
                        int bottom = v.getBottom();
                        v.layout(left+dx, top+dy, right+dx, bottom+dy);
                        LastRawX = (int) event.getRawX();
                        LastRawY = (int) event.getRawY();
                    }
                    break ;
                case MotionEvent.ACTION_UP:
                    setImageResource(R.drawable.elastic_bear_legou_first);
                    v.layout(left, top, right, bottom);
                    break ;

            }

            // Returning false lets the view's own touch handling go on, which is what lets the
            // wrapped click listener fire.
            return false;
        }
    };

    public ElasticImageView(Context context) {
        super(context);
    }

    public ElasticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static ElasticImageView newInstance(Activity activity) {
        ElasticImageView ivBearRemind = new ElasticImageView(activity);
        FrameLayout.LayoutParams para;
        para = new FrameLayout.LayoutParams(Tools.dip2px(activity,60),  Tools.dip2px(activity,62));
        para.gravity= Gravity.BOTTOM | Gravity.RIGHT;
        // The bottom margin uses the top bar height dimension, so the view sits that far above the
        // bottom edge.
        int mMarginBottom = activity.getResources().getDimensionPixelSize(R.dimen.top_bar_pix_height);
        para.setMargins(0, 0, Tools.dip2px(activity,8), mMarginBottom);
        activity.addContentView(ivBearRemind, para);
        return ivBearRemind;
    }

    private AnimationDrawable ad;

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // Dragging is enabled only here, so a view without a click listener cannot be moved.
        setOnTouchListener(movingEventListener);
        super.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller's listener runs first, then the explosion starts and the view hides
                // itself.
                listener.onClick(v);
                onElasticClick();
            }
        });
    }

    public void onElasticClick() {
        setImageResource(R.drawable.explosion_clound01);
        setImageResource(R.anim.explode);
        // R.anim.explode must be an animation list; any other drawable here throws
        // ClassCastException.
        ad = (AnimationDrawable)this.getDrawable();
        ad.start();

        int duration = 0;
        // The hide delay is the sum of all frame durations. For example, 5 frames of 100 ms hide
        // the view after 500 ms.
        for (int i = 0; i < ad.getNumberOfFrames(); ++i){
            duration += ad.getDuration(i);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }, duration);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE resets the image. GONE, including the hide after the explosion, leaves the
        // current image as it is.
        switch (visibility) {
            case VISIBLE:
                setImageResource(R.drawable.elastic_bear_legou_first);
                break;
            default:
                break;
        }
        super.setVisibility(visibility);
    }

}
