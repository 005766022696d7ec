package com.sylalin.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import utan.android.melleMex.util.Tools;

/**
 * Text helpers: empty checks, emoji tokens to images, user and baby labels.
 */
public class StringUtils {

	/** Badge tokens, drawn as images by the emoji conversion. */
	private static final String TOKEN_EXPERT = "_uduta_udzji";
	private static final String TOKEN_MENGZHU = "_udmzu_udmzu";
	private static final String TOKEN_VIP = "_udvip_udvip";
	/** User category (attest) of an expert. */
	private static final int CATEGORY_EXPERT = 5;

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Server emoji tokens ("_udxxx_udxxx") in content become images.
	 */
	public static SpannableString emojiToString(Context context, String content) {
		return Tools.emojiToString(context, content == null ? "" : content);
	}

	/**
	 * Same as emojiToString, with the application as context.
	 */
	public static SpannableString convertNormalStringToSpannableString(String content) {
		return emojiToString(SylalinApplication.getApplication(), content);
	}

	public static SpannableString userNameToEmoji(User user, Context context) {
		return userNameToEmoji(user, user.getRealName(), context);
	}

	/**
	 * The given name followed by the user's badges (expert, bang leader, VIP), emoji drawn.
	 */
	public static SpannableString userNameToEmoji(User user, String name, Context context) {
		StringBuilder sb = new StringBuilder(name == null ? "" : name);
		if (user.getCategory() != null && user.getCategory().intValue() == CATEGORY_EXPERT) {
			sb.append(TOKEN_EXPERT);
		}
		if (user.getIsMengzhu() == 1) {
			sb.append(TOKEN_MENGZHU);
		}
		if (Boolean.TRUE.equals(user.getIsVip())) {
			sb.append(TOKEN_VIP);
		}
		return emojiToString(context, sb.toString());
	}

	/**
	 * The baby's age text after an icon: trying to conceive (status "1"), girl (sex 0) or boy.
	 */
	public static SpannableString babyToEmoji(Baby baby, Context context) {
		String icon;
		if (Baby.STATUS_BEIYUN.equals(baby.getStatus())) {
			icon = "beiyun";
		} else if (baby.getSex() == 0) {
			icon = "icon_sex_female";
		} else {
			icon = "icon_sex_male";
		}
		String age = baby.getAge() == null ? "" : baby.getAge();
		SpannableString span = new SpannableString("  " + age);
		int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
		if (iconId != 0) {
			Drawable drawable = context.getResources().getDrawable(iconId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * Full years from the birthday to today.
	 */
	public static int getAgeByBirthday(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		if (month < 0 || (month == 0
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	/**
	 * Encodes the non-ASCII characters and spaces of a URL (GB2312), keeping its other parts.
	 */
	public static String encodeGB(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 0x7f) {
				try {
					sb.append(URLEncoder.encode(String.valueOf(c), "GB2312"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
