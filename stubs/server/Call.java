/*
 * Part of the server stand-in (see Server): one request as the handlers read it. The method name
 * comes from a "requestMethod" (or "method") parameter of the query or the body, or from a header
 * of that name; parameters from the query, a form body or a multipart body, whose file parts are
 * kept in files.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {
	public String name;
	public String host = "";
	public String path;
	public String verb;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	static Call read(HttpExchange ex) throws IOException {
		Call c = new Call();
		c.verb = ex.getRequestMethod();
		c.path = ex.getRequestURI().getRawPath();
		for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
			if (!e.getValue().isEmpty()) {
				c.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
			}
		}
		String host = c.header("host");
		if (host != null) {
			c.host = host.replaceAll(":\\d+$", "").toLowerCase();
		}
		c.form(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = c.header("content-type");
		type = type == null ? "" : type.toLowerCase();
		if (body.length > 0) {
			if (type.startsWith("multipart/")) {
				c.multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
			} else if (type.startsWith("application/x-www-form-urlencoded") || type.startsWith("text/plain")
					|| (type.length() == 0 && isText(body))) {
				c.form(new String(body, "UTF-8"));
			} else {
				// a bare file body (upload)
				c.files.put("file", body);
			}
		}
		c.name = c.get("requestMethod");
		if (c.name == null) {
			c.name = c.get("method");
		}
		if (c.name == null) {
			c.name = c.header("requestmethod");
		}
		if (c.name != null) {
			c.name = c.name.trim();
			if (c.name.length() == 0) {
				c.name = null;
			}
		}
		return c;
	}

	/** "http://" and the host (with port) that the request was sent to. */
	public String origin() {
		String h = header("host");
		return "http://" + (h == null ? "127.0.0.1" : h);
	}

	public String header(String key) {
		return headers.get(key.toLowerCase());
	}

	/** A parameter, or null when absent. */
	public String get(String key) {
		return params.get(key);
	}

	public String get(String key, String def) {
		String v = params.get(key);
		return v == null ? def : v;
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(params.get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The token that the app sends: a YR_TOKEN parameter, header or cookie. */
	public String token() {
		String t = get("YR_TOKEN");
		if (t == null || t.length() == 0) {
			t = header("YR_TOKEN");
		}
		if ((t == null || t.length() == 0) && header("cookie") != null) {
			for (String part : header("cookie").split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("YR_TOKEN")) {
					t = kv[1];
				}
			}
		}
		return t;
	}

	/** The signed-in user, or null. */
	public JsonObject user() {
		return Server.store().userByToken(token());
	}

	private void form(String text) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void multipart(byte[] body, String type) throws IOException {
		int b = type.toLowerCase().indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, "UTF-8");
			int from = headEnd + 4;
			int to = next;
			if (to >= 2 && body[to - 2] == '\r' && body[to - 1] == '\n') {
				to -= 2;
			}
			byte[] value = new byte[Math.max(0, to - from)];
			System.arraycopy(body, from, value, 0, value.length);
			String field = attr(head, "name");
			if (head.toLowerCase().contains("filename=")) {
				String base = field == null ? "file" : field;
				String key = base;
				for (int n = 2; files.containsKey(key); n++) {
					// several parts of one name (threadpics[]) each keep their own key
					key = base + n;
				}
				files.put(key, value);
			} else if (field != null) {
				params.put(field, new String(value, "UTF-8"));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.toLowerCase().indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 4;
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static boolean isText(byte[] body) {
		for (byte x : body) {
			if (x < 9) {
				return false;
			}
		}
		return true;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
