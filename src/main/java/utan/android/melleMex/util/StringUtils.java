package utan.android.melleMex.util;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

/**
 * Text helpers of the older screens.
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * Replaces every occurrence of target, taken literally.
	 */
	public static String replace(String str, String target, String replacement) {
		return str.replace(target, replacement);
	}

	/**
	 * Error text in the given colour, for EditText.setError.
	 */
	public static SpannableStringBuilder setErrorInfo(Resources res, int colorId, String text) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		sb.setSpan(new ForegroundColorSpan(res.getColor(colorId)), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	/**
	 * The text cut to maxLength characters with the suffix added when it was longer.
	 */
	public static String getConvert3gpString(String str, int maxLength, String suffix) {
		if (str == null || str.length() <= maxLength) {
			return str;
		}
		return str.substring(0, maxLength) + suffix;
	}
}
