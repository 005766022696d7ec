/*
 * Plays a full-screen banner slideshow from image file names passed in the "bigbanner" extra, then
 * closes itself. A background task decodes the files from the cache folder's ad directory, and one
 * ImageView per bitmap is fed to a ViewPager. A single-thread scheduler started in onStart
 * advances currentItem every 3 seconds and posts message 1 to the handler. When the index wraps,
 * the handler starts ChangeTask instead, which posts message 2 two seconds later to finish the
 * activity. The scheduler thread and the page listener share currentItem under the pager's lock.
 */
package utan.android.melleMex.ad.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylalin.net.CacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.adapter.LunBoAdapter;
import utan.android.melleMex.util.ImageUtils;

public class BigBannerActivity extends BaseActivity {

	private static String TAG = BigBannerActivity.class.getSimpleName();
	private List<String> banners = new ArrayList<String>();

	private ImageView adView;
	/**
	 * Sized to the banner count in initData and filled by index in the background task.
	 */
	private Bitmap bitmaps[];
	/**
	 * Index for the animation-based display in initAnimation. It is separate from currentItem,
	 * which the pager uses.
	 */
	private int i = 0;

	private Animation mAnimation;
	private Animation mNextAnimation;

	private LunBoAdapter lunBoAdapter;
	private ViewPager viewPager;
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Written by the scheduler thread and by onPageSelected on the main thread. volatile makes
	 * each write visible to the other thread.
	 */
	private volatile int currentItem = 0;

	// 切换任务
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Runs on the main thread. Message 1 shows currentItem, or starts ChangeTask once currentItem
	 * has wrapped to the first banner after the last one was shown; message 2 finishes the
	 * activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With three banners the ticks give 1, 2, then 0. The 0 tick, which comes after
				// the last page, starts the finish sequence instead of turning to page 0. With a
				// single banner the first tick already gives 0.
				if (currentItem > 0) {
					viewPager.setCurrentItem(currentItem);
				} else {
					new ChangeTask().execute();
				}
				break;
			case 2:
				finish();
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_big_banner);
		initData();
	}

	private void initData() {
		banners = getIntent().getStringArrayListExtra("bigbanner");
		// With no banner list nothing is loaded, the pager is never set, and ScrollTask returns
		// early on every tick.
		if (banners != null && banners.size() > 0) {
			bitmaps = new Bitmap[banners.size()];
			drawBanner();
		}
	}

	private void drawBanner() {
		new AsyncTask<Object, Object, Bitmap[]>() {

			@Override
			protected Bitmap[] doInBackground(Object... params) {
				for (int i = 0; i < banners.size(); i++) {
					String filePath = CacheManager.getCacheFolder()
							+ "/ad/" + banners.get(i);
					Bitmap bitmap = ImageUtils.getBitmapByPath(filePath);
					bitmaps[i] = bitmap;
				}
				return bitmaps;
			}

			@Override
			protected void onPostExecute(Bitmap[] result) {
				super.onPostExecute(result);
				// result is the bitmaps array itself, so its length equals the banner count.
				if (result != null && result.length > 0) {
					beginAd();
				}
			}

		}.execute();
	}

	// 控件的Id
	private int _BEGINID = 5000;

	protected void beginAd() {
		for (int i = 0; i < banners.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Ids start at 5000 and rise by banner index, so the third banner gets 5002.
			imageView.setId(_BEGINID + i);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(params);
			imageView.setImageBitmap(bitmaps[i]);
			imageViews.add(imageView);
		}
		lunBoAdapter = new LunBoAdapter();
		lunBoAdapter.addImageviews(imageViews);
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(lunBoAdapter);
		// The listener keeps currentItem in step when the user swipes, so the next tick advances
		// from the page the user chose.
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	public void onStart() {
		// A new scheduler is made on each start because onStop shuts the previous one down. The
		// first tick comes after 1 second, then one every 3 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Builds two animations that hand off to each other. When either ends, adView shows bitmaps[i]
	 * and the other one starts; the first one also advances i or finishes the activity. adView
	 * must be set before either animation ends. Returns this for chaining.
	 */
	public BigBannerActivity initAnimation() {
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_alpha_set_two);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				adView.setImageBitmap(bitmaps[i]);
				adView.startAnimation(mNextAnimation);
				// On the last bitmap, for example i == 2 of three, the activity finishes instead
				// of advancing.
				if (i == bitmaps.length - 1) {
					finish();
				} else {
					i++;
				}

			}
		});

		mNextAnimation = AnimationUtils
				.loadAnimation(this, R.anim.scale_alpha_set_one);
		mNextAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						adView.setImageBitmap(bitmaps[i]);
						adView.startAnimation(mAnimation);
					}
				});
		return this;
	}

	private class ScrollTask implements Runnable {
		public void run() {
			// the pager is set once the banners are loaded; until then there is nothing to turn
			if (viewPager == null) {
				return;
			}
			// Locks on the pager so this increment and the assignment in onPageSelected do not
			// interleave.
			synchronized (viewPager) {
				// Runs on the executor thread and only touches the pager through the handler. The
				// index wraps after the last banner.
				currentItem = (currentItem + 1) % banners.size();
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// Takes the same lock as ScrollTask, so a swipe and a tick cannot overwrite each other
			// mid-update.
			synchronized (viewPager) {
				currentItem = position;
			}
			oldPosition = position;
		}
	}

	// 抽象类AsyncTask：第一个泛型：参数类型，第二个泛型：更新进度的泛型，第三个泛型是onPostExecute的参数类型
	class ChangeTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Does no background work; it serves only to reach onPostExecute.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread; the finish message comes 2 seconds later,
			// without holding that thread
			handler.sendEmptyMessageDelayed(2, 2000);
		}
	}
}
