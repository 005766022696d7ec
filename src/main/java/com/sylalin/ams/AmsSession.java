/*
 * Runs each AmsRequest on a small pool of background threads and hands the outcome back on the
 * main thread. execute wraps the request in a Task, registers it with AmsNetworkHandler and queues
 * it. The Task escapes the URL, adds the token and version headers, sends a multipart upload, a
 * form POST or a plain GET, and reads the body only on HTTP 200. It then posts to the main looper,
 * where it unregisters itself and calls the callback unless cancel() ran first.
 */
package com.sylalin.ams;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends the AMS requests off the UI thread and hands the reply back on it.
 */
public class AmsSession {
	/** API host; a method URL is host + sAmsRequestMethod + method + "&k=v"... */
	public static String sAmsRequestHost = "http://m.api.example/";
	public static String sAmsRequestHostNew = "http://m.api.example/";
	/** Mall host. */
	public static String sAmsRequestHostAli = "http://m.shop.example/";
	/** Picture upload; already carries the query mark, so "&userid=..." follows. */
	public static String sAmsRequestHostUpload = "http://up1.upload.example/api/mamabang_img_up.php?";
	public static String sAmsRequestMethod = "?requestMethod=";

	/**
	 * In milliseconds, used for both the connect and the read timeout, so a request gives up after
	 * 20 seconds without a connection or without data.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static final String BOUNDARY = "----AmsSessionBoundary7d62bf2f";

	/**
	 * At most four requests run at once and later ones wait in the pool's queue; daemon threads do
	 * not keep the process alive.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4,
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "AmsSession");
					t.setDaemon(true);
					return t;
				}
			});

	public interface AmsCallback {
		void onResult(AmsRequest request, int code, AmsResult result);
	}

	/**
	 * The value is appended as given, with no encoding: appendRequestParam("page", 2) gives
	 * "&page=2".
	 */
	public static String appendRequestParam(String key, String value) {
		return "&" + key + "=" + value;
	}

	public static String appendRequestParam(String key, int value) {
		return "&" + key + "=" + value;
	}

	public static String appendRequestParam(String key, long value) {
		return "&" + key + "=" + value;
	}

	/**
	 * Sends the request; the callback runs on the UI thread with the reply, or with null when the
	 * request failed. A request whose screen was stopped (AmsNetworkHandler) gets no callback.
	 */
	public static void execute(Context context, AmsRequest request, AmsCallback callback) {
		Task task = new Task(context, request, callback);
		AmsNetworkHandler.getInstance(context).add(task);
		sExecutor.execute(task);
	}

	static final class Task implements Runnable {
		final Context mContext;
		private final AmsRequest mRequest;
		private final AmsCallback mCallback;
		/**
		 * Volatile because cancel() runs on another thread than run() and its posted callback,
		 * which read these fields.
		 */
		private volatile boolean mCancelled;
		private volatile HttpURLConnection mConnection;

		Task(Context context, AmsRequest request, AmsCallback callback) {
			mContext = context;
			mRequest = request;
			mCallback = callback;
		}

		/**
		 * The flag alone drops the posted callback, even when the reply has already been read; the
		 * disconnect only ends a connection that is open at this moment.
		 */
		void cancel() {
			mCancelled = true;
			HttpURLConnection conn = mConnection;
			if (conn != null) {
				conn.disconnect();
			}
		}

		public void run() {
			// Stays -1 when the URL is null or the request fails before a response code arrives;
			// result stays null unless the reply is HTTP 200.
			int code = -1;
			AmsResult result = null;
			try {
				String url = mRequest.getUrl();
				if (url != null) {
					HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
					mConnection = conn;
					try {
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					// who is asking, as the older layer sends it
					String token = PsPushUserData.getYRToken(mContext);
					if (token != null) {
						conn.setRequestProperty("YR_TOKEN", token);
					}
					String version = Setting.getInstance().getAppVersion();
					if (version != null) {
						conn.setRequestProperty("YR_CODE_VERSION", version);
					}
					// Priority "file" wins over the HTTP mode and streams the file at the body's
					// path as multipart; otherwise mode 1 sends a form body and anything else
					// stays a GET.
					if ("file".equals(mRequest.getPriority())) {
						upload(conn, mRequest.getPost());
					} else if (mRequest.getHttpMode() == 1) {
						String post = mRequest.getPost();
						// A null body becomes an empty POST; fixed-length mode streams the body
						// with its exact Content-Length instead of buffering it.
						byte[] body = (post == null ? "" : post).getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						result = new AmsResult(readAll(conn.getInputStream()));
					}
					} finally {
						conn.disconnect();
					}
				}
			} catch (Exception e) {
				result = null;
			}
			final int resultCode = code;
			final AmsResult amsResult = result;
			// Removal runs here even for a cancelled Task; stop() has already dropped it, so
			// remove then finds nothing.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					AmsNetworkHandler.getInstance(mContext).remove(Task.this);
					if (!mCancelled && mCallback != null) {
						mCallback.onResult(mRequest, resultCode, amsResult);
					}
				}
			});
		}
	}

	/** Multipart POST of one file under the field name "Filedata". */
	private static void upload(HttpURLConnection conn, String filePath) throws IOException {
		File file = new File(filePath);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		conn.setChunkedStreamingMode(0);
		OutputStream out = conn.getOutputStream();
		// One part under the field Filedata with the file's own name; the bytes follow unchanged,
		// and the closing boundary with its trailing "--" ends the body.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}

	/**
	 * The request classes put text into URLs unencoded; percent-encode what a URL can't hold
	 * (spaces, non-ASCII, a lone '%'), keeping what is already encoded.
	 */
	private static String escape(String url) throws IOException {
		// Works on the UTF-8 bytes, copying printable ASCII outside the listed characters and
		// writing everything else as upper-case %XX. "a b%2Fc%" gives "a%20b%2Fc%25": the space is
		// encoded, "%2F" is kept because two hex digits follow it, and the last '%' has none; "é"
		// becomes "%C3%A9" and '#' becomes "%23".
		StringBuilder sb = new StringBuilder();
		byte[] bytes = url.getBytes("UTF-8");
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			boolean keptPercent = b == '%' && i + 2 < bytes.length
					&& Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
			if (b > 32 && b < 127 && "\"<>\\^`{|}#".indexOf(b) < 0 && (b != '%' || keptPercent)) {
				sb.append((char) b);
			} else {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 15, 16)));
			}
		}
		return sb.toString();
	}
}
