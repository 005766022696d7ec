/*
 * Sends the "system.ping" request on the newer host with a refresh parameter and parses the reply
 * into a SystemPingData holding three counts. setData must run before getUrl.
 * SystemPingResponse.parseFrom reads status and data through the base class, then fills the object
 * returned by getContent.
 */
package com.sylalin.ams.sns;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.SystemPingData;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemPingRequest extends DefaultAmsRequest {

	private String url;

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

	@Override
	public String getRequestMethod() {
		return "system.ping";
	}
	
	public void setData(String refresh) {
		StringBuffer uri = new StringBuffer();
		uri.append(AmsSession.sAmsRequestHostNew);
		uri.append(AmsSession.sAmsRequestMethod);
		uri.append(getRequestMethod());
		// The refresh value is passed as given; how it is written into the URL is up to
		// AmsSession.appendRequestParam.
		uri.append(AmsSession.appendRequestParam("refresh", refresh));
		this.url = uri.toString();
	}

	public static final class SystemPingResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;

		private SystemPingData content = new SystemPingData();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}
		
		public SystemPingData getContent() {
			return content;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			
			// Any non-zero status marks failure and leaves content unfilled.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
				return;
			}
			try {
				String str = getBaseContents().getData();

				JSONObject jsData = new JSONObject(str);
				// optInt returns 0 for missing or non-numeric keys, so absent counts read as zero.
				content.setUserMessageNum(jsData.optInt("user_message_num"));
				content.setGchangIncreaseNum(jsData.optInt("gchang_increase_num"));
				content.setNotificationId(jsData.optInt("notification_id"));

			} catch (JSONException e) {
				// Reached when data is not a JSON object; no count has been set at that point.
				mIsSuccess = false;
			}

		}
	}
}
