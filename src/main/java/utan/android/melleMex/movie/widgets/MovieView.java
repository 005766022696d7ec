/*
 * Plays a slideshow "movie" inside a list item: populate parses a JSON string into frames and
 * builds one page per frame, with the frame's images loaded through the shared ImageLoader, then
 * hands the pages to an AnimationRelativeLayout. Every image load that succeeds, fails or is
 * cancelled adds to loaded_size. movieStart polls once a second until loaded_size matches
 * img_size, then restarts the slideshow and starts the looping music. MovieOnClickListener handles
 * taps and toggles playback, music and screen orientation. Detaching from the window cancels the
 * poll and releases the player.
 */
package utan.android.melleMex.movie.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.movie.core.movieHelper;
import utan.android.melleMex.movie.entity.frameEntity;

public class MovieView extends LinearLayout{
	
	private DisplayImageOptions options;//DisplayImageOptions是用于设置图片显示的类
	private Activity pActivity;
	
	private RelativeLayout user_content_movie;//用户视频滚动王
	private ProgressBar progress_loading;
	private AnimationRelativeLayout animationRelativeLayout;
	private ImageView img_play;
	private ImageView img_music_open;
	private ImageView img_music_close;
	private ImageView img_make;
	private ImageView img_big;
	
	/**
	 * Called with this MovieView as the clicked view when the make button is tapped; while it is
	 * null the tap does nothing.
	 */
	private View.OnClickListener mOnMakeClickListener;
	
	/**
	 * Counts image loads that ended in success, failure or cancellation; movieStart waits until it
	 * equals img_size.
	 */
	private int loaded_size =0;
	/**
	 * Number of images requested across all frames of every setData call.
	 */
	private int img_size =0;
	/**
	 * Delay of the loading poll in movieStart, both before the first check and between checks.
	 */
	private int intervalMilliSeconds = 1000;
	/**
	 * Held in a field so the poll can repost or remove itself, and so onDetachedFromWindow can
	 * cancel it.
	 */
	private Runnable runnable;
	private Handler handler = new Handler();
	/**
	 * Suffix of the raw resource name that musicStart builds; while it is null musicStart plays
	 * nothing.
	 */
	private String music_id ;
	/**
	 * Created lazily by musicStart; released and set back to null on detach.
	 */
	private  MediaPlayer mMediaPlayer;
	
	public MovieView(Context context) {
		this(context,null);
	}
	public MovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDisplayImage();
		initView();
	}
	public void setOnMakeClickListener(View.OnClickListener mOnMakeClickListener) {
		this.mOnMakeClickListener = mOnMakeClickListener;
	}
	@Override
	protected void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();
		// Cancels a pending load poll so it cannot change views or start music after the view is
		// gone.
		handler.removeCallbacks(runnable);
		progress_loading.setVisibility(View.GONE);
		img_play.setVisibility(View.VISIBLE);
		musicStop();
		
		// Dropping the released player lets a later musicStart build a fresh one.
		if(mMediaPlayer!=null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	private void initView() {
		// Inflated without a parent and then added as this layout's only child.
		View contentView =	((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mamabweibo_list_item_movie, null);
		
		animationRelativeLayout = (AnimationRelativeLayout) contentView.findViewById(R.id.rl_animation);
		animationRelativeLayout.setOnClickListener( new MovieOnClickListener());/*点击视频view*/
		user_content_movie =(RelativeLayout) contentView.findViewById(R.id.user_content_movie);
		img_play = (ImageView)contentView.findViewById(R.id.img_play);
		img_play.setVisibility(View.VISIBLE);
		progress_loading = (ProgressBar)contentView.findViewById(R.id.progress_loading);
		img_play.setOnClickListener(new MovieOnClickListener());/*点击播放暂停音乐*/
		img_music_open = (ImageView) contentView.findViewById(R.id.img_music_open);
		img_music_close = (ImageView) contentView.findViewById(R.id.img_music_close);
		img_big = (ImageView) contentView.findViewById(R.id.img_big);
		img_big.setOnClickListener(new MovieOnClickListener());/*点击视频放大,旋转90度*/
		img_make = (ImageView) contentView.findViewById(R.id.img_make);
		img_make.setOnClickListener(new MovieOnClickListener());/*点击马上制作*/
		
		addView(contentView);
	}
	/**
	 * Needs pActivity to be set whenever a frame has a single image, because the screen width is
	 * read from it.
	 */
	private void setData(String json){
		// 加载动画

		animationRelativeLayout.init(mMediaPlayer,img_play,img_music_open,img_music_close
				,img_big,img_make);
		// In landscape the movie area is stretched to the full display size.
		if(pActivity!=null&&getContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			Display display = pActivity.getWindowManager().getDefaultDisplay();
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(display.getWidth(), display.getHeight());
			user_content_movie.setLayoutParams(layoutParams);
		}
		
		List<frameEntity> frames =	new movieHelper().frameParser(json);
		
		
		ArrayList<View> resourceList = new ArrayList<View>();
		// A null frame list leaves the slideshow with no pages and no interval set.
		if(frames!=null){
			for (int i = 0; i < frames.size(); i++) {
				String title = frames.get(i).get_title();
				ArrayList<String> imgs = frames.get(i).get_images();
				
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.mamabweibo_list_item_movie_img, null);
				RelativeLayout v = (RelativeLayout)view;
				
				LinearLayout v_img = (LinearLayout)v.findViewById(R.id.llayout_img);
				TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
				
				if(!TextUtils.isEmpty(title)){
					tv_title.setText(title);
				}
				
				//默认隐藏
				for (int j = 0; j < 3; j++) {
					LinearLayout v_img_b =(LinearLayout) v_img.getChildAt(j);
					ImageView childAt =(ImageView) v_img_b.getChildAt(j);
					v_img_b.setVisibility(View.GONE);
				}
				// The j-th image goes into the j-th container, so a frame may carry no more images
				// than llayout_img has containers; containers with no image stay hidden.
				for (int j = 0; j < imgs.size(); j++) {
					
					// Counted before the load is requested, so img_size is final once setData
					// returns while loaded_size may still be rising.
					img_size++;
					LinearLayout v_img_b =(LinearLayout) v_img.getChildAt(j);
					ImageView img =(ImageView) v_img_b.getChildAt(0);
					ImageLoader.getInstance().displayImage(imgs.get(j),img, options, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// A failure still counts as loaded, so a broken URL does not hold back
							// playback forever.
							loaded_size++;
							
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

							loaded_size++;
							Drawable drawable =  null;
							// Reads back the file the loader stored because of cacheOnDisc in
							// initDisplayImage.
							File mFile = ImageLoader.getInstance().getDiscCache().get(imageUri);
							//若该文件存在
							if (mFile.exists()) {
								 BitmapFactory.Options decodeOptions =  new BitmapFactory.Options(); 
								 // Decodes at 1/32 of each side in 16-bit colour; for example, a
								 // 1024x768 file gives a 32x24 bitmap used as a low-resolution row
								 // background.
								 decodeOptions.inSampleSize = 32;
								 decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
								 Bitmap mBitmap = BitmapFactory.decodeFile(mFile.getPath(), decodeOptions);

								if (mBitmap != null) {
								 drawable = new BitmapDrawable(mBitmap);
						
								}
							}
							if (drawable!=null) {
								// The row background is shared by all images of the frame, so the
								// last load to finish sets it.
								v_img.setBackgroundDrawable(drawable);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							// Cancellation also counts, for the same reason as failure.
							loaded_size++;
							
						}
					});
					v_img_b.setVisibility(View.VISIBLE);
					// 根据图片的数量分配相应的LayoutParams
					if(imgs.size()==2){
						v_img_b.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));/*2张图下面是单张图片的宽1.5倍*/
					}else if(imgs.size()==1)
					{
						v_img_b.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,3f));/*1张图下面是单张图片的宽三倍*/
						img.setScaleType(ScaleType.CENTER_CROP);
						  
						// With a single image, it fills its container, with side margins chosen
						// from the screen width.
						LinearLayout.LayoutParams img_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1);
						// 根据手机分辨率进行设置（只有在1张图的时候设置）//获取当前屏幕的大小
			            DisplayMetrics dm = new DisplayMetrics();  
		                
			            pActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		                int width = dm.widthPixels;  
		                int h_px = 100;
		                // The initial 100 is always overwritten. Widths of 1080 or more give 300
		                // px, 720 to 1079 give 200, and anything narrower gives 120; for example,
		                // an 800 px screen gets 200 px on each side.
		                if(width==1080||width>1080){  
		                    h_px = 300;  
		                }else if(width==720||width>720&&width<1080){  
		                    h_px = 200;  
		                }else if(width==480||width>=540&&width<720){  
		                    h_px = 120;  
		                }else{  
		                    h_px = 120;  
		                }  
		                img_LayoutParams.setMargins(h_px, 0, h_px, 0);
										
		               img.setLayoutParams(img_LayoutParams);
		                
					}
							
					
				}
				
				resourceList.add(view);
			}
			animationRelativeLayout.setInterval(3000);
			animationRelativeLayout.setArrayViews(resourceList,getContext());
		}
		
	}
	
	/**
	 * pActivity must be set before setData, which reads it; music_id is only read later by
	 * musicStart, so it may follow.
	 */
	public void populate(Activity activity,String json,String music) {
		
		this.pActivity = activity;
		setData(json);
		music_id = music;
		
	}
	
	
	/**
	 * Toggles playback. A running slideshow is paused, its play and make buttons are shown and the
	 * music is paused; otherwise movieStart begins waiting for the images.
	 */
	public void playMovie(){
		img_play.setEnabled(false);
		if (animationRelativeLayout.runFlag) {
			animationRelativeLayout.pause();
			img_play.setVisibility(View.VISIBLE);
			img_make.setVisibility(View.VISIBLE);
			musicStop();
		} else {
			movieStart();
		}
		img_play.setEnabled(true);
	}
	
	/**
	 * Each check compares the counters; for example, with 4 images and 3 loaded it shows the
	 * spinner and checks again 1000 ms later.
	 */
	private void movieStart() {
		runnable = new Runnable() {  
	         public void run() {  
	             // 图片全部加载完成后才开始播放，否则继续等待
	             if(loaded_size == img_size){
					musicStart();

					progress_loading.setVisibility(View.GONE);
					animationRelativeLayout.restart();
					img_play.setVisibility(View.GONE);
					img_make.setVisibility(View.GONE);
					// Removes any further copy of this poll that is still queued.
					handler.removeCallbacks(runnable);
				}else{
					progress_loading.setVisibility(View.VISIBLE);
					img_play.setVisibility(View.GONE);
					handler.postDelayed(runnable, intervalMilliSeconds);  
				}
	         }  
	    };
	    handler.postDelayed(runnable, intervalMilliSeconds); 
	}
	
	/**
	 * One listener type serves every clickable child and dispatches on the view id.
	 */
	class MovieOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The slideshow area and the play button toggle playback exactly as playMovie does.
			if (v.getId() == R.id.rl_animation) {
				v.setEnabled(false);
				if (animationRelativeLayout.runFlag) {
					animationRelativeLayout.pause();
					img_play.setVisibility(View.VISIBLE);
					img_make.setVisibility(View.VISIBLE);
					musicStop();
				} else {
					movieStart();
				}
				v.setEnabled(true);
			}else if (v.getId() == R.id.img_play) {
				v.setEnabled(false);
				if (animationRelativeLayout.runFlag) {
					animationRelativeLayout.pause();
					img_play.setVisibility(View.VISIBLE);
					img_make.setVisibility(View.VISIBLE);
					musicStop();
				} else {
					movieStart();
				}
				v.setEnabled(true);
			}else if (v.getId() == R.id.img_music_close) {
				// The close icon is shown while the music is off, so tapping it turns the music
				// on; the open icon does the opposite.
				musicStart();

			}
			else if (v.getId() == R.id.img_music_open) {
				musicStop();
			}
			else if (v.getId() == R.id.img_make) {
				if (mOnMakeClickListener!=null)
					mOnMakeClickListener.onClick(MovieView.this);
			}else if (v.getId() == R.id.img_big) {
				// Flips the requested orientation after stopping the music; pActivity must already
				// have been set by populate.
				if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
					musicStop();
					pActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
					musicStop();
					pActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
	}

	
	public void musicStart(){
		// The icons switch to "on" even when there is no music_id.
		img_music_close.setVisibility(View.GONE);
		img_music_open.setVisibility(View.VISIBLE);
		// 设置 mMediaPlayer 循环播放
		if (music_id != null) {
			String music =  "movie_"+music_id;
			if(mMediaPlayer==null){
				// The player is built only once, from the raw resource "movie_" plus music_id; for
				// example, music "3" loads raw/movie_3. With no such resource the movie plays
				// without music.
				mMediaPlayer = createLocalMp3(music);
				if (mMediaPlayer == null) {
					return;
				}
				mMediaPlayer.setLooping(true);
				// The slideshow stops the music when it ends: it gets the player now that there is one.
				animationRelativeLayout.init(mMediaPlayer,img_play,img_music_open,img_music_close
						,img_big,img_make);
			}
			try {
				// prepare is valid right after createLocalMp3's stop. On a resume the player is
				// paused, so prepare throws IllegalStateException, which is caught, and start then
				// continues from where musicStop paused.
				mMediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mMediaPlayer.start();
			
		}
		
	}
	public void musicStop(){
		// Always shows the "off" icon; the player is paused rather than stopped, so musicStart can
		// resume it.
		img_music_close.setVisibility(View.VISIBLE);
		img_music_open.setVisibility(View.GONE);
		if (mMediaPlayer!=null&& mMediaPlayer.isPlaying())
			mMediaPlayer.pause();
	}
	
	
	
	private void initDisplayImage() {
		// Initialises the process-wide ImageLoader with defaults on every construction. The
		// options cache in memory and on disk, and the disk copy is what onLoadingComplete reads
		// back.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));
		options = new DisplayImageOptions.Builder()
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware,
							LoadedFrom loadedFrom) {

						Bitmap newbM;
						try {
							int bw = bitmap.getWidth();
							int bh = bitmap.getHeight();
							
							int iw = imageAware.getWidth();
							
							// Scales uniformly so the bitmap width matches the target width; for
							// example, a 400x300 bitmap in an 800-wide view becomes 800x600. A
							// zero size, such as an unmeasured view, keeps the original.
							if (bw > 0 && bh > 0 && iw > 0) {
								// 计算缩放比例
								Matrix matrix = new Matrix();
								float scaleWidth = (float) iw / bw;// 按照图片的宽度来计算
								// 取得想要缩放的matrix参数
								matrix.reset();
								matrix.postScale(scaleWidth, scaleWidth);

								// 得到新的图片
								newbM = Bitmap.createBitmap(bitmap, 0, 0, bw, bh,
										matrix, true);
							} else {
									newbM = bitmap;
							}
	
						} catch (OutOfMemoryError e) {
							// When memory runs out, the unscaled bitmap is shown instead.
							newbM = bitmap;
							L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
						}
						imageAware.setImageBitmap(newbM);
					}
				}).cacheInMemory(true).cacheOnDisc(true)
				.build();//构建完成
	}
	public void showAnimation(View mView){
		// Requires an Activity context.
		android.view.Display display = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
		// Sets the view's width to the display height and its height to the display width, then
		// rotates it 90 degrees over 3000 ms and keeps the end state. The pivot uses the view's
		// size from before the new params are laid out.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(display.getHeight(), display.getWidth());
		mView.setLayoutParams(layoutParams);
		/* 设置旋转方向和角度 */  
		float centerX = mView.getWidth() / 2.0f;  
		float centerY = mView.getHeight() / 2.0f;  
		 RotateAnimation rotateAnimation = new RotateAnimation(0, 90, centerX, centerY);

		
		    // 设置动画持续时间  
		rotateAnimation.setDuration(3000);  
		  
		// 保持旋转后的角度  
		rotateAnimation.setFillAfter(true);  
		  
		// 设置动画开始  
		mView.startAnimation(rotateAnimation);
	}
	
	/**
	 * 加载音乐
	 */
	public MediaPlayer createLocalMp3(String filePath){
		int id = getResources().getIdentifier(filePath, "raw",getContext().getPackageName());
		// No raw resource has the name (id 0): no player, and musicStart plays no music.
		MediaPlayer mp = id == 0 ? null : MediaPlayer.create(getContext(), id);
		// MediaPlayer.create returns a prepared player, or null when it can't. Stopping it here
		// puts it in the state musicStart expects before it calls prepare.
		if (mp != null) {
			mp.stop();
		}
		return mp;
	}
	   /**
     * 按正方形裁切图片
     */
    public Bitmap CreateBackground(Bitmap bitmap, int edgeLength) {
        // A null bitmap or a non-positive edge gives null.
        if (null == bitmap || edgeLength <= 0) {
            return null; 
        }
       
        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
       
        // Only images larger than the edge on both sides are cut; any other input bitmap is
        // returned itself.
        if (widthOrg > edgeLength && heightOrg > edgeLength) {
         
            // Scales the shorter side to edgeLength, keeping the ratio, then crops the centre. For
            // example, 800x600 with an edge of 300 scales to 400x300 and is cropped from x 50, y 0
            // to 300x300.
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;
         
            try{
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            }
            catch(Exception e){
                // Any failure here returns null rather than the original bitmap.
                return null;
            }
         
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;
            try{
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                scaledBitmap.recycle();
            }
            catch(Exception e){
                return null;
            }
        }
        return result;
    }
  
}
