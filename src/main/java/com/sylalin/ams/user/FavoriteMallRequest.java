/*
 * Builds a paged request for one user's favorite.malllist items and parses the reply into
 * FavoriteData records that carry prices. The request has no body: owner_uid and page go into the
 * URL that setData composes. FavoriteMallResponse.parseFrom runs the base parser, then reads the
 * status and the array data through getBaseContents.
 */
package com.sylalin.ams.user;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.FavoriteData;
import com.sylalin.app.data.ListEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteMallRequest extends DefaultAmsRequest{

	private String url;
	private Context mContext;

	public FavoriteMallRequest(Context context){
		mContext = context;
	}

	/**
	 * Same URL layout as the other favorite lists; only the method name from getRequestMethod
	 * differs.
	 */
	public void setData(String userid, int page){
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostNew);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("owner_uid", userid));
		sb.append(AmsSession.appendRequestParam("page", page));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "favorite.malllist";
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

	public static final class FavoriteMallResponse extends GetBaseResponse {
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
					// A payload that is not a JSON array throws here and sets the failure flag. A
					// nonzero status skips parsing altogether.
					JSONArray jsonArray = new JSONArray(getBaseContents().getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						FavoriteData model = new FavoriteData();
						model.setFavId(jsonObject.optInt("fav_id"));
						model.setThreadId(jsonObject.optInt("thread_id"));
						model.setSkillId(jsonObject.optInt("skill_id"));
						model.setTitle(jsonObject.optString("title"));
						model.setVisit(jsonObject.optInt("visit_cnt"));
						model.setZan(jsonObject.optInt("love_cnt"));
						model.setTalk(jsonObject.optInt("comment_cnt"));
						model.setAvatar(jsonObject.optString("image"));
						// optDouble yields NaN when the key is missing or not numeric, so a price
						// can be NaN rather than 0.
						model.setOriginPrice(jsonObject.optDouble("origin_price"));
						model.setRatePrice(jsonObject.optDouble("rate_price"));
						// Unlike the knowledge list, no is_love or is_favorite flags are read
						// here, so those setters are never called.
						contents.add(model);
					}
				} catch (JSONException e) {
					mIsSuccess = false;
				}
			}
		}
	}
}
