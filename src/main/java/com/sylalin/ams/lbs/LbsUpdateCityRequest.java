/*
 * Reports the device's coordinates to the "user.updatelbs" method as a GET query and keeps the
 * reply's raw data string when the status is 0. setData must run first, or getUrl returns null.
 */
package com.sylalin.ams.lbs;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

public class LbsUpdateCityRequest extends DefaultAmsRequest {
	private String url;

	public LbsUpdateCityRequest() {

	}

	public void setData(double latitude, double longitude) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(AmsSession.sAmsRequestHost);
		stringBuffer.append(AmsSession.sAmsRequestMethod);
		stringBuffer.append(getRequestMethod());

		// Both doubles are joined with a comma into one "lbs" value, e.g. 31.2 and 121.5 give
		// "31.2,121.5", using Java's default double-to-string form.
		stringBuffer.append(AmsSession.appendRequestParam("lbs", latitude + ","
				+ longitude));
		url = stringBuffer.toString();
	}

	@Override
	public String getRequestMethod() {
		return "user.updatelbs";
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

	public static final class LbsUpdateCityResponse extends GetBaseResponse {
		/**
		 * Stays null when the status is non-zero.
		 */
		private String contents;
		private boolean mIsSuccess = true;

		public LbsUpdateCityResponse() {

		}

		public String getContents() {
			return contents;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			// A status other than 0 is a failure. Otherwise the contents are the reply's data.
			super.parseFrom(amsResult);
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				contents = getBaseContents().getData();
			}
		}
	}

}
