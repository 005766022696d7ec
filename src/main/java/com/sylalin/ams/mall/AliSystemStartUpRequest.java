/*
 * Fetches start-up settings from the "system.aliStartUp" method on the Ali host, sending the user
 * id, the platform name "android" and the app version as GET parameters. A status of 0 lets
 * parseFrom read the data object into a MallStartUpEntry holding the alert times, server time and
 * order-alert flag; any other status or a parse error clears mIsSuccess. The URL exists only after
 * setData has run.
 */
package com.sylalin.ams.mall;

import android.content.Context;
import android.text.TextUtils;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Setting;

import org.json.JSONArray;
import org.json.JSONObject;

public class AliSystemStartUpRequest extends DefaultAmsRequest {

	private Context mContext;
	private String url;

	public AliSystemStartUpRequest(Context context) {
		mContext = context;
	}

	public void setData(String utanUserid) {
		StringBuffer requestUrl = new StringBuffer();

		requestUrl.append(AmsSession.sAmsRequestHostAli);
		requestUrl.append(AmsSession.sAmsRequestMethod);
		requestUrl.append(getRequestMethod());

		// TextUtils.isEmpty covers both null and "", so either one sends "0".
		requestUrl.append(AmsSession.appendRequestParam("utanUserid",
				TextUtils.isEmpty(utanUserid) ? "0" : utanUserid));
		requestUrl.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		requestUrl.append(AmsSession.appendRequestParam("YR_CODE_VERSION",
				Setting.getInstance().getAppVersion()));

		url = requestUrl.toString();
	}

	// utanUserid
	// 用户ID（未获取用户ID传0）

	@Override
	public String getRequestMethod() {
		return "system.aliStartUp";
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getPost() {
		return null;
	}

	public int getHttpMode() {
		// 0 goes with a null getPost, as in the other query-string requests here.
		return 0;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	public static final class AliSystemStartUpResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		private MallStartUpEntry mContents = new MallStartUpEntry();

		public AliSystemStartUpResponse() {

		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public MallStartUpEntry getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					String data = getBaseContents().getData();
					JSONObject mJsonObject = new JSONObject(data);

					// The alert times are kept as the array's JSON text, not parsed further. If
					// "alertTime" is present but not an array, optJSONArray returns null and the
					// toString call throws, which the broad catch turns into a failure.
					if (!mJsonObject.isNull("alertTime")) {
						JSONArray alertTimeArray = mJsonObject
								.optJSONArray("alertTime");
						mContents.setAlertTimes(alertTimeArray.toString());
					}
					// Absent keys give 0 for both values instead of an error.
					mContents.setNowTime(mJsonObject.optLong("nowTime"));
					mContents.setIsOrderAlert(mJsonObject
							.optInt("isOrderAlert"));

				} catch (Exception e) {
					mIsSuccess = false;
				}
			}

		}

		public static class MallStartUpEntry extends Entry {

			private static final long serialVersionUID = 1L;

			/**
			 * Null when the reply has no alertTime or it is JSON null.
			 */
			private String alertTimes;
			private long nowTime;
			private int isOrderAlert;

			public String getAlertTimes() {
				return alertTimes;
			}

			public void setAlertTimes(String alertTimes) {
				this.alertTimes = alertTimes;
			}

			public long getNowTime() {
				return nowTime;
			}

			public void setNowTime(long nowTime) {
				this.nowTime = nowTime;
			}

			public int getIsOrderAlert() {
				return isOrderAlert;
			}

			public void setIsOrderAlert(int isOrderAlert) {
				this.isOrderAlert = isOrderAlert;
			}

		}

	}

}
