package com.sylalin.ams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the envelope every reply shares: {"status": 0, "msg": "...", "data": ...}.
 */
public class GetBaseResponse {
	private BaseContents mBaseContents = new BaseContents();

	public void parseFrom(AmsResult amsResult) {
		mBaseContents = new BaseContents();
		if (amsResult == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(amsResult.toString());
			mBaseContents.status = json.optInt("status", -1);
			mBaseContents.msg = json.optString("msg");
			Object data = json.opt("data");
			if (data != null && data != JSONObject.NULL) {
				mBaseContents.data = data.toString();
			}
		} catch (JSONException e) {
			// not JSON: status stays -1
		}
	}

	public boolean getIsSuccess() {
		return mBaseContents.getStatus() == 0;
	}

	public BaseContents getBaseContents() {
		return mBaseContents;
	}

	/**
	 * status 0 is success; data is the raw JSON text of "data" ("" when absent).
	 */
	public static class BaseContents {
		private int status = -1;
		private String msg = "";
		private String data = "";

		public int getStatus() {
			return status;
		}

		public String getMsg() {
			return msg;
		}

		public String getData() {
			return data;
		}
	}
}
