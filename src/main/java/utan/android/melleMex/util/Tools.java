/*
 * Static helpers: text with server emoji codes turned into image spans, the app's version name,
 * the device id, the Wi-Fi MAC address, and a reflective copy of same-named fields from one object
 * into another.
 */
package utan.android.melleMex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.sylalin.app.model.Setting;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

	/***
	 * 服务器中的emoji表情转换为客户端的emoji表情
	 * 
	 * @param mcontext
	 * @param content
	 * @return
	 */
	public static SpannableString emojiToString(Context mcontext, String content) {
		SpannableString spannableString = new SpannableString(content);
		// Each match is two "_ud" groups of three letters or digits, compared without case, e.g.
		// "_uda1b_ud2c3".
		final Pattern mPattern = Pattern.compile(
				"_ud[0-9a-z]{3}_ud[0-9a-z]{3}", Pattern.CASE_INSENSITIVE);
		final Matcher mmatcher = mPattern.matcher(spannableString);

		final String pageName = mcontext.getPackageName();
		final Resources res = mcontext.getResources();
		while (mmatcher.find()) {
			String key = mmatcher.group();
			// The code is looked up as a string resource named "bq" plus the code, and that
			// string's value names the drawable; a code with no such string gets the smiles_01_01
			// drawable.
			int stringid = res.getIdentifier("bq" + key, "string", pageName);
			int id;
			if (stringid != 0) {
				id = res.getIdentifier(mcontext.getString(stringid),
						"drawable", pageName);
			} else {
				id = res.getIdentifier("smiles_01_01", "drawable", pageName);
			}

			// An id of 0 means no drawable was found, so the code stays as plain text.
			if (id != 0) {
				spannableString.setSpan(new ImageSpan(mcontext, id,
						ImageSpan.ALIGN_BASELINE), mmatcher.start(),
						mmatcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		return spannableString;
	}

	/**
	 * 获取版本号
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getVersionName(Context mContext) {
		// 获取packagemanager的实例
		String versionName = "";
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			// Stays the empty string when the package manager cannot find this package.
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionName;
	}

	/**
	 * 获取设备Id
	 * 
	 * @return
	 */
	public static String getDeviceId() {
		return Setting.getInstance().getDeviceId();
	}

	/**
	 * 获取MAC地址
	 * 
	 * @param mcontxt
	 * @return
	 */
	public static String getMacAddress(Context mcontxt) {
		WifiManager wifi = (WifiManager) mcontxt
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 通过反射,先把source对象中的属性值获取到，然后往target对象中set上值
	 * 
	 * 
	 * @param target
	 *            目标对象
	 * @param source
	 *            源对象
	 * @throws Exception
	 */
	public static void copy(Object target, Object source) throws Exception {

		// 获取对象的class
		Class<?> clazz1 = source.getClass();
		Class<?> clazz2 = target.getClass();

		// 获取对象的属性列表
		Field[] field1 = clazz2.getDeclaredFields();

		// When the target class declares no fields of its own, the list is taken from the source's
		// superclass.
		if (field1.length == 0) {
			field1 = clazz1.getSuperclass().getDeclaredFields();
		}

		// 遍历属性列表field1
		for (int i = 0; i < field1.length; i++) {

			// 获取属性
			Field f1 = field1[i];

			Field f2;
			try {
				// Each field is looked up by name in the source class, then in its superclass; a
				// miss there throws NoSuchFieldException.
				f2 = clazz1.getDeclaredField(f1.getName());
			} catch (NoSuchFieldException e) {
				f2 = clazz1.getSuperclass().getDeclaredField(f1.getName());
			}

			// 判断两个属性的数据类型是否一样
			if (f1.getType() == f2.getType()) {

				f2.setAccessible(true);
				f1.setAccessible(true);
				f1.set(target, f2.get(source));
			} else {
				throw new Exception("同名属性类型不匹配！");
			}

		}

	}
}
