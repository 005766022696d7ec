/*
 * Sends a user's profile (user id, real name, birthday, sex) as a POST body to User.saveprofile.
 * Its response class marks failure when the reply's base status is nonzero.
 */
package com.sylalin.ams.user;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.User;

public class SaveUserInfoRequest extends DefaultAmsRequest {

	@Override
	public String getRequestMethod() {
		return "User.saveprofile";
	}

	@Override
	public String getUrl() {
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(AmsSession.sAmsRequestHost);
		sbUrl.append(AmsSession.sAmsRequestMethod);
		sbUrl.append(getRequestMethod());
		return sbUrl.toString();
	}

	/**
	 * All four fields are sent, in this order. getSex() is unboxed with intValue, so a User whose
	 * sex is null throws NullPointerException here.
	 */
	public void setData(User user) {
		StringBuffer sbParam = new StringBuffer();
		sbParam.append(AmsSession.appendRequestParam("user[user_id]",
				user.getUserId()));
		sbParam.append(AmsSession.appendRequestParam("user[realname]",
				user.getRealName()));
		sbParam.append(AmsSession.appendRequestParam("user[birthday]",
				user.getBirthday()));
		sbParam.append(AmsSession.appendRequestParam("user[sex]",
				user.getSex().intValue()));
		url = sbParam.toString().substring(1);
	}

	@Override
	public String getPost() {
		return url;
	}

	private String url;

	@Override
	public int getHttpMode() {
		return 1;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	public static final class SaveUserInfoResponse extends GetBaseResponse {

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// Only status 0 keeps mIsSuccess true. It starts true, so getIsSuccess returns true if
			// read before parseFrom.
			if (getBaseContents().getStatus() == 0) {

			} else {
				mIsSuccess = false;
			}
		}

		private boolean mIsSuccess = true;

	}

}
