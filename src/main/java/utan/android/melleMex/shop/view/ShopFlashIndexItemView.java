/*
 * A row for one flash-sale item that shows its title, category, discount, thumbnail, a remind
 * label and an optional background colour. A tap does one of two things, chosen by the item's
 * remind field. It either toggles a reminder or opens the special list screen. setData stores both
 * the item and an Intent from the caller, and onClick reuses that Intent. A toggle writes the new
 * state into the item itself and sends the add or cancel request on a background thread.
 */
package utan.android.melleMex.shop.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.activitys.ShopFlashSpecialListActivity;
import utan.android.melleMex.shop.modules.ShopFlashAction;
import utan.android.melleMex.shop.vo.ShopProductItem;

public class ShopFlashIndexItemView extends LinearLayout implements View.OnClickListener {
    private ShopProductItem mShopProductItem;
    private ImageView img1;
    private TextView txt1, txt2, txt3, txt4;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault)
            .showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory().cacheOnDisc().build();
    
    /**
     * The caller's Intent is reused on every navigating tap; setClass and putExtra change that
     * same object.
     */
    private Intent mIntent;

    public ShopFlashIndexItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        img1 = (ImageView) findViewById(R.id.img1);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        // txt4 is the remind label, found by the id remind.
        txt4 = (TextView) findViewById(R.id.remind);

    }

    /**
     * mIntent must be non-null if the item's remind is null or empty, because onClick then starts
     * it.
     */
    public void setData(ShopProductItem mShopProductItem, Intent mIntent) {
        initData();
        this.mShopProductItem = mShopProductItem;
        this.mIntent = mIntent;
        txt1.setText(mShopProductItem.title);
        txt2.setText(mShopProductItem.cateName);
        // A discount of "7.5" shows "7.5折"; a null or empty discount leaves txt3 blank from
        // initData.
        if (mShopProductItem.discount != null && !mShopProductItem.discount.equals("")) {
            txt3.setText(mShopProductItem.discount + "折");
        }
        ImageLoader.getInstance().displayImage(mShopProductItem.minpic, img1, options);
        // Only "1" shows the label; any other value leaves it GONE from initData.
        if(mShopProductItem.remind != null && mShopProductItem.remind.equals("1")){
        	txt4.setVisibility(View.VISIBLE);
        }
        
        // bgColor holds the hex digits without "#", so "ff6600" becomes "#ff6600";
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if(mShopProductItem.bgColor != null && !mShopProductItem.bgColor.equals("")){
        	this.setBackgroundColor(Color.parseColor("#" + mShopProductItem.bgColor));
        }
    }

    private void initData() {
        txt1.setText("");
        txt2.setText("");
        txt3.setText("");
        txt4.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // remind "0" turns the reminder on, any other non-empty value turns it off, and null or
        // empty navigates instead.
        if (mShopProductItem != null) {
            if (mShopProductItem.remind != null && !mShopProductItem.remind.equals("")) {
            	if(mShopProductItem.remind.equals("0")){
	            	txt4.setVisibility(View.VISIBLE);
	            	// The first part moves the label from 50dp right to 60dp left over 500 ms; the
	            	// second part starts at 500 ms and moves it 60dp right.
	            	Animation mAnimation = new TranslateAnimation(Tools.dip2px(getContext(), 50), -Tools.dip2px(getContext(), 60), 0, 0);
	                mAnimation.setDuration(500);
	
	                Animation mAnimation1 = new TranslateAnimation(0, Tools.dip2px(getContext(), 60), 0, 0);
	                mAnimation1.setDuration(500);
	                mAnimation1.setStartOffset(500);
	
	                // true makes the set's AccelerateInterpolator apply to both child animations.
	                AnimationSet mAnimationSet = new AnimationSet(true);
	                mAnimationSet.setInterpolator(new AccelerateInterpolator());
	                mAnimationSet.setRepeatMode(0);
	                mAnimationSet.addAnimation(mAnimation);
	                mAnimationSet.addAnimation(mAnimation1);
	                txt4.startAnimation(mAnimationSet);
	                // The item itself is changed, so the next tap and remind() both see the new
	                // state.
	                mShopProductItem.remind = "1";
            	}else{
            		mShopProductItem.remind = "0";
            		txt4.setVisibility(View.INVISIBLE);
            	}
            	// remind() reads the value just written, so "0" here means cancel.
            	remind();
            } else {
            	mIntent.setClass(getContext(), ShopFlashSpecialListActivity.class);
            	mIntent.putExtra("id", mShopProductItem.id).putExtra("title", mShopProductItem.title);
                getContext().startActivity(mIntent);
            }
        }
    }

    /**
     * Sends the item id to the add or cancel reminder call on a new thread; the returned result is
     * not used.
     */
    private void remind() {
        final UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
        mUtanRequestParameters.put("id", "" + mShopProductItem.id);
        // The flag is captured before the thread starts, so a later tap that changes remind cannot
        // change this request.
        final boolean cancel = mShopProductItem.remind.equals("0");
        // off the main thread, where Android allows no network
        new Thread() {
            public void run() {
                if (cancel) {
                    new ShopFlashAction().cancelRemind(mUtanRequestParameters);
                } else {
                    new ShopFlashAction().addRemind(mUtanRequestParameters);
                }
            }
        }.start();
    }
}
