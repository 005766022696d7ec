/*
 * Builds a request that asks the server to add a friend by user id, and parses the reply into a
 * success flag and a flag string. Callers run setData before the URL is read, then pass the server
 * result to AddFriendResponse.parseFrom.
 */
package com.sylalin.ams.user;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendRequest extends DefaultAmsRequest{

	private String url;

	/**
	 * Uses sAmsRequestHost rather than the newer host that the list requests use. Until this runs,
	 * getUrl returns null.
	 */
	public void setData(String userid){
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("friend_id", userid));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "User.addfriend";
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

	public static final class AddFriendResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private String content = new String();;

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public String getContent() {
			return content;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// A nonzero status skips parsing, so content keeps its initial empty value.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					Logger.i("jsonArray data:"+getBaseContents().getData());
					// Only the flag member is kept. A body that is not a JSON object throws here
					// and turns the response into a failure.
					content = new JSONObject(getBaseContents().getData()).optString("flag");
				} catch (JSONException e) {
					mIsSuccess = false;
				}
			}
		}
	}

}
