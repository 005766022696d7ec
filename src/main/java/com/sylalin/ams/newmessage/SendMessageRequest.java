/*
 * Sends a private message through the message.send method as a mode 1 request that carries its
 * parameters in a body, and reads a thread id back. setData must run first, because it builds the
 * string that getPost returns. getUrl is fixed from the new host and the method name. SendResponse
 * turns the reply into a success flag and that id.
 */
package com.sylalin.ams.newmessage;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

import org.json.JSONObject;

import utan.android.melleMex.util.StringUtils;

public class SendMessageRequest extends DefaultAmsRequest {

	private String url;

	public SendMessageRequest() {

	}

	/**
	 * to and content are always appended; picurl is appended only when StringUtils.isEmpty reports
	 * it non-empty. The joined string, minus its first character, is kept in url, which getPost
	 * returns as the body.
	 */
	public void setData(int to, String content, final String picurl) {
		StringBuffer str = new StringBuffer();
		str.append(AmsSession.appendRequestParam("to", to));
		str.append(AmsSession.appendRequestParam("content", content));
		
		if (!StringUtils.isEmpty(picurl))
			str.append(AmsSession.appendRequestParam("picurl", picurl));
		url = str.toString().substring(1);
	}

	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostNew);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		return sb.toString();
	}

	@Override
	public String getPost() {
		return url;
	}

	@Override
	public int getHttpMode() {
		return 1;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	@Override
	public String getRequestMethod() {
		return "message.send";
	}

	public static class SendResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;

		private Integer mContents = 0;

		public SendResponse() {

		}

		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public Integer getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// A nonzero status marks failure and leaves mContents at 0. Otherwise the data string
			// is parsed and threadId is copied, or 0 when the key is absent. Any exception while
			// parsing also marks failure.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {

				try {

					String data = getBaseContents().getData();

					JSONObject json = new JSONObject(data);

					Integer threadId = json.optInt("threadId", 0);

					mContents = threadId;
				} catch (Exception e) {
					mIsSuccess = false;
				}

			}
		}

	}

}
