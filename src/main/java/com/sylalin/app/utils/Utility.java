/*
 * Static helpers with no mutable state of their own; the only fields are constants. The methods
 * read the app's preferences and package info, check the network and screen, release view images,
 * decode a byte stream by its byte-order mark, split app URLs into parts, and build date and
 * choice dialogs over a TextView whose text they read and write. No method depends on another
 * having been called first.
 */
package com.sylalin.app.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalin.app.data.Baby;
import com.sylalin.app.data.BroswerUrlData;
import com.sylalin.app.widget.SelectPickDateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide helpers: device, version, views, dialogs and text.
 */
public class Utility {

	/**
	 * One pattern serves both parsing in openDatePickerDialog and formatting in getCurrentDate, so
	 * a date written by one can be read back by the other; Locale.US keeps the digits ASCII on any
	 * device locale.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	/** A pregnancy lasts at most 280 days. */
	private static final long MAX_PREGNANCY_MS = 280L * 24 * 60 * 60 * 1000;
	/**
	 * A tag must start with "<" and a letter, so "<br>" or "<p class=x>" matches, but "a < b", a
	 * lone "</p>" or "<!--" do not.
	 */
	private static final Pattern WEB_LABEL = Pattern.compile("<[a-zA-Z][^>]*>");
	/**
	 * The lazy group takes the first title only; DOTALL lets it span lines, and case-insensitivity
	 * also accepts "<TITLE>".
	 */
	private static final Pattern WEB_TITLE = Pattern.compile(
			"<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The account kept in the app's preferences (the PsPushUserData keys "account" and
	 * "password"), {account, password}, or null when none is kept.
	 */
	public static String[] getAccount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String account = prefs.getString("account", "");
		String password = prefs.getString("password", "");
		// A missing key yields the "" default, so an account counts as kept only when both values
		// are non-empty.
		if (isEmpty(account) || isEmpty(password)) {
			return null;
		}
		return new String[] { account, password };
	}

	public static int getStatusHeight(Context context) {
		Resources res = context.getResources();
		// The framework dimen is looked up by name; an id of 0 means none exists, and the height
		// is then 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * The app's version name, "" if unknown.
	 */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// A manifest may leave versionName unset, which comes back as null.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The channel named by the manifest's UMENG_CHANNEL meta-data, "" if none.
	 */
	public static String getUmengVersion(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data; a numeric channel value may
			// come back as a number, so String.valueOf turns it into text.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	public static String getVersionAndUmengValue(Context context) {
		return "版本：" + getVersion(context) + " 渠道：" + getUmengVersion(context);
	}

	public static boolean isHasPackageName(Context context, String packageName) {
		try {
			// Only whether this throws matters; the returned info is ignored.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dip2px(int dp) {
		// Adding 0.5 rounds to the nearest pixel: density 1.5 and 3 dp give 4.5 + 0.5 = 5. It uses
		// system display metrics, so no context is needed.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both give null, and so false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean doThisDeviceOwnNavigationBar(Context context) {
		Resources res = context.getResources();
		// Uses the framework's own flag when it exists; otherwise a device without a hardware menu
		// key is taken to have an on-screen navigation bar.
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			return res.getBoolean(id);
		}
		return !ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	public static Uri getResourceUri(int resId, String packageName) {
		return Uri.parse("android.resource://" + packageName + "/" + resId);
	}

	/**
	 * Drops the images of the group and all its children, recycling their bitmaps if asked.
	 */
	public static void recycleViewGroupAndChildViews(ViewGroup group, boolean recycleBitmap) {
		// Recurses depth first; only leaf ImageViews lose their images, while the groups' own
		// backgrounds are left alone.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				recycleViewGroupAndChildViews((ViewGroup) child, recycleBitmap);
			} else {
				recycleView(child, recycleBitmap);
			}
		}
	}

	/**
	 * Drops the image of an ImageView, recycling its bitmap if asked.
	 */
	public static void recycleView(View view, boolean recycleBitmap) {
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			// The drawable is detached before its bitmap is recycled, so the view never draws a
			// recycled bitmap.
			imageView.setImageDrawable(null);
			if (recycleBitmap) {
				recycleDrawable(drawable);
			}
		}
	}

	/**
	 * Drops the background of a view, recycling its bitmap if asked.
	 */
	@SuppressWarnings("deprecation")
	public static void recycleImageViewBackground(View view, boolean recycleBitmap) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		// Detaching comes first here too, so the recycled bitmap is never drawn as the background.
		view.setBackgroundDrawable(null);
		if (recycleBitmap) {
			recycleDrawable(background);
		}
	}

	private static void recycleDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// Skips a missing bitmap and one already recycled, so the same drawable can pass
			// through twice.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Reads a shared text stream: UTF-8 (with or without BOM) or UTF-16 by BOM, else GBK.
	 */
	public static String convertCodeAndGetText(InputStream in) throws IOException {
		// The whole stream is buffered in memory before the encoding is decided; the finally
		// closes the input even if a read fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] b = out.toByteArray();
		// EF BB BF is the UTF-8 mark; the three bytes are skipped so the text does not start with
		// it.
		if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf) {
			return new String(b, 3, b.length - 3, "UTF-8");
		}
		// FF FE marks little-endian UTF-16, and the two-byte mark is dropped.
		if (b.length >= 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe) {
			return new String(b, 2, b.length - 2, "UTF-16LE");
		}
		// FE FF marks big-endian UTF-16.
		if (b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff) {
			return new String(b, 2, b.length - 2, "UTF-16BE");
		}
		try {
			// REPORT makes invalid UTF-8 throw instead of being replaced, which is what lets the
			// GBK branch run; empty input decodes to "".
			return Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, "GBK");
		}
	}

	/**
	 * Splits "header://content?key=value&..." into its header, content and parameters.
	 */
	public static BroswerUrlData getBroswerUrlData(String url) {
		BroswerUrlData data = new BroswerUrlData();
		String rest = url;
		String header = "";
		int index = url.indexOf("://");
		if (index >= 0) {
			header = url.substring(0, index);
			rest = url.substring(index + 3);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String content = rest;
		index = rest.indexOf('?');
		if (index >= 0) {
			content = rest.substring(0, index);
			// Values are not URL-decoded; a later duplicate key overwrites an earlier one, and
			// text after the first "=" stays in the value. A pair like "=v" has eq 0 and is stored
			// as key "=v" with value "".
			for (String pair : rest.substring(index + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				} else if (pair.length() > 0) {
					params.put(pair, "");
				}
			}
		}
		data.setProtocolHeader(header);
		data.setProtocolContent(content);
		data.setProtocolData(params);
		return data;
	}

	/**
	 * Shows a date picker starting at the view's date ("yyyy-MM-dd") or today; the picked date is
	 * written into the view and given to the listener. A due date (status "2") lies within the
	 * next 280 days, any other date not after today.
	 */
	public static void openDatePickerDialog(Context context, final TextView textView,
			String status, final SelectPickDateListener listener) {
		Calendar calendar = Calendar.getInstance();
		try {
			// Empty or unparsable text leaves the calendar at today.
			calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(
					textView.getText().toString()));
		} catch (ParseException e) {
		}
		DatePickerDialog dialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months are 0-based, so June (5) becomes "06".
						String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
						textView.setText(date);
						if (listener != null) {
							listener.onResult(date);
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		long now = System.currentTimeMillis();
		if (Baby.STATUS_HAIYUNING.equals(status)) {
			// The minimum lies a second before now, so today itself stays selectable; the maximum
			// is 280 days ahead.
			dialog.getDatePicker().setMinDate(now - 1000);
			dialog.getDatePicker().setMaxDate(now + MAX_PREGNANCY_MS);
		} else {
			// Any other status, including null, allows only today or earlier.
			dialog.getDatePicker().setMaxDate(now);
		}
		dialog.show();
	}

	/**
	 * A single-choice dialog over the string array, with the view's text checked.
	 */
	public static void setSingleChoiceItems(Context context, TextView textView, int arrayId,
			DialogInterface.OnClickListener listener) {
		String[] items = context.getResources().getStringArray(arrayId);
		// -1 leaves no item checked when the text matches none; if items repeat, the last match is
		// checked.
		int checked = -1;
		String current = textView.getText().toString();
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(current)) {
				checked = i;
			}
		}
		new AlertDialog.Builder(context).setSingleChoiceItems(items, checked, listener).show();
	}

	/**
	 * True when the text holds an HTML tag.
	 */
	public static boolean isHasWebLabel(String content) {
		return content != null && WEB_LABEL.matcher(content).find();
	}

	/**
	 * The text of the HTML title tag, "" if none.
	 */
	public static String getWebViewTitle(String content) {
		if (content == null) {
			return "";
		}
		Matcher m = WEB_TITLE.matcher(content);
		// Whitespace around the title is trimmed; a page with several titles yields the first.
		return m.find() ? m.group(1).trim() : "";
	}

	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces whatever the clipboard held, under a null label.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * One usage trace record: "type|name|viewType|seconds;".
	 */
	public static String TraceFormat(Integer traceType, String name, String viewType) {
		// A null name or viewType becomes empty while a null traceType prints "null";
		// TraceFormat(3, "home", null) gives "3|home||" plus the epoch seconds and ";".
		return traceType + "|" + (name == null ? "" : name) + "|"
				+ (viewType == null ? "" : viewType) + "|"
				+ (System.currentTimeMillis() / 1000) + ";";
	}

	/**
	 * The view's bounds on screen.
	 */
	public static Rect getImageViewRect(View view) {
		// A null view gives an all-zero Rect rather than failing.
		if (view == null) {
			return new Rect();
		}
		int[] location = new int[2];
		// Screen coordinates include the status bar, unlike coordinates within the window content.
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getCurrentDate() {
		// A fresh formatter each call means no formatter instance is shared between threads.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}
}
