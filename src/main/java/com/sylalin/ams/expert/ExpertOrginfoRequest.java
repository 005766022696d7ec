/*
 * Builds the GET address for an organisation's details, keyed by a numeric org_id, and parses the
 * returned object into an ExpertOrginfo. The response reads the name and intro first, then the
 * required experinfo array of experts, then the org_pic list of picture strings. A JSONException
 * at any step marks the response failed. Whatever was set on contents before that step stays set.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.data.expert.ExpertOrginfo;
import com.sylalin.app.model.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertOrginfoRequest extends DefaultAmsRequest {

	private Context mContext;
	private String url;

	public ExpertOrginfoRequest(Context context) {
		mContext = context;
	}

	public void setData(int org_id) {
		StringBuffer sb = new StringBuffer();

		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("org_id", org_id));

		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "expert.orginfo";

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

	public static final class ExpertOrginfoResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		private ExpertOrginfo contents = new ExpertOrginfo();

		public ExpertOrginfo getContents() {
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
				JSONObject json = new JSONObject(data);

				contents.setOrgName(json.optString("org_name"));
				contents.setIntro(json.optString("intro"));

				// experinfo is required. A missing key or a non-array value throws here, after the
				// org name and intro were already stored.
				JSONArray experinfoJson = json.getJSONArray("experinfo");

				ListEntry experinfoList = new ListEntry();
				for (int index = 0; index < experinfoJson.length(); index++) {

					ExpertData expertData = new ExpertData();
					JSONObject jExpertData = experinfoJson.getJSONObject(index);
					expertData.setId(jExpertData.optInt("id"));
					expertData.setUserId(jExpertData.optString("user_id"));
					expertData.setOrgId(jExpertData.optInt("org_id"));
					expertData.setOrgName(jExpertData.optString("org_name"));
					// add_time is read as a long, and comes out as 0 when absent.
					expertData.setAddTime(jExpertData.optLong("add_time"));
					expertData.setRealname(jExpertData.optString("realname"));
					expertData.setAvatar(jExpertData.optString("avatar"));
					expertData.setIsAttention(jExpertData.optInt("is_attention"));
					expertData.setExpertTitle(jExpertData.optString("expert_title"));
					experinfoList.add(expertData);
				}
				// The expert list is stored before the pictures are parsed, so a bad org_pic still
				// leaves the experts on contents.
				contents.setExperinfos(experinfoList);

				// org_pic is accepted as an array or as a string containing array text, because
				// optString returns an array's text. Any other value throws.
				JSONArray orgPicJson = new JSONArray(json.optString("org_pic"));
				ArrayList<String> listPicJson = new ArrayList<String>();
				for (int index = 0; index < orgPicJson.length(); index++) {
					listPicJson.add(orgPicJson.optString(index));
				}
				contents.setOrgPic(listPicJson);

			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}
	}

}
