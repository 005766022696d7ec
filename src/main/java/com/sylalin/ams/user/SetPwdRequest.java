/*
 * Changes a password by posting the old and new values to User.changepassword. The response only
 * reports whether the reply's base status was 0.
 */
package com.sylalin.ams.user;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

public class SetPwdRequest extends DefaultAmsRequest {

	@Override
	public String getRequestMethod() {
		return "User.changepassword";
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
	 * Both values are appended as given, oldpasswd first, and no check is made here on either one.
	 * getPost returns null until this runs.
	 */
	public void setData(String old, String newPwd) {
		StringBuffer sbParam = new StringBuffer();
		sbParam.append(AmsSession.appendRequestParam("oldpasswd", old));
		sbParam.append(AmsSession.appendRequestParam("newpasswd", newPwd));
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

	public static final class SetPwdResponse extends GetBaseResponse {

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// A nonzero status clears mIsSuccess. Before parseFrom runs, getIsSuccess returns its
			// initial value of true.
			if (getBaseContents().getStatus() == 0) {

			} else {
				mIsSuccess = false;
			}
		}

		private boolean mIsSuccess = true;

	}

}
