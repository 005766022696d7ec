/*
 * Builds the GET address for one page of experts in a category, passing an id and a page number,
 * and reads the returned array into an ExpertDatas list. setData must run before getUrl. Each
 * array element becomes an ExpertData with profile and job fields. A JSONException marks the
 * response failed.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertSmallsortsRequest extends DefaultAmsRequest {

	private Context mContext;
	private String url;

	public ExpertSmallsortsRequest(Context context) {
		mContext = context;
	}

	/**
	 * id is appended before page. Both are ints with no range check here, so for example page 0 or
	 * a negative id is sent as given.
	 */
	public void setData(int id, int page) {
		StringBuffer sb = new StringBuffer();

		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("id", id));
		sb.append(AmsSession.appendRequestParam("page", page));

		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "expert.smallsort";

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

	public static final class ExpertSmallsortResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		/**
		 * Created along with the response and only ever appended to. A parse that fails partway
		 * keeps the entries read before the bad element.
		 */
		private ExpertData.ExpertDatas contents = new ExpertData.ExpertDatas();

		public ExpertData.ExpertDatas getContents() {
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
				// The payload must be array text. An object payload throws before any entry is
				// added.
				JSONArray expertDataJson = new JSONArray(data);

				for (int index = 0; index < expertDataJson.length(); index++) {
					ExpertData expertData = new ExpertData();
					JSONObject jExpertData = expertDataJson.getJSONObject(index);
					expertData.setUserId(jExpertData.optString("user_id"));
					expertData.setRealname(jExpertData.optString("realname"));
					expertData.setAvatar(jExpertData.optString("avatar"));
					expertData.setIntro(jExpertData.optString("intro"));
					expertData.setJob(jExpertData.optString("job"));
					expertData.setOrgId(jExpertData.optInt("org_id"));
					expertData.setJobTitle(jExpertData.optString("job_title"));
					contents.add(expertData);
				}

			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}
	}

}
