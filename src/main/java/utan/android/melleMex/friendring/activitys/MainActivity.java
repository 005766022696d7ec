/*
 * Entry screen for the friend features: five text buttons open the friend-circle list, the
 * invitation screen, the shake screen, the same-city list and the age-group list. The city label
 * is shared state. onStart fills it from a background lookup. The city button reads it to choose
 * between opening the same-city list and asking for a city through CityList. onActivityResult
 * writes the picked city back into the label, into local preferences and to the server. All
 * buttons are ignored while the push user status reads offline.
 */
package utan.android.melleMex.friendring.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylalin.app.push.PsPushUserData;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.city.CityList;
import utan.android.melleMex.util.Lbs;

/*
 * 亲友圈、邀请朋友、摇一摇、同城、年龄段
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private TextView friendRingBtn;								//亲友圈按钮
	private TextView friendYqBtn;								//邀请朋友按钮			  
	private TextView friendYyyBtn;								//摇一摇按钮
	private TextView friendCityBtn;								//同城按钮
	private TextView friendAgeBtn;								//年龄段按钮
	/**
	 * Its text is what the city button checks, so an empty label sends the user to CityList first.
	 */
	private TextView userSetCity;								//同城地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_ring_main);

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		friendRingBtn = (TextView) findViewById(R.id.friend_ring_btn);
		friendYqBtn = (TextView) findViewById(R.id.friend_yq_btn);
		friendYyyBtn = (TextView) findViewById(R.id.friend_yyy_btn);
		friendCityBtn = (TextView) findViewById(R.id.friend_city_btn);
		friendAgeBtn = (TextView) findViewById(R.id.friend_age_btn);
		userSetCity = (TextView) findViewById(R.id.city);

		friendRingBtn.setOnClickListener(this);
		friendYqBtn.setOnClickListener(this);
		friendYyyBtn.setOnClickListener(this);
		friendCityBtn.setOnClickListener(this);
		friendAgeBtn.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// 获取用户城市，并显示
		getUserSetCity();
	}

	@Override
	public void onClick(View v) {
		// When the status equals YURONGUSER_OFFLINE the whole switch is skipped and taps do
		// nothing.
		if (PsPushUserData.getStatus(this) != PsPushUserData.YURONGUSER_OFFLINE) {
			switch (v.getId()) {
			case R.id.friend_ring_btn:
				// The int extra selects the list kind: 1 here, 2 for same city, 3 for age group,
				// each paired with a title extra.
				startActivity(new Intent(this, FriendRingListActivity.class)
						.putExtra("type", 1).putExtra("title",
								getString(R.string.friend_quan)));
				break;

			case R.id.friend_yq_btn:
				startActivity(new Intent(this, InviteFriendActivity.class));
				break;

			case R.id.friend_yyy_btn:
				startActivity(new Intent(this, ShakeMainActivity.class));
				break;

			case R.id.friend_city_btn:
				// 同城
				String cityn = userSetCity.getText().toString();
				// A label holding a city name opens list type 2 titled with that name; an empty
				// label opens CityList with request code 1000, which onActivityResult matches.
				if (cityn != null && !cityn.equals("")) {
					startActivity(new Intent(this, FriendRingListActivity.class)
							.putExtra("type", 2).putExtra("title", cityn));
				} else {
					startActivityForResult(new Intent(this, CityList.class), 1000);
				}
				break;

			case R.id.friend_age_btn:
				// 年龄段
				startActivity(new Intent(this, FriendRingListActivity.class)
						.putExtra("type", 3).putExtra("title", getString(R.string.friend_arge)));
				break;

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
	}

	/**
	 * 获取用户选择的城市
	 */
	private void getUserSetCity() {
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				// Preferences are tried first; the network lookup runs only when they yield null
				// or an empty string, and both run off the main thread.
				String cityName = Lbs.getInstance().getUserCityByPreferences(
						MainActivity.this);
				if (cityName == null || cityName.equals("")) {
					cityName = Lbs.getInstance().getUserCityByNet(
							MainActivity.this);
				}
				return cityName;
			}

			protected void onPostExecute(String result) {
				// A null or empty result leaves the label as it was, so the city button will then
				// open CityList.
				if (result != null && !result.equals("")) {
					userSetCity.setText(result);
				}
			};
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick from the CityList launch made with 1000 is handled; a cancelled
		// pick changes nothing.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			final String cityName = data.getStringExtra("cityName");
			// 显示
			userSetCity.setText(cityName);
			// 保存到本地
			Lbs.getInstance().saveUserCityToPreferences(MainActivity.this,
					cityName);
			// 设置给服务器
			new AsyncTask<Object, Object, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					// The label and preferences are already updated before this starts, and its
					// outcome is not checked.
					Lbs.getInstance().setUserCity(MainActivity.this, cityName);
					return null;
				}
			}.execute();
		}
	}
}
