/*
 * Gets a location fix, then polls the server for a match nearby while a search animation plays.
 * Merchants of type 1 look for users and move on to UDouMerchantOrderActivity with an
 * OrderCreateInfoVo. Everyone else first calls getMerchantDevice, then waits for a BusinessInfoVo
 * and moves on to UDouUserAffirmPayActivity. On a match the next screen opens and this one is
 * left; on timeout the search box hides and a reset button restarts the whole sequence.
 */
package utan.android.melleMex.nativeShop.udout;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.sylalin.app.push.PsPushUserData;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.util.Lbs;

public class NearUserFindActivity extends BaseActivity {
	private View search_box, reset;
	private Lbs mLbs;
	private UdouTAction mUdouTAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.udoutong_finding);
		initView();
		startFind();
	}

	/**
	 * Called from onCreate and again from reset. Each call installs a fresh listener and requests
	 * a new fix, and that listener picks the search path.
	 */
	private void startFind() {
		mLbs = Lbs.getInstance();
		mUdouTAction = new UdouTAction();
		mLbs.setLocationListener(new Lbs.LocationListener() {
			@Override
			public void callBack(BDLocation mBDLocation) {
				// A null fix requests location again instead of searching without coordinates, so
				// this keeps retrying until a fix arrives.
				if (mBDLocation != null) {
					if (PsPushUserData.getMerchantType(NearUserFindActivity.this) == 1) {
						findUser("" + mBDLocation.getLatitude(), "" + mBDLocation.getLongitude());
					} else {
						findOrder("" + mBDLocation.getLatitude(), "" + mBDLocation.getLongitude());
					}
				} else {
					mLbs.startLocation(NearUserFindActivity.this, false);
				}
			}
		});
		mLbs.startLocation(this, false);
	}

	private void initView() {
		search_box = findViewById(R.id.search_box);
		reset = findViewById(R.id.reset);
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_box.setVisibility(View.VISIBLE);
				reset.setVisibility(View.GONE);
				startFind();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView img = (ImageView) findViewById(R.id.ld_btn);
		img.setImageResource(R.anim.find_ld_animation);
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) img.getDrawable();
		mAnimationDrawable.start();
	}

	private void findOrder(final String lat, final String lon) {
		new AsyncTask<Object, Object, BusinessInfoVo>() {
			// pollCount goes up before the test. Calls 1 to 6 that return null each sleep 3000 ms,
			// and the 7th call's result is returned whatever it is. That makes at most 7
			// getpayudou calls and about 18 s of sleeping. An interrupt only cuts one sleep short.
			private int pollCount, pollMaxCount = 6, pollTime = 3000;

			@Override
			protected BusinessInfoVo doInBackground(Object... params) {
				// Coordinates are sent once here, before polling starts; the polling calls carry
				// no location.
				mUdouTAction.getMerchantDevice(NearUserFindActivity.this, lat, lon);
				while (true) {
					pollCount++;
					BusinessInfoVo mBusinessInfo = mUdouTAction.getpayudou(NearUserFindActivity.this);
					if (mBusinessInfo == null && pollCount <= pollMaxCount) {
						try {
							Thread.sleep(pollTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						return mBusinessInfo;
					}
				}
			}

			@Override
			protected void onPostExecute(BusinessInfoVo result) {
				if (result != null) {
					startActivity(new Intent(NearUserFindActivity.this, UDouUserAffirmPayActivity.class).
							putExtra("mBusinessInfoVo", result));
					// After the next screen starts, this search screen is left through
					// onBackPressed.
					onBackPressed();
				} else {
					// A null result means the poll budget ran out, so the animated box gives way
					// to the reset button.
					search_box.setVisibility(View.GONE);
					reset.setVisibility(View.VISIBLE);
				}
			}

		}.execute();
	}

	private void findUser(final String lat, final String lon) {
		new AsyncTask<Object, Object, OrderCreateInfoVo>() {
			// Same budget as findOrder: up to 7 calls and 6 sleeps. Here each attempt resends the
			// coordinates through getPayDevice.
			private int pollCount, pollMaxCount = 6, pollTime = 3000;

			@Override
			protected OrderCreateInfoVo doInBackground(Object... params) {
				while (true) {
					pollCount++;
					OrderCreateInfoVo mOrderCreateInfoVo = mUdouTAction.getPayDevice(NearUserFindActivity.this, lat, lon);
					if (mOrderCreateInfoVo == null && pollCount <= pollMaxCount) {
						try {
							Thread.sleep(pollTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						return mOrderCreateInfoVo;
					}
				}
			}

			@Override
			protected void onPostExecute(OrderCreateInfoVo result) {
				if (result != null) {
					startActivity(new Intent(NearUserFindActivity.this, UDouMerchantOrderActivity.class).
							putExtra("mOrderCreateInfoVo", result));
					onBackPressed();
				} else {
					search_box.setVisibility(View.GONE);
					reset.setVisibility(View.VISIBLE);
				}

			}

		}.execute();
	}
}
