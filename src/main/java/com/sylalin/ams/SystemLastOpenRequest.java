/*
 * Reports an app open to the "System.Lastopen" method by posting the device token that
 * PsPushUserData holds for this context. setData must run before getPost, which otherwise returns
 * null; the URL itself has no parameters. The nested response only records whether the base status
 * was zero.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.push.PsPushUserData;

public class SystemLastOpenRequest extends DefaultAmsRequest {

	private Context mContext;
	private String postData;
	public SystemLastOpenRequest(Context context) {
		mContext = context;
	}

	public void setData() {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.appendRequestParam("deviceToken",
				PsPushUserData.getPushUserIdChannelId(mContext)));
		// Drops the first character of the text appendRequestParam returns and uses the rest as
		// the body.
		postData=sb.toString().substring(1);
	}

	public String getRequestMethod() {
		return "System.Lastopen";
	}

	public String getUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostNew);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		return sb.toString();
	}

	public String getPost() {
		return postData;
	}

	public int getHttpMode() {
		return 1;
	}

	public String getPriority() {
		return "high";
	}

	public static final class SystemLastOpenResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			}
		}
	}

}
