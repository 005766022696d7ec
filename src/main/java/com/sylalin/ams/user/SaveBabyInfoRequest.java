/*
 * Saves a single baby's settings as a POST body of unindexed babysetting[field] parameters, sent
 * to User.savebaby on sAmsRequestHost. setData must run before getPost, which returns null until
 * then. SaveBabyInfoResponse reports failure when the reply's base status is nonzero.
 */
package com.sylalin.ams.user;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

public class SaveBabyInfoRequest extends DefaultAmsRequest {

	@Override
	public String getRequestMethod() {
		return "User.savebaby";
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
	 * The birthday argument serves two roles: with status "2" it is sent as pregnancy, and with
	 * status "3" as birthday alongside realname and sex. Other statuses send only user_id, id and
	 * status, and a null status throws on equals.
	 */
	public void setData(String userId, String babyId, String name,
			String birthday, String sex, String status) {
		StringBuffer sbParam = new StringBuffer();
		sbParam.append(AmsSession.appendRequestParam("babysetting[user_id]",
				userId));
		sbParam.append(AmsSession.appendRequestParam("babysetting[id]", babyId));
		sbParam.append(AmsSession.appendRequestParam("babysetting[status]",
				status));

		if (status.equals("2")) {
			sbParam.append(AmsSession.appendRequestParam(
					"babysetting[pregnancy]", birthday));
		} else if (status.equals("3")) {

			sbParam.append(AmsSession.appendRequestParam("babysetting[realname]", name));
			sbParam.append(AmsSession.appendRequestParam("babysetting[birthday]", birthday));
			sbParam.append(AmsSession.appendRequestParam("babysetting[sex]",
					sex));
		}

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

	public static final class SaveBabyInfoResponse extends GetBaseResponse {

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// A nonzero status clears mIsSuccess; it starts true, so the response reads as
			// successful before parseFrom.
			if (getBaseContents().getStatus() == 0) {

			} else {
				mIsSuccess = false;
			}
		}

		private boolean mIsSuccess = true;

	}

}
