/*
 * Builds the GET address for one expert's profile, keyed by a user_id string, and reads the
 * returned JSON object into an ExpertData. setData must be called before getUrl, which only
 * returns what setData stored. The response parses the payload from the base contents field by
 * field and marks itself failed on any JSONException.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.model.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertInfoRequest extends DefaultAmsRequest {

	private Context mContext;
	private String url;

	public ExpertInfoRequest(Context context) {
		mContext = context;
	}

	/**
	 * user_id is taken as a String, unlike the numeric keys of the other expert requests, and is
	 * appended after the method name.
	 */
	public void setData(String user_id) {
		StringBuffer sb = new StringBuffer();

		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("user_id", user_id));

		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "expert.expertinfo";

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

	public static final class ExpertInfoResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		private ExpertData contents = new ExpertData();

		public ExpertData getContents() {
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
			try {
				// The scalar fields use the opt getters, so a missing key gives 0 or an empty
				// string rather than an error.
				JSONObject json = new JSONObject(data);

				contents.setIntro(json.optString("intro"));
				contents.setAvatar(json.optString("avatar"));
				contents.setRealname(json.optString("realname"));
				contents.setIsAttention(json.optInt("is_attention"));
				contents.setOrgId(json.optInt("org_id"));
				contents.setOrgName(json.optString("org_name"));
				contents.setFancount(json.optInt("fancount"));
				contents.setLaud(json.optInt("laud"));

				// tags may arrive either as an array or as a string holding array text, since
				// optString returns an array's text form. Any other value throws. The response
				// then reports failure, with the fields above already set and the ones below left
				// unset.
				JSONArray tagsJson = new JSONArray(json.optString("tags"));
				ArrayList<String> tags = new ArrayList<String>();
				for (int index = 0; index < tagsJson.length(); index++) {
					tags.add(tagsJson.optString(index));
				}
				contents.setTags(tags);
				contents.setExpertTitle(json.optString("expert_title"));
				contents.setAdvicecount(json.optInt("advicecount"));
				contents.setOpinioncount(json.optInt("opinioncount"));
				contents.setJobTitle(json.optString("job_title"));

			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}
	}

}
