/*
 * Builds a paged request to the Relationship.Followlist method for one owner_uid and parses the
 * reply into a list of User records. The fields read match the Fanslist reply key for key. setData
 * composes the URL once and getPost returns null, so the parameters travel only in that URL.
 * FollowsResponse.parseFrom calls the base parseFrom first, then reads the status and data through
 * getBaseContents.
 */
package com.sylalin.ams.user;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowsRequest extends DefaultAmsRequest{

	private String url;
	private Context mContext;

	public FollowsRequest(Context context){
		mContext = context;
	}

	/**
	 * Calling this again replaces the earlier URL. Until it runs, getUrl returns null.
	 */
	public void setData(String userId, int page){
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostNew);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("owner_uid", userId));
		sb.append(AmsSession.appendRequestParam("page", page));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "Relationship.Followlist";
	}

	@Override
	public String getUrl() {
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

	public static final class FollowsResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private ListEntry contents = new ListEntry();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public ListEntry getContents() {
			return contents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					// A payload that is not a JSON array throws here. That leaves contents empty
					// and the success flag false.
					JSONArray jsonArray = new JSONArray(getBaseContents().getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						User model = new User();
						model.setAvatar4(jsonObject.optString("avatar"));
						model.setUserId(jsonObject.optString("userid"));
						model.setRealName(jsonObject.optString("realname"));
						model.setCategory(jsonObject.optInt("category"));
						model.setSex(jsonObject.optInt("sex"));
						model.setLevel(jsonObject.optInt("level"));
						// Any nonzero is_vip means true, so 1 or 2 gives true, and 0 or a missing
						// key gives false.
						model.setIsVip(jsonObject.optInt("is_vip")==0?false:true);
						model.setMaiShou(jsonObject.optInt("is_maishou"));
						// When is_mengzhu is missing or JSON null, the setter is skipped and the
						// User keeps its default.
						if(!jsonObject.isNull("is_mengzhu")){
							model.setIsMengzhu(jsonObject.optInt("is_mengzhu"));
						}
						model.setIsAttention(jsonObject.optInt("is_attention") == 0?false:true);
						model.setIsNewer(jsonObject.optInt("is_newuser") == 0?false:true);
						contents.add(model);
					}
				} catch (JSONException e) {
					mIsSuccess = false;
				}
			}
		}
	}
}
