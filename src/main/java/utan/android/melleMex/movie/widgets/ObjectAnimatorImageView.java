/*
 * Zooms an ImageView to twice its size on both axes with property animators, each 5000 ms run
 * playing twice, and can freeze that zoom on demand. pause only raises a flag. The next animator
 * update then pins both interpolators to the current fraction, and one frame later it sets both
 * animators back to the recorded play time. play clears the flags, so later updates drop the
 * pinned interpolator. initAnimator must run before stop or any pause handling, since it creates
 * the animators.
 */
package utan.android.melleMex.movie.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 通过ObjectAnimator 属性动画改变一个图片大小
 * 
 * 注意事项：
 * 1. 对ImageView进行放缩时，scaleType属性起到了很大的作用，若事先定义XML文件中加入scaleType设置了屏幕的铺满方式，而在动画过程中视图没有变化
 * 2. 属性动画之初，它的值已经完成了自身的改变，也就是说虽然你屏幕上是动画最初的状态，但是它已经在向结束状态完成了，我们暂停之后继续，是在结束状态的基础上开始改变
 */


@SuppressLint("NewApi")
public class ObjectAnimatorImageView extends ImageView implements ValueAnimator.AnimatorUpdateListener {
	
	/**
	 * Requested pause state: set by pause and cleared by play.
	 */
	public boolean isPause =false;//是否为暂停状态
	private AnimatorSet scaleDown1 = new AnimatorSet();;
	private ObjectAnimator scaleDownX1;
	private ObjectAnimator scaleDownY1;
	private int imgMilliSeconds =5000;/*每张图动画时长*/
	
	/**
	 * Set once the interpolators are pinned for the current pause, so pinning happens only once
	 * per pause.
	 */
	private boolean isPaused = false;/*是否已经暂停*/
	private float fraction =0;/*暂停时的进度*/
	private long mCurrentPlayTime =0;/*暂停时播放的时间*/
	/**
	 * Allows only one catch-up timer at a time while updates keep arriving during a pause.
	 */
	private boolean timerPending = false;/*是否已有等待中的恢复计时器*/
	
	public ObjectAnimatorImageView(Context context) {
		super(context);
	}

	public ObjectAnimatorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ObjectAnimatorImageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public void initAnimator(){
		

		 scaleDownX1 = ObjectAnimator.ofFloat(this, "scaleX", 2f);
		 scaleDownY1 = ObjectAnimator.ofFloat(this, "scaleY", 2f);
		 // A repeat count of 1 plays each animator twice, 10000 ms in total.
		 scaleDownX1.setRepeatCount(1);
		 scaleDownY1.setRepeatCount(1);
		 scaleDownX1.setDuration(imgMilliSeconds);
		 scaleDownY1.setDuration(imgMilliSeconds);
		
		 
		 scaleDown1.play(scaleDownX1).with(scaleDownY1);
		//开启图片放大动画效果
		 scaleDown1.start();
		 scaleDownX1.addUpdateListener(this);
		 scaleDownY1.addUpdateListener(this);
		// 动画初始化默认运行状态
		 play();
	}

	
	
	
	public long getmCurrentPlayTime() {
		return mCurrentPlayTime;
	}

	public boolean isPause() {
		return isPause;
	}


	/**
	 * 暂停
	 */
	public void pause() {
		isPause = true;	
		
	}

	

	/**
	 * 继续
	 */
	public void play() {
		
		isPause = false;
		isPaused =false;
	}
	
	public void stop( ) {
		scaleDownY1.end();  
		scaleDownX1.end();  
		scaleDown1.end(); 
	
	   
	}
	

	/**
	 * 动画暂停，已经完成的动画完成
	 */
	@SuppressLint("NewApi")
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {	
		
		if(isPause){
			if (!isPaused) {
				//记录当前播放了的时间
				mCurrentPlayTime = animation.getCurrentPlayTime();
				//记录当前的进度值
				fraction  = animation.getAnimatedFraction();				
				TimeInterpolator pin = new TimeInterpolator() {//设置一个时间差值器，固定这个值
					
					@Override
					public float getInterpolation(float input) {					
						return fraction;
					}
				};
				scaleDownX1.setInterpolator(pin);
				scaleDownY1.setInterpolator(pin);
				isPaused = true;
			}			
			//延迟一帧后恢复到暂停时的播放时间
			if (!timerPending) {
				timerPending = true;
				new CountDownTimer(ValueAnimator.getFrameDelay(),ValueAnimator.getFrameDelay()) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						timerPending = false;
						//在这里我们可以自定义的暂停操作了
						scaleDownX1.setCurrentPlayTime(mCurrentPlayTime);
						scaleDownY1.setCurrentPlayTime(mCurrentPlayTime);
					
					}
				}.start();			
			}
			
		}else {//释放动画差值器
			// Once playing again, the updating animator's interpolator is set to null, which
			// ValueAnimator treats as linear.
			animation.setInterpolator(null);
		}
		
		
	}

}
