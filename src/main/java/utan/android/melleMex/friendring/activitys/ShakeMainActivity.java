/*
 * Shake screen: a strong accelerometer reading clicks the shake box, which plays a sound, runs a
 * door animation on two images and fetches one user from the server in the background. The fetched
 * user's name, baby age and avatar fill a user box that slides in, and the box's tag keeps the
 * userid so tapping it opens that user's home page. The isLoadcomple flag links these steps: it is
 * cleared when a fetch starts and set again when it ends, so shakes during a fetch are dropped.
 * The sensor listener lives between onResume and onPause, and the sound pool from onCreate to
 * onDestroy.
 */
package utan.android.melleMex.friendring.activitys;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.friendring.modules.FriendRingAction;

/**
 * 摇一摇
 * 
 */
public class ShakeMainActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {

	private ImageView imageTop;
	private ImageView imageBottom;
	private LinearLayout shake_box;

	private LinearLayout shake_user_box;
	private TextView nick;
	private TextView babystate;
	private ImageView userImg;
	/**
	 * Avatar options: shanchangdefault shows while loading and when the URI is empty; images are
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	private FriendRingAction mFriendRingAction;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private SensorManager mSensorManager = null;
	/**
	 * True when no fetch is running; onClick starts a new shake only while it is true.
	 */
	private boolean isLoadcomple = true;
	/**
	 * Milliseconds for each half of the door animation, and also the delay before the second half
	 * starts.
	 */
	private long durationTime = 800;
	private SoundPool mSoundPool;
	private int soundID;
	private ProgressBar progressBar1;
	private AnimationSet topAnimationSet;
	private AnimationSet bottomAnimationSet;
	private AnimationSet userInfoAnimationSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_shake);

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory().cacheOnDisc()
				.build();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Allows up to 10 simultaneous streams on the music stream; the shake sound is loaded once
		// here and played by its id on each shake.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundID = mSoundPool.load(this, R.raw.shake_sound, 0);

		mFriendRingAction = new FriendRingAction();

		initView();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Any axis above 16 m/s² counts as a shake; gravity alone gives about 9.8, so a device
			// lying still does not trigger it. The click goes through onClick, so the isLoadcomple
			// check also drops the burst of events a single shake produces once a fetch is
			// running.
			if ((Math.abs(values[0]) > 16 || Math.abs(values[1]) > 16 || Math.abs(values[2]) > 16)) {
				shake_box.performClick();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps sensor events from arriving while
		// the screen is not in front.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onStop() {
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	public void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mSoundPool.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shake_box:
			if (isLoadcomple) {
				startdoorAnimation();
				// Plays once (loop 0) at 1.5 times the normal rate.
				mSoundPool.play(soundID, 3, 3, 0, 0, 1.5f);
				loadShakeData();
			}
			break;
		case R.id.shake_user_box:
			// The tag holds the userid set by loadShakeData; the home page opens only when it is
			// not empty.
			String userid = String.valueOf(v.getTag());
			if (!userid.equals("")) {
				SylalinApplication.getInstance().gotoUserHomePage(this, userid);
			}
			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void initView() {
		imageTop = (ImageView) findViewById(R.id.shake_top_img);
		imageBottom = (ImageView) findViewById(R.id.shake_bottom_img);
		shake_box = (LinearLayout) findViewById(R.id.shake_box);
		shake_user_box = (LinearLayout) findViewById(R.id.shake_user_box);
		nick = (TextView) findViewById(R.id.shake_user_txt1);
		babystate = (TextView) findViewById(R.id.shake_user_txt2);
		userImg = (ImageView) findViewById(R.id.shake_user_img);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		shake_box.setOnClickListener(this);
		shake_user_box.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		initAnimation();
	}

	/**
	 * 摇一摇动画
	 */
	private void initAnimation() {
		// Each set is built once and reused by every shake.
		if (topAnimationSet == null) {
			topAnimationSet = AnimationSetMove();
			// The top image moves 150 px up over 800 ms, then a second move delayed by 800 ms
			// takes it 150 px down; the bottom image mirrors this, so the pair opens and closes
			// over 1600 ms.
			topAnimationSet.addAnimation(getTranslateAnimation(0, -150, durationTime, 0));
			topAnimationSet.addAnimation(getTranslateAnimation(0, 150, durationTime, durationTime));
		}
		if (bottomAnimationSet == null) {
			bottomAnimationSet = AnimationSetMove();
			bottomAnimationSet.addAnimation(getTranslateAnimation(0, 150, durationTime, 0));
			bottomAnimationSet.addAnimation(getTranslateAnimation(0, -150, durationTime,
					durationTime));
		}
		if (userInfoAnimationSet == null) {
			userInfoAnimationSet = AnimationSetMove();
			// Slides the user box from 200 px below its place up to it over 800 ms, with no delay.
			userInfoAnimationSet.addAnimation(getTranslateAnimation(200, 0, 800, 0));
		}
	}

	/**
	 * 开关门动画
	 */
	private void startdoorAnimation() {
		imageTop.startAnimation(topAnimationSet);
		imageBottom.startAnimation(bottomAnimationSet);
	}

	/**
	 * 展示摇一摇显示出的用户信息
	 */
	private void startUserInfoAnimation() {
		shake_user_box.setVisibility(View.VISIBLE);
		shake_user_box.startAnimation(userInfoAnimationSet);
	}

	/**
	 * 动画锁的组合动画
	 * 
	 * @return
	 */
	private AnimationSet AnimationSetMove() {
		// Passing true makes the children share the set's accelerating interpolator, so each move
		// speeds up toward its end.
		AnimationSet rootSet = new AnimationSet(true);
		rootSet.setInterpolator(new AccelerateInterpolator());
		rootSet.setRepeatMode(0);
		return rootSet;
	}

	private TranslateAnimation getTranslateAnimation(float fromYDelta, float toYDelta, long time,
			long offsetTime) {
		// The X deltas are fixed at 0, so every move built here is vertical only, measured in
		// pixels.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0f, 0f, fromYDelta,
				toYDelta);
		mTranslateAnimation.setDuration(time);
		mTranslateAnimation.setStartOffset(offsetTime);
		return mTranslateAnimation;
	}

	/**
	 * 摇一摇加载用户信息
	 */
	private void loadShakeData() {
		// Cleared before the task starts so that further shakes are ignored until onPostExecute
		// sets it again.
		isLoadcomple = false;
		progressBar1.setVisibility(View.VISIBLE);
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				return mFriendRingAction.loadShakeData(ShakeMainActivity.this);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progressBar1.setVisibility(View.GONE);
				// Set again before the result is checked, so a failed or empty reply still allows
				// the next shake.
				isLoadcomple = true;
				if (result != null) {
					try {
						// A reply without "data" (status 1: nobody nearby) tells its msg; a body that
						// is no JSON throws, and the catch shows the failure toast.
						JSONObject reply = new JSONObject(result);
						JSONObject mdata = reply.optJSONObject("data");
						if (mdata == null) {
							Toast.makeText(ShakeMainActivity.this, reply.optString("msg", "加载失败，请重试"), Toast.LENGTH_SHORT).show();
							return;
						}
						nick.setText("" + mdata.optString("realname"));
						babystate.setText("" + mdata.optString("baby_age"));
						// optString yields an empty string for a missing field, so a reply without
						// an avatar skips image loading.
						String picurl = "" + mdata.optString("avatar");
						if (!picurl.equals("")) {
							imageLoader.displayImage(picurl, userImg, options);
						}
						shake_user_box.setTag("" + mdata.optString("userid"));
						startUserInfoAnimation();
					} catch (Exception e) {
						Toast.makeText(ShakeMainActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ShakeMainActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

}
