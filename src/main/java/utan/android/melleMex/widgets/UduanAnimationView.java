/*
 * Shows a frame animation with a message for a fixed time. onFinishInflate loads the frame
 * drawable and the exit animation. startPlay sets the text and runs the frames, then after 1200 ms
 * stops them, hides the view and plays the exit animation.
 */
package utan.android.melleMex.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utan.android.melleMex.R;

/**
 * 播放U豆动画及提示文字的组件
 */
public class UduanAnimationView extends LinearLayout {
	private ImageView ydou_img;
	private TextView ydou_txt;
	private Animation myAnimation;
	private AnimationDrawable mAnimationDrawable;
	
	public UduanAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * fuction:开始动画
	 * @return void
	 */
	public void startPlay(String msg) {
		ydou_txt.setText(msg);
		mAnimationDrawable.start();
		setVisibility(VISIBLE);
		
		// new Handler() binds to the calling thread's looper, so startPlay must be called from a
		// thread that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mAnimationDrawable.stop();
				UduanAnimationView.this.setVisibility(INVISIBLE);
				UduanAnimationView.this.startAnimation(myAnimation);
			}
		}, 1200);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ydou_img = (ImageView) findViewById(R.id.ydou_img);
		ydou_txt = (TextView) findViewById(R.id.ydou_txt);
		ydou_img.setImageResource(R.anim.udou_animation);
		// The image resource is a frame list, so its drawable can be cast to AnimationDrawable;
		// startPlay depends on this having run.
		mAnimationDrawable = (AnimationDrawable) ydou_img
				.getDrawable();
		myAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.udou_animation_box);
	}

}
