/*
 * Requests expert.consultation with no parameters and turns the reply, read as a JSON array, into
 * a ListEntry of ExpertConsultation items. setData must run before getUrl. parseFrom maps each
 * object's pic, url, start_time, title and desc in array order.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.expert.ExpertConsultation;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertConsultationRequest extends DefaultAmsRequest {
	private Context mContext;
	private String url;

	public ExpertConsultationRequest(Context context) {
		this.mContext = context;
	}

	public void setData() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.sAmsRequestHost);
		buffer.append(AmsSession.sAmsRequestMethod);
		buffer.append(getRequestMethod());
		url = buffer.toString();
	}

	@Override
	public String getRequestMethod() {
		return "expert.consultation";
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

	public static final class ExpertConsultationResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		private ListEntry contents = new ListEntry();

		public ListEntry getContents() {
			return contents;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// The envelope status is not consulted; success depends only on whether data parses as
			// an array of objects.
			String data = getBaseContents().getData();
			JSONArray consultationJson;
			try {
				// A data string holding a JSON object rather than an array throws here, which
				// leaves contents empty.
				consultationJson = new JSONArray(data);

				for (int i = 0; i < consultationJson.length(); i++) {
					ExpertConsultation eConsultation = new ExpertConsultation();
					// A non-object element throws, but items added before it remain, so contents
					// may be partial while getIsSuccess is false.
					JSONObject jConsultation = consultationJson
							.getJSONObject(i);

					eConsultation.setPic(jConsultation.optString("pic"));
					eConsultation.setUrl(jConsultation.optString("url"));
					// start_time is kept as the raw string; no date parsing happens here.
					eConsultation.setStartTime(jConsultation
							.optString("start_time"));
					eConsultation.setTitle(jConsultation.optString("title"));
					eConsultation.setDesc(jConsultation.optString("desc"));

					contents.add(eConsultation);
				}

			} catch (JSONException e) {
				mIsSuccess = false;
			}

		}
	}
}
