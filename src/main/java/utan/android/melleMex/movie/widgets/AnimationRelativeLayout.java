/*
 * Plays a slideshow by swapping one prepared item view at a time into this layout on a Handler
 * timer. Item views must come through setArrayViews, and the player and control images through
 * init, before playback starts. restart posts startView, which shows an item with a scale
 * animation, advances the index and reposts itself every interval. After the last item, StopView
 * returns to the first item with its images hidden, shows the control images and pauses the
 * player.
 */
package utan.android.melleMex.movie.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import utan.android.melleMex.R;

public class AnimationRelativeLayout extends RelativeLayout {
	public boolean runFlag = false;
	public boolean isPause = false;
	public boolean isLast = false;
	private ArrayList<View> viewList = new ArrayList<View>();// 视图集合
	/**
	 * Delay in milliseconds between items, and between the last item and StopView.
	 */
	private int intervalMilliSeconds = 2000;
	private int currentItemNumber = 0;
	private RelativeLayout currentView;
	private Handler handler = new Handler();
	private Handler handler_stop = new Handler();
	private boolean initialFlag = true;
	private Context mContext;
	private ImageView img_play;
	private ImageView img_music_open;
	private ImageView img_music_close;
	private ImageView img_big;
	private ImageView img_make;
	private Animation mAnimation;
	private CustomAnimationSet mCustomAnimationSet;
	private MediaPlayer mMediaPlayer;
	/**
	 * In setView these ids choose whether item images are hidden, shown still, or shown animated.
	 */
	static final int ID_BTN_PLAY =1001;
	static final int ID_BTN_PAUSE =1002;
	static final int ID_BTN_STOP =1003;

	public AnimationRelativeLayout(Context context) {
		super(context);
	}

	public AnimationRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void init(MediaPlayer mMediaPlayer , ImageView img_play , ImageView img_music_open ,ImageView img_music_close , ImageView img_big,ImageView img_make){
		this.mMediaPlayer = mMediaPlayer;	
		this.img_play = img_play;
		this.img_music_open = img_music_open;
		this.img_music_close = img_music_close;
		this.img_big = img_big;
		this.img_make = img_make;
		
	}
	public void setInterval(int milliSeconds) {
		this.intervalMilliSeconds = milliSeconds;
	}

	public void setArrayViews(ArrayList<View> list, Context context) {
		mContext = context;
		viewList = list;

	}

	public int viewCount() {
		return viewList.size();
	}

	public void stop() {
		runFlag = false;
		isPause = false;
		handler.removeCallbacks(startView);
		// Clamps the index because startView leaves it one past the item shown. With 3 views,
		// after item 2 shows the index is 3, so item 2 is shown. Type 1 matches none of the ids,
		// so the images keep their current state.
		setView(currentItemNumber < viewCount() ? currentItemNumber : viewCount() - 1,1);
		if(mCustomAnimationSet!=null){
			mCustomAnimationSet.cancel();
			mCustomAnimationSet.reset();
		}
	}
	public void pause() {
		isPause = true;
		runFlag = false;
		handler.removeCallbacks(startView);
		handler_stop.removeCallbacks(StopView);
		// Steps back one because startView has already advanced past the item on screen. After
		// item 2 shows, the index is 3, so pause shows item 2 again and restart resumes there.
		currentItemNumber = currentItemNumber!=0?(currentItemNumber-1):0;
		setView(currentItemNumber,ID_BTN_PAUSE);
	}

	public void restart() {
		runFlag = true;
		isPause = false;
		handler.post(startView);
	}

	
	@SuppressLint("NewApi")
	private void setView(int item,int type) {
		currentView = (RelativeLayout) viewList.get(item);
		// Removing first is required: addView rejects a view that still has a parent, so
		// re-showing the attached item would throw.
		this.removeAllViews();
		this.addView(currentView);
		LinearLayout llayout_img = (LinearLayout)currentView.findViewById(R.id.llayout_img);
		TextView tv_title =(TextView)currentView.findViewById(R.id.tv_title);
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.movies_img_scale);
		mCustomAnimationSet = new CustomAnimationSet(true);
		mCustomAnimationSet.addAnimation(mAnimation);
		// Each item must hold R.id.llayout_img whose children are LinearLayouts. Only the first
		// child of each is changed, and only when it is an ImageView. All such images share the
		// one new animation set.
		for(int i=0 ; i<llayout_img.getChildCount() ; i++){
			LinearLayout llayout_img_b = (LinearLayout)llayout_img.getChildAt(i);
			View view = llayout_img_b.getChildAt(0);
			if(view instanceof ImageView){
				ImageView img = (ImageView) llayout_img_b.getChildAt(0);
				if(type == ID_BTN_STOP){
					tv_title.setVisibility(View.GONE);
					img.setVisibility(View.GONE);
					img.clearAnimation();
				}else if(type == ID_BTN_PAUSE){
					tv_title.setVisibility(View.VISIBLE);
					img.setVisibility(View.VISIBLE);
					img.clearAnimation();
				}else if(type == ID_BTN_PLAY){
					tv_title.setVisibility(View.VISIBLE);
					img.setVisibility(View.VISIBLE);
					img.setAnimation(mCustomAnimationSet);
									
				}
			}
		}								
	}

	private int getItemCount() {
		return viewList.size();
	}

	/**
	 * isLast is true only when the index equals the count exactly, while the result is true for
	 * any index at or past the count.
	 */
	private Boolean isOverMax() {
		if (currentItemNumber == viewCount()) {
			isLast = true;
		} else {
			isLast = false;
		}
		if (currentItemNumber < viewCount()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (initialFlag) {
			initialFlag = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		runFlag = false;
		handler.removeCallbacks(startView);
		super.onDetachedFromWindow();
	}

	// 自定义addView动画执行内容
	Runnable startView = new Runnable() {
		@Override
		public void run() {
			if (runFlag && getItemCount() > 0 && !isPause) {
				setView(currentItemNumber,ID_BTN_PLAY);
				currentItemNumber++;
				// 播放到最后一张后，间隔一段时间停止
				if (isOverMax() && !isPause) {
					handler_stop.postDelayed(StopView, intervalMilliSeconds);
				}
				handler.postDelayed(this, intervalMilliSeconds);
			}
		}
	};
	Runnable StopView = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(startView);
			currentItemNumber = 0;
			isPause = false;
			runFlag = false;			
			setView(currentItemNumber,ID_BTN_STOP);
			img_music_close.setVisibility(View.VISIBLE);
			img_music_open.setVisibility(View.GONE);
			img_play.setVisibility(View.VISIBLE);
			img_make.setVisibility(View.VISIBLE);
			img_big.setVisibility(View.VISIBLE);
			if(mMediaPlayer!=null){
				// The player is MovieView's, which plays it again on the next start and releases it
				// when detached: it is only paused here.
				mMediaPlayer.pause();
			}					
		}
	};

	class CustomAnimationSet extends AnimationSet {

		private Animation.AnimationListener mCustomAnimationSetListener;
		public CustomAnimationSet(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public CustomAnimationSet(boolean shareInterpolator) {
			super(shareInterpolator);
		}
		@Override
		public void setAnimationListener(
				Animation.AnimationListener listener) {
			super.setAnimationListener(listener);
			mCustomAnimationSetListener = listener;
		}
		@Override
		public void cancel() {
			// Rather than calling the base cancel, this fires the saved listener's onAnimationEnd
			// only for a running set, then resets the start time.
			if (hasStarted() && !hasEnded()) {
				if (mCustomAnimationSetListener != null) {
					mCustomAnimationSetListener.onAnimationEnd(this);
				}
			}
			setStartTime(0);
		}
	}
}
