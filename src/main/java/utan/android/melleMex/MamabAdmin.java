package utan.android.melleMex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.account.LoginRequest;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The older screens' shared state: base URLs, login and baby-sleep values kept in preferences,
 * photo paths and a few values handed between screens.
 */
public class MamabAdmin {
	/** API host of the older actions: connection + "?requestMethod=..." */
	public static String connection = "http://m.api.example/";
	/** base of HttpGetPost calls and of the app's web pages */
	public static String connection0 = "http://m.api.example/";
	public static String connection01 = "http://m.api.example/";
	/** upload host */
	public static String connection02 = "http://up1.upload.example/";

	/** login kinds: [0] own account, [1] Sina Weibo, [2] other sign-in */
	public static String[] logintype = { "1", "2", "3" };

	/** rows title / datatag / type of the post forms */
	public static String[][] PRO = { { "分享商品", "14", "3" }, { "团购", "15", "3" } };
	/** ads of the weekly advice: name, picture URL, link */
	public static String[][] addata = new String[20][3];
	public static int adlength;

	public static boolean isSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	/** where the camera writes its photo */
	public static String picurl = Environment.getExternalStorageDirectory().getPath() + "/MelleMex/photo.jpg";
	public static File PHOTO_FILE = new File(picurl);
	public static File picturefile;

	public static String babybirthday = "";
	public static int score;
	public static String skillid = "";
	public static String skillavatar = "";
	public static String weibo_id = "";

	private static MamabAdmin sInstance;
	private static final String PREFS = "mamabAdmin";

	public static synchronized MamabAdmin getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MamabAdmin();
			PHOTO_FILE.getParentFile().mkdirs();
		}
		return sInstance;
	}

	public String getConnection(int type) {
		switch (type) {
		case 1:
			return connection + "?requestMethod=Bang.newthread";
		case 5:
			// the caller appends "userid=..."
			return connection02 + "api/mamabang_img_up.php?";
		default:
			return connection;
		}
	}

	public String getUserConnect(int type) {
		if (type == 3) {
			return connection + "?requestMethod=User.savebaby";
		}
		return connection;
	}

	/** Reports an install start ("0","0") or a registration ("1","1"). */
	public static void jihuo(Context context, String userId, String register, String activate) {
		HttpGetPost.sendPost(connection0, "requestMethod=System.activate&userid=" + userId
				+ "&device_id=" + Setting.getInstance().getDeviceId() + "&register=" + register
				+ "&activate=" + activate);
	}

	/** Logs a visit of the given page type. */
	public void liuliang(int type, String userId) {
		HttpGetPost.sendPost(connection0, "requestMethod=user.visitlog&page=" + type + "&userid=" + userId);
	}

	/** Keeps a sign-in reply with its kind and logs the user in with it. */
	public void json_data(Context context, String json, String type) {
		SharedPreferences.Editor editor = prefs(context).edit();
		editor.putString("logindata", json);
		editor.putString("logintype", type);
		try {
			LoginRequest.LoginResponse response = new LoginRequest.LoginResponse(context);
			response.parseFrom(new AmsResult(json.getBytes("UTF-8")));
			if (response.getIsSuccess()) {
				PsPushUserData.Login(context, response.getContents());
				editor.putString("tuichu", "1");
			}
		} catch (Exception e) {
			// not a sign-in reply: nothing to log in with
		}
		editor.commit();
	}

	/** Logs in again with the kept sign-in reply. */
	public void jsonlogindata(Context context) {
		String json = prefs(context).getString("logindata", null);
		if (json != null) {
			json_data(context, json, getLogintype(context));
		}
	}

	public String getLogintype(Context context) {
		return prefs(context).getString("logintype", "");
	}

	/** "0" until a sign-in has been kept. */
	public String getTuichu(Context context) {
		return prefs(context).getString("tuichu", "0");
	}

	public boolean getZidongLogin(Context context) {
		return !getTuichu(context).equals("0");
	}

	public void setRegist(Context context, int type) {
		prefs(context).edit().putInt("regist", type).commit();
	}

	public boolean getBabySleepStatus(Context context) {
		return prefs(context).getBoolean("babySleepStatus", false);
	}

	public void saveBabySleepStatus(Context context, boolean status) {
		prefs(context).edit().putBoolean("babySleepStatus", status).commit();
	}

	public long getBabySleepStartTime(Context context) {
		return prefs(context).getLong("babySleepStartTime", 0);
	}

	public void saveBabySleepStartTime(Context context, long time) {
		prefs(context).edit().putLong("babySleepStartTime", time).commit();
	}

	public String getBabySleepStartDateTime(Context context) {
		return prefs(context).getString("babySleepStartDateTime", "");
	}

	public void saveBabySleepStartDateTime(Context context, String dateTime) {
		prefs(context).edit().putString("babySleepStartDateTime", dateTime).commit();
	}

	public String getLocaldeviceId() {
		return Setting.getInstance().getDeviceId();
	}

	/** today, "yyyy-MM-dd" */
	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** today's weekday, "星期一" ... */
	public static String getWeekOfDate() {
		String[] days = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		return days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Opens the page of the user's earlier records of this kind. */
	public void lookHistory(Context context, String datatag) {
		Intent intent = new Intent(context, JingpinWebActivity.class);
		intent.putExtra("url", connection0 + "bang/history?datatag=" + datatag);
		context.startActivity(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
