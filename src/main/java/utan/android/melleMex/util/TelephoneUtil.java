package utan.android.melleMex.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sylalin.app.push.PsPushUserData;

import java.util.Calendar;

/**
 * Device and once-a-day checks.
 */
public class TelephoneUtil {

	/**
	 * True when WeChat is installed.
	 */
	public static boolean checkInstallWX(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when the special offer was already shown today; otherwise records today as shown.
	 */
	public static boolean isToday(Context context) {
		long last = PsPushUserData.GetLastShowSpecailTime(context);
		long now = System.currentTimeMillis();
		if (last > 0 && isSameDay(last, now)) {
			return true;
		}
		PsPushUserData.SetLastShowSpecailTime(context, now);
		return false;
	}

	/**
	 * True once for each alert time (epoch seconds) that has passed since the last check that
	 * answered true; that check's time is recorded.
	 */
	public static boolean isGetNewSpecialMessage(Context context, long[] times) {
		if (times == null) {
			return false;
		}
		long now = System.currentTimeMillis() / 1000;
		long last = PsPushUserData.getMallNewSpecialTime(context);
		for (long t : times) {
			if (t <= now && t > last) {
				PsPushUserData.setGetMallNewSpecialTime(context, now);
				return true;
			}
		}
		return false;
	}

	private static boolean isSameDay(long a, long b) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(a);
		Calendar cb = Calendar.getInstance();
		cb.setTimeInMillis(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
				&& ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}
}
