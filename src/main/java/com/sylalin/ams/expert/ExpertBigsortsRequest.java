/*
 * Requests expert.bigsort for one id and collects the entries of the reply's smallsort array into
 * ExpertSmallSorts. setData must run before getUrl. parseFrom reads the data string as a JSON
 * object, then copies each entry's id and title in array order.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.expert.ExpertSmallSorts;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertBigsortsRequest extends DefaultAmsRequest {
	private Context mContext;
	private String url;

	public ExpertBigsortsRequest(Context context) {
		this.mContext = context;
	}

	public void setData(int id) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.sAmsRequestHost);
		buffer.append(AmsSession.sAmsRequestMethod);
		buffer.append(getRequestMethod());
		buffer.append(AmsSession.appendRequestParam("id", id));
		url = buffer.toString();
	}

	@Override
	public String getRequestMethod() {
		return "expert.bigsort";
	}

	@Override
	public String getUrl() {
		Logger.i(getRequestMethod(), "getUrl():" + url);
		return url;
	}

	@Override
	public String getPost() {
		return null;
	}

	@Override
	public int getHttpMode() {
		return 0;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	public static final class ExpertBigsortResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private ExpertSmallSorts contents = new ExpertSmallSorts();

		public ExpertSmallSorts getContents() {
			return contents;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			String data = getBaseContents().getData();
			JSONArray smallsortJson;
			try {

				// getJSONArray throws when smallsort is missing or is not an array, so such a
				// reply marks the response failed with no entries.
				smallsortJson = new JSONObject(data).getJSONArray("smallsort");

				for (int i = 0; i < smallsortJson.length(); i++) {

					ExpertSmallSorts.ExpertSmallSort experSmallSort = new ExpertSmallSorts.ExpertSmallSort();
					// getJSONObject throws on a non-object element, but entries already added stay
					// in contents. A failed response can still hold a partial list, for example
					// two items when the third element is bad.
					JSONObject smallsort = smallsortJson.getJSONObject(i);
					experSmallSort.setId(smallsort.optInt("id"));
					// A missing id reads 0 and a missing title reads an empty string.
					experSmallSort.setTitle(smallsort.optString("title"));
					contents.add(experSmallSort);
				}
			} catch (JSONException e) {
				mIsSuccess = false;
			}

		}
	}
}
