/*
 * Tracks the device location with the Baidu location SDK and syncs the user's city and coordinates
 * with the server through the inherited httpGet. A caller can register a LocationListener and then
 * call startLocation. initLocation builds a new client whose callback stores the fix in
 * mBDLocation, notifies the listener, optionally posts the coordinates through updatelbs and then
 * stops the client, so each start yields one fix. The city is kept on the server and in the
 * private "userSettingInfo" preferences under "city", and the network read also refreshes that
 * local copy.
 */
package utan.android.melleMex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.net.UtanRequestParameters;

public class Lbs extends BaseAction {
	public BDLocation mBDLocation;

	public interface LocationListener {
		public void callBack(BDLocation mBDLocation);
	}

	public static Lbs mLbs;

	/**
	 * Creates one shared instance on first use and returns it on every later call, so all callers
	 * share the listener, the flag and the last location.
	 */
	public static Lbs getInstance() {
		if (mLbs == null)
			mLbs = new Lbs();
		return mLbs;
	}

	/**
	 * 设置用户城市
	 * @param mContent
	 * @param city
	 */
	public void setUserCity(Context mContent, String city) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "user.setlbscity");
		mUtanRequestParameters.put("city", city);
		httpGet(mUtanRequestParameters);
		saveUserCityToPreferences(mContent, city);
	}
	/**
	 * 保存用户城市到配置文件
	 * @param mContent
	 * @param city
	 */
	public void saveUserCityToPreferences(Context mContent, String city) {
		SharedPreferences mSharedPreferences = mContent.getSharedPreferences(
				"userSettingInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("city", city);
		editor.commit();
	}
	
	/**
	 * 从网络获取用户城市，及设置到配置文件里面
	 * @return
	 */
	public String getUserCityByNet(Context mContent) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "user.userlbscity");
		// Only a non-null body with status 0 returns a city and saves it. A null body, any other
		// status or a JSON parse error returns null.
		String data = httpGet(mUtanRequestParameters);
		if (data != null) {
			try {
				JSONObject jsondata = new JSONObject(data);
				if (!jsondata.isNull("status")) {
					if (jsondata.getInt("status") == 0) {
						String s = jsondata.optJSONObject("data").optString(
								"city");
						saveUserCityToPreferences(mContent, s);
						return s;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 从配置文件获取用户城市
	 * @param mContent
	 * @return
	 */
	public String getUserCityByPreferences(Context mContent) {
		SharedPreferences mSharedPreferences = mContent.getSharedPreferences(
				"userSettingInfo", Context.MODE_PRIVATE);
		return mSharedPreferences.getString("city", "");

	}

	/**
	 * 更新用户定位
	 */
	public void updatelbs(Context mContent) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "user.updatelbs");
		// Sends the coordinates as "latitude,longitude", so 39.9 and 116.4 become "39.9,116.4".
		// mBDLocation must already hold a fix, and only the location callback sets it.
		mUtanRequestParameters.put("lbs", mBDLocation.getLatitude() + ","
				+ mBDLocation.getLongitude());
		httpGet(mUtanRequestParameters);
	}

	/**
	 * startLocation copies this flag, and the location callback reads it to decide whether to post
	 * the fix to the server.
	 */
	private boolean isUpdateCityToUtan;

	/**
	 * 初始化定位
	 */
	private void initLocation(final Context mContext) {
		// Any client that is already running is stopped and dropped, so repeated starts don't
		// leave two clients reporting.
		if (mLocationClient != null)
			mLocationClient.stop();
		mLocationClient = null;
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(mContext);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式 低功耗
			option.setCoorType("gcj02");// 设置坐标类型 gcj02
			// 1000 * 60 * 10 is 600000 ms between scans, but the callback stops the client after
			// its first fix anyway.
			option.setScanSpan(1000 * 60 * 10);// 十分钟一次
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			mLocationClient.setLocOption(option);
			mLocationClient
					.registerLocationListener(new BDLocationListener() {

						@Override
						public void onReceiveLocation(BDLocation location) {
							if (location != null) {
								location.getLongitude();
								mBDLocation = location;
								location.getLongitude();
								if (mLocationListener != null)
									mLocationListener.callBack(location);
								if (isUpdateCityToUtan)
									updatelbs(mContext);
								// Stopping here makes each startLocation deliver one fix.
								// stopLocation also sets the client to null, so the next start
								// builds a new one.
								stopLocation();
							}
						}
					});
		}

	}

	/**
	 * 开始定位
	 * @param mContext
	 * @param isUpdateCityToUtan
	 */
	public void startLocation(Context mContext, boolean isUpdateCityToUtan) {
		this.isUpdateCityToUtan = isUpdateCityToUtan;
		initLocation(mContext);
		// initLocation always assigns a new client, so mLocationClient is non-null here.
		mLocationClient.start();
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	public LocationClient mLocationClient = null;

	/* 定位 */
	public LocationListener mLocationListener;

	public void setLocationListener(LocationListener mLocationListener) {
		this.mLocationListener = mLocationListener;
	}

}
