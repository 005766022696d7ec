/*
 * Requests a pid from the "system.getPid" method on the Ali host by GET, sending the platform and
 * app version. With status 0, parseFrom reads "pid" from the data object as a string; a non-zero
 * status or data that is not a JSON object clears mIsSuccess. setData must run before getUrl.
 */
package com.sylalin.ams.mall;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Setting;

import org.json.JSONObject;

public class GetPidRequest extends DefaultAmsRequest{
	
	private Context mContext;
	private String url;
	
	public GetPidRequest(Context context) {

		mContext = context;
	}
	
	public void setData() {
		StringBuffer requestUrl = new StringBuffer();
		requestUrl.append(AmsSession.sAmsRequestHostAli);
		requestUrl.append(AmsSession.sAmsRequestMethod);
		requestUrl.append(getRequestMethod());
		
		requestUrl.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		requestUrl.append(AmsSession.appendRequestParam("YR_CODE_VERSION",
				Setting.getInstance().getAppVersion()));
		
		url = requestUrl.toString();
		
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

	@Override
	public String getRequestMethod() {
		return "system.getPid";
	}

	public static class GetPidResponse extends GetBaseResponse {
		
		private boolean mIsSuccess = true;
		/**
		 * optString turns a numeric pid into its text, e.g. 123 becomes "123".
		 */
		private String mContents;
		
		public GetPidResponse() {
			
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public String getContents() {
			return mContents;
		}	
		

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				String data = getBaseContents().getData();
				try {
					JSONObject object = new JSONObject(data);
					// A missing or null "pid" leaves mContents null while mIsSuccess stays true,
					// so callers need a null check as well as getIsSuccess.
					if (!object.isNull("pid")) {
						mContents = object.optString("pid");
					}
				} catch (Exception e) {
					mIsSuccess = false;
				}
			}
		}
	}
}
