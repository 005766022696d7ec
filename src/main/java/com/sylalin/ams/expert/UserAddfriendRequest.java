/*
 * Builds the GET address that adds a friend by id, and reads a status code and message from the
 * reply. Unlike the other responses here, parseFrom parses the text of the whole AmsResult rather
 * than the data field of the base contents.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddfriendRequest extends DefaultAmsRequest {

	private Context mContext;
	private String url;

	public UserAddfriendRequest(Context context) {
		mContext = context;
	}

	public void setData(String friend_id) {
		StringBuffer sb = new StringBuffer();

		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("friend_id", friend_id));

		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "user.addfriend";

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

	/**
	 * The fixed serialVersionUID keeps the serial form stable when the class is recompiled.
	 */
	public static final class UserAddfriendContents implements Serializable {
		private static final long serialVersionUID = -4255434673995383683L;
		/**
		 * -1 remains only when parsing fails. A parsed reply without a status key sets it to 0
		 * through optInt.
		 */
		private int status = -1;
		private String msg = "";

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

	}

	public static final class UserAddfriendResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		private UserAddfriendContents contents = new UserAddfriendContents();

		public UserAddfriendContents getContents() {
			return contents;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			try {
				// This depends on AmsResult.toString returning JSON object text. If it does not,
				// the JSONException sets the failure flag and status stays -1.
				JSONObject json = new JSONObject(amsResult.toString());

				contents.setStatus(json.optInt("status"));
				contents.setMsg(json.optString("msg"));

			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}
	}

}
