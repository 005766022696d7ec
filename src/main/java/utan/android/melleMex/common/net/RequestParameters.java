/*
 * Collects request parameters in a LinkedHashMap, so getRquestParam joins them in first-put order;
 * putting a key again replaces its value but keeps its first place.
 */
package utan.android.melleMex.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, in the order they were put.
 */
public class RequestParameters {
	private final LinkedHashMap<String, String> mParameters = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		mParameters.put(key, value);
	}

	public String getValue(String key) {
		return mParameters.get(key);
	}

	/** "k1=v1&k2=v2", URL-encoded as UTF-8; a null value is sent empty. */
	public String getRquestParam() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : mParameters.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue();
			// For a=1 then b set to "x y" this gives a=1&b=x+y, since URLEncoder turns a space
			// into a plus.
			sb.append(encode(entry.getKey())).append('=').append(value == null ? "" : encode(value));
		}
		return sb.toString();
	}

	public HashMap<String, String> getRequestParameters() {
		// This is the live map, so changes made through it show in later queries.
		return mParameters;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
