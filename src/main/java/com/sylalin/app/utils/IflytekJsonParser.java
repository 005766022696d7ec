package com.sylalin.app.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the results of iFlytek dictation.
 */
public class IflytekJsonParser {

	/**
	 * Text of one dictation result: the words of "ws" in order, each the first (best) candidate
	 * "w" of its "cw" list. Unreadable JSON gives what was read so far.
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				if (candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).getString("w"));
				}
			}
		} catch (JSONException e) {
		}
		return text.toString();
	}
}
