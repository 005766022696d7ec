/*
 * Collects device, SIM, operating-system and app identifiers as strings, mostly straight from
 * Build fields, TelephonyManager, WifiManager and the package manager. The methods are independent
 * static lookups, except getDeviceidType, which probes the IMEI and serial lookups in turn to
 * report which identifier kind exists. Several lookups replace a missing value with a fixed string
 * such as "unknown" or the empty string. The telephony getters that concatenate with "" turn a
 * null into the text "null".
 */
package com.sylalin.app.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.utils.OpenUDIDUtils;
import com.sylalin.app.utils.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class PsDeviceInfo {
	
	/**
     * 获取IMEI地址
     * @return
     */
	public static String getImeiAddr() {
		String imeiAddr = null;
		
		// Uses the application instance rather than a passed context, so this method needs no
		// context argument.
		TelephonyManager tm = (TelephonyManager) SylalinApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
        imeiAddr = tm.getDeviceId();
        // A null id becomes the empty string, which getDeviceidType treats as no IMEI; otherwise "
        // abc12 " becomes "ABC12".
        if(imeiAddr != null){
        	imeiAddr = (imeiAddr.toUpperCase()).trim();
        }else{
        	imeiAddr = "";
        }
        return imeiAddr;
	}
	

	/**
     * 获取SN地址
     * @param context
     * @return
     */
	@SuppressLint("NewApi")
	private static String getSnAddr(Context context) {
		String snAddr = null;
		// FROYO is API 8, so the serial is read only on API 9 and later, and earlier versions get
		// null.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			snAddr = android.os.Build.SERIAL;
		}
		return snAddr;
	}

	/**
     * 获取MacAddr地址
     * @param context
     * @return
     */
	public static String getMacAddr(Context context) {
		String macAddr = null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macAddr = info.getMacAddress();
		
		if(macAddr == null){
			macAddr = "unknown";
		}
		return macAddr;
	}
	
	 
	/**
     * 获取用户id类型
     * @param context
     * @return
     */
    public static String getDeviceidType(Context context) {
    	String userId_type = "";
    	// Checks the IMEI, then the serial, then falls back to the MAC; only the kind is returned,
    	// never the value, and "mac" is chosen without checking that a MAC was found.
    	if(!StringUtils.isEmpty(getImeiAddr())){
    		userId_type = "imei";
    	}else if(getSnAddr(context) != null){
    		userId_type = "sn";
    	}else{
    		userId_type = "mac";
    	}
    	return userId_type;
    }
	
    
    public static String getDeviceId() {
    	String deviceId = OpenUDIDUtils.getOpenUDIDInContext();

    	// An empty id triggers one sync against the application and one re-read; the second result
    	// is returned as it is.
    	if (StringUtils.isEmpty(deviceId)) {
    		OpenUDIDUtils.syncOpenUDID(SylalinApplication.getApplication());
    		deviceId = OpenUDIDUtils.getOpenUDIDInContext();
    	}

    	return deviceId;
    }
    
    
    /**
     * 获取用户id
     * @param context
     * @return
     */
    public static String getSubscriberId(Context context) {
    	String userId = null;
    	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// String concatenation turns a null subscriber id into the text "null", so this method
    	// never returns null.
    	userId = "" + telephonyManager.getSubscriberId();
    	return userId;
    }

	/**
     * 获取运营商
     * @param context
     * @return
     */
	public static String getSimOperator(Context context) {
		String operator = null;
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The same concatenation rule applies here: a missing operator code yields "null".
		operator = "" + telephonyManager.getSimOperator();
		return operator;
	}

	/**
     * 终端厂商
     * @param context
     * @return
     */
	public static String getDeviceVendor(Context context) {
		
		return android.os.Build.MANUFACTURER;
	}
	

	/**
     * 获取终端品牌
     * @param context
     * @return
     */
	public static String getDeviceBrand(Context context) {
		
		return android.os.Build.BRAND;
	}

	/**
     * 终端型号
     * @param context
     * @return
     */
	public static String getDeviceModel(Context context) {
		
		return android.os.Build.MODEL;
	}

	public static String getOsName(Context context) {
		return "Android";
	}

	public static String getAndroidId(Context context) {
		String android_id =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		return android_id;
	}

	public static String getOsVersion(Context context) {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getOsSdkVersion(Context context) {
		// SDK is the older string form of the API level; getOsApiLevel builds the same number from
		// SDK_INT.
		return android.os.Build.VERSION.SDK;
	}

	public static String getOsApiLevel(Context context) {
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}

	public static String getFirmwareVersion(Context context) {

		// Joins model, build fingerprint and radio version with underscores, so model X,
		// fingerprint F and radio R give "X_F_R".
		String firmwareVer = android.os.Build.MODEL + "_";

		firmwareVer += android.os.Build.FINGERPRINT + "_";

		firmwareVer += android.os.Build.RADIO;

		return firmwareVer;
	}


	public static String getLeosApiLevel(Context context) {
		return android.os.Build.DISPLAY;
	}

	public static String getSource(Context context){
		String appName = context.getPackageName();
		String version_code = "unknown";

		try {
			// If the package lookup fails the version stays "unknown", giving for example
			// "android:com.example.app-unknown"; on success it gives
			// "android:com.example.app-2.1".
			version_code = context.getPackageManager().getPackageInfo(appName, 0).versionName;
		} catch (Exception e) {
		}

		String source = "android:" + appName + "-" + version_code;
		return source;
	}

	/**
     * 获取系统语言
     * @param context
     * @return
     */
	
	public static String getLanguage(Context context) {
		
		Configuration config = context.getResources().getConfiguration();
		// The locale text uses underscores, so zh_CN becomes zh-CN.
		String systemLanguage = config.locale.toString().replace('_', '-');
		return systemLanguage;
	}

	public static String getDeviceCategory(Context context) {
		// Always "unknown"; this method and getDeviceFamily probe nothing.
		String deviceCategory = "unknown";

		return deviceCategory;
	}

	public static String getDeviceFamily(Context context) {
		String deviceFamily = "unknown";

		return deviceFamily;
	}

	public static String getAppstoreVersion(Context context) {
		String appName = "com.lenovo.leos.appstore";
		String version_code = "unknown";
		// Returns the versionName of a fixed package, or "unknown" when that package is not
		// installed or the lookup throws.
		try {
			version_code = context.getPackageManager().getPackageInfo(appName, 0).versionName;
		} catch (Exception e) {
		}
		return version_code;
	}

    /**
     * 获取LeOS版本号
     * @param context
     * @return
     */
	public static String getLeosVersion(Context context) {
		String version_value = "unknown";

		String verStart = null;

		try {

			// Any IOException, including a missing file, leaves verStart null, and the method
			// returns "unknown".
			BufferedReader br = new BufferedReader(new FileReader("/etc/version.conf"), 1024);
			try {
				String line = null;
				while ((line = br.readLine()) != null) {

					// Each matching line overwrites verStart, so the last line containing
					// "operating" wins; the text after its first comma is kept, or the whole line
					// when there is no comma, because indexOf returns -1 and adding 1 gives 0.
					if (line.indexOf("operating") != -1) {
						verStart = line.substring(line.indexOf(',') + 1, line.length());
					}
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
		}

		if (verStart == null) {
			version_value = "unknown";
		} else {
			// The kept text must split on colons into exactly two parts, and the first three
			// characters of the second part are returned: "operating:2.5.1" gives "2.5".
			String verStart2[] = verStart.split(":");
			if (verStart2.length == 2) {
				String temp1 = verStart2[1];
				version_value = temp1.substring(0, 3);
			} else {
				version_value = "unknown";
			}
		}
		return version_value;

	}

}
