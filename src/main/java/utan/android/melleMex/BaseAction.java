/*
 * Base for request classes. It wraps the shared HttpHelper singleton for GET, POST and multipart
 * POST, and the overloads without a URL fall back to one fixed endpoint. It keeps per-feature read
 * records in the private "readRecord" preferences file; saveReadRecord writes the keys that
 * getReadRecord reads. Types 1 and 2 store a timestamp judged by calendar day, while type 3 stores
 * a boolean flag. The class also forwards login data to LoginAction and fetches two startup URLs.
 */
package utan.android.melleMex;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import utan.android.melleMex.common.net.FilePart;
import utan.android.melleMex.common.net.HttpHelper;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.login.modules.LoginAction;
import utan.android.melleMex.net.UtanRequestParameters;

public class BaseAction {
	/**
	 * These public static, non-final values select the preference key in getReadRecord and
	 * saveReadRecord, so reassigning one changes which type argument those methods recognise.
	 */
	public static int readRecord_type_toDay_recommend = 1; // 今日推荐对应的ID
	public static int readRecord_type_bangBang = 2; // 帮帮对应的ID
	public static int readRecord_type_shop_guied = 3; // 美食对应的ID

	/**
	 * Every wrapper passes null as HttpHelper's last argument and returns the raw response string
	 * unparsed.
	 */
	public String httpGet(RequestParameters mRequestParameters) {
		return httpGet("http://m.api.example/", mRequestParameters);
	}

	public String httpGet(String httpUrl,
			RequestParameters mRequestParameters) {
		return HttpHelper.getInstance()
				.httpGet(httpUrl, mRequestParameters, null);
	}

	public String httpPost(RequestParameters mRequestParameters) {
		return HttpHelper.getInstance().httpPost("http://m.api.example/",
				mRequestParameters, null);
	}

	public String httpPost(String httpUrl,
			RequestParameters mRequestParameters) {
		return HttpHelper.getInstance()
				.httpPost(httpUrl, mRequestParameters, null);
	}

	/**
	 * The Context parameter is not used by either multipart overload.
	 */
	public String httpPostWithFile(Context mContext, String httpUrl,
			RequestParameters mRequestParameters, List<FilePart> fileList) {
		return HttpHelper.getInstance().httpPostWithFile(httpUrl,
				mRequestParameters, fileList, null);
	}

	public String httpPostWithFile(Context mContext,
			RequestParameters mRequestParameters, List<FilePart> fileList) {
		return HttpHelper.getInstance().httpPostWithFile("http://m.api.example/",
				mRequestParameters, fileList, null);
	}

	/**
	 * 
	 * @param mContext
	 * @param type
	 *            阅读记录类型
	 * @return false:与阅读记录对应的数据失效属于新消息 ，true：与阅读记录对应的数据有效属于旧消息
	 */
	public boolean getReadRecord(Context mContext, int type) {
		boolean readRecord = false;
		long readingTime = 0;
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				"readRecord", Context.MODE_PRIVATE);
		String type_str = "";
		// Types 1 and 2 load a saved millisecond timestamp, defaulting to 0. Type 3 returns its
		// stored flag directly. Any other type keeps readingTime at 0 and so returns false.
		if (readRecord_type_toDay_recommend == type) {
			type_str = "toDay_recommend";
			readingTime = mSharedPreferences.getLong(type_str, 0);

		} else if (readRecord_type_bangBang == type) {
			type_str = "bangbang_recommend";
			readingTime = mSharedPreferences.getLong(type_str, 0);
		}else if(readRecord_type_shop_guied == type){
			type_str = "shop_guide";
			return mSharedPreferences.getBoolean(type_str, false);
		}
		// A record counts as read only if it was saved on the same local date. For example, a save
		// at 23:59 and a check at 00:01 give different "yyyy-MM-dd" strings, so the result is
		// false.
		if (readingTime > 0) {
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String oldDate = mSimpleDateFormat.format(readingTime);
			String newDate = mSimpleDateFormat.format(System.currentTimeMillis());
			if (oldDate.equals(newDate)) {
				readRecord = true;
			}
		}
		return readRecord;
	}

	public void saveReadRecord(Context mContext, int type) {
		String type_str = "";
		if (readRecord_type_toDay_recommend == type) {
			type_str = "toDay_recommend";
		} else if (readRecord_type_bangBang == type) {
			type_str = "bangbang_recommend";
		}else if(readRecord_type_shop_guied == type){
			type_str = "shop_guide";
		}
		// An unknown type leaves type_str empty, so nothing is written.
		if (!type_str.equals("")) {
			SharedPreferences mSharedPreferences = mContext
					.getSharedPreferences("readRecord", Context.MODE_PRIVATE);
			// Types 1 and 2 store the current time, so they lapse at the next date change. Type 3
			// stores true, which getReadRecord keeps returning until the preferences are cleared.
			// commit writes synchronously.
			if (type == readRecord_type_toDay_recommend
					|| type == readRecord_type_bangBang) {
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putLong(type_str, System.currentTimeMillis());
				editor.commit();
			}else{
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean(type_str, true);
				editor.commit();
			}
		}
	}

	/**
	 * 更新登录的账号信息
	 * 
	 */
	public void saveLoginUserInfo(String data) {
		saveLoginUserInfo(data, null);
	}

	/**
	 * Null data is ignored. The one-argument overload passes a null token.
	 */
	public void saveLoginUserInfo(String data, String YR_TOKEN) {
		if (data != null) {
			LoginAction mLoginAction = new LoginAction();
			mLoginAction.saveLoginUserInfo(data, YR_TOKEN);
		}
	}
	
	/**
	 * Makes a blocking GET with requestMethod "User.startup" to the default endpoint. It returns a
	 * map with have_a_test and time_machine only when status is "0"; optString yields "" for a
	 * missing key. A null response or any other status returns null. An exception also returns
	 * null, including the one raised when "data" is absent and dataObj is null.
	 */
	public HashMap<String, String> getGboxURL() {
		HashMap<String, String> urls = new HashMap<String, String>();
		UtanRequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "User.startup");
		String data = httpGet(mRequestParameters);
		if (data != null) {
			try {
				JSONObject resultObj = new JSONObject(data);
				String status = resultObj.optString("status");
				if (status.equals("0")) {
					JSONObject dataObj = resultObj.optJSONObject("data");
					String have_a_test = dataObj.optString("have_a_test");
					urls.put("have_a_test", have_a_test);
					String time_machine = dataObj.optString("time_machine");
					urls.put("time_machine", time_machine);
					return urls;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
}
