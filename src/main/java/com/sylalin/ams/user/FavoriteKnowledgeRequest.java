/*
 * Builds a paged request for one user's favorite.knowledgelist items and turns the reply into a
 * list of FavoriteData records. setData must run before getUrl, which otherwise returns null.
 * FavoriteKnowledgeResponse.parseFrom calls the base parser first and reads the status and data
 * through getBaseContents. A nonzero status or a malformed array sets the failure flag.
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

public class FavoriteKnowledgeRequest extends DefaultAmsRequest{

	private String url;
	private Context mContext;

	public FavoriteKnowledgeRequest(Context context){
		mContext = context;
	}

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
		return "favorite.knowledgelist";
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

	public static final class FavoriteKnowledgeResponse extends GetBaseResponse {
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
					// Each array element becomes one FavoriteData, added in server order.
					JSONArray jsonArray = new JSONArray(getBaseContents().getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						FavoriteData model = new FavoriteData();
						model.setFavId(jsonObject.optInt("fav_id"));
						model.setThreadId(jsonObject.optInt("thread_id"));
						model.setSkillId(jsonObject.optInt("skill_id"));
						model.setTitle(jsonObject.optString("title"));
						// The keys visit_cnt, love_cnt and comment_cnt map to visit, zan and talk.
						// A missing count reads as 0.
						model.setVisit(jsonObject.optInt("visit_cnt"));
						model.setZan(jsonObject.optInt("love_cnt"));
						model.setTalk(jsonObject.optInt("comment_cnt"));
						// The image key fills the avatar field of the record.
						model.setAvatar(jsonObject.optString("image"));
						// is_love and is_favorite become true for any nonzero value, such as 1 or
						// 3, and false for 0 or a missing key.
						model.setIsZan(jsonObject.optInt("is_love")==0?false:true);
						model.setIsFavorite(jsonObject.optInt("is_favorite")==0?false:true);
						contents.add(model);
					}
				} catch (JSONException e) {
					mIsSuccess = false;
				}
			}
		}
	}
}
