/*
 * Requests the mall index ad list with a GET whose parameters ride on the URL, and parses each ad
 * into an AdEntry with a picture, jump type, jump URL and optional jump parameters. setData must
 * run before getUrl, because the address is built there once and getUrl only returns it; getPost
 * is null. GetListOfAdResponse.parseFrom turns the data array into AdEntry items in mAdListEntry.
 * Any jumpParams object becomes a ListEntry of JumpParamEntry name/value pairs.
 */
package com.sylalin.ams.mall.index;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Setting;
import com.sylalin.app.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListOfAdRequest extends DefaultAmsRequest {

	private String url;
	private Context mContext;

	public GetListOfAdRequest(Context context) {
		mContext = context;
	}

	public void setData() {
		StringBuffer sb = new StringBuffer();
		// The whole address is assembled here, with the parameters appended straight after the
		// method name from getRequestMethod.
		sb.append(AmsSession.sAmsRequestHostAli);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		sb.append(AmsSession.appendRequestParam("YR_CODE_VERSION", Setting.getInstance().getAppVersion()));
		url = sb.toString();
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
		return "index.getListOfAd";
	}

	/********************************* Response ************************************/
	public static class GetListOfAdResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private ListEntry mAdListEntry = new ListEntry();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public ListEntry getContents() {
			return mAdListEntry;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			// A nonzero status fails the response without parsing, so getContents returns the
			// empty list.
			if (this.getBaseContents().getStatus() != 0) {
				this.mIsSuccess = false;
			} else {
				try {
					String data = this.getBaseContents().getData();
					JSONArray adJsonArray = new JSONArray(data);
					for (int i = 0; i < adJsonArray.length(); i++) {
						AdEntry adEntry = new AdEntry();
						JSONObject adJsonObject = adJsonArray.optJSONObject(i);
						adEntry.setPicUrl(adJsonObject.optString("picUrl"));
						// optInt yields 0 when jumpType is missing or not numeric.
						adEntry.setJumpType(adJsonObject.optInt("jumpType"));
						adEntry.setJumpUrl(adJsonObject.optString("jumpUrl"));

						// jumpParams is read only when it is present, not JSON null, not empty by
						// StringUtils.isEmpty and not the literal text "[]", so an empty array is
						// skipped and the ad keeps a null jump parameter list.
						if (!adJsonObject.isNull("jumpParams") && (!StringUtils.isEmpty(adJsonObject.optString("jumpParams"))) && !adJsonObject.optString("jumpParams").equals("[]")) {
							// The value is read as a JSON object, and each of its keys becomes one
							// JumpParamEntry.
							JSONObject paramJsonObject = adJsonObject.optJSONObject("jumpParams");
							ListEntry paramListEntry = new ListEntry();
							Iterator<?> iterator = paramJsonObject.keys();
							while (iterator.hasNext()) {
								JumpParamEntry paramEntry = new JumpParamEntry();
								String key = (String) iterator.next();
								Object object = paramJsonObject.get(key);
								paramEntry.setParamName(key);
								// Integer values become their decimal text and strings are kept,
								// so {"id":12,"tab":"a"} gives the pairs id/"12" and tab/"a"; any
								// other value type leaves paramValue null, but the entry is still
								// added.
								if (object instanceof Integer) {
									paramEntry.setParamValue("" + (Integer) object);
								} else if (object instanceof String) {
									paramEntry.setParamValue((String) object);
								}

								paramListEntry.add(paramEntry);
							}

							adEntry.setJumpParams(paramListEntry);
						}

						this.mAdListEntry.add(adEntry);
					}
				} catch (Exception e) {
					e.printStackTrace();
					this.mIsSuccess = false;
				}
			}
		}
	}

	/****************************** Entry ******************************/
	public static final class AdEntry extends Entry {
		private static final long serialVersionUID = 1L;
		private String mPicUrl;
		private int mJumpType;
		private String mJumpUrl;
		private ListEntry mJumpParams;

		public String getPicUrl() {
			return mPicUrl;
		}

		public void setPicUrl(String picUrl) {
			this.mPicUrl = picUrl;
		}

		public int getJumpType() {
			return mJumpType;
		}

		public void setJumpType(int jumpType) {
			this.mJumpType = jumpType;
		}

		public String getJumpUrl() {
			return mJumpUrl;
		}

		public void setJumpUrl(String jumpUrl) {
			this.mJumpUrl = jumpUrl;
		}

		public ListEntry getJumpParams() {
			return mJumpParams;
		}

		public void setJumpParams(ListEntry jumpParams) {
			this.mJumpParams = jumpParams;
		}

	}

	/**
	 * One jump parameter: the JSON key and its value as text.
	 */
	public static final class JumpParamEntry extends Entry {
		private static final long serialVersionUID = 1L;

		private String paramName;
		private String paramValue;

		public String getParamName() {
			return paramName;
		}

		public void setParamName(String paramName) {
			this.paramName = paramName;
		}

		public String getParamValue() {
			return paramValue;
		}

		public void setParamValue(String paramValue) {
			this.paramValue = paramValue;
		}

	}

}
