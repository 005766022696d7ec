/*
 * Fetches purchase-notes text from the "info.buyNotes" method on the Ali host by GET, sending only
 * the platform and app version. A status of 0 lets parseFrom take the "notes" string from the data
 * object; a non-zero status or a parse error clears mIsSuccess. setData builds the URL and must
 * run before getUrl.
 */
package com.sylalin.ams.mall;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Setting;

import org.json.JSONObject;

public class GetInfoBuyNoteRequest extends DefaultAmsRequest {

	private Context mContext;
	private String url;

	public GetInfoBuyNoteRequest(Context context) {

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
		return "info.buyNotes";
	}

	public static final class GetInfoBuyNoteResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		/**
		 * Null until a successful parse; a reply object without "notes" gives the empty string
		 * from optString.
		 */
		private String mContent;

		public GetInfoBuyNoteResponse() {

		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public String getContents() {
			return mContent;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					mContent = new JSONObject(getBaseContents().getData())
							.optString("notes");
				} catch (Exception e) {
					mIsSuccess = false;
					// Unlike the other parsers here, this one also prints the exception's stack
					// trace.
					e.printStackTrace();
				}
			}

		}
	}

}
