/*
 * Fetches a user's profile by POSTing userid to user.getProfile and copies the reply's fields into
 * a MallUserProfileEntry. setData prepares the form body that getPost returns, and getUrl builds
 * the address from host and method name. GetProfileResponse checks the base status first and
 * parses the JSON only when it is 0.
 */
package com.sylalin.ams.mall.account;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.mall.account.MallUserProfileEntry;
import com.sylalin.app.model.Setting;

import org.json.JSONObject;

/**
 * @Description: 获取用户资料
 * @Source: user.getProfile
 * @FileName: GetProfileRequest.java
 */
public class GetProfileRequest extends DefaultAmsRequest {

	/**
	 * URL
	 * 
	 */
	private String url;
	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public GetProfileRequest(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * 设置数据
	 * 
	 * @param userid
	 *            用户ID
	 */
	public void setData(String userid) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.appendRequestParam("userid", userid));
		buffer.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		buffer.append(AmsSession.appendRequestParam("YR_CODE_VERSION", Setting
				.getInstance().getAppVersion()));
		// This is stored as the POST body, minus the first character of the joined parameters.
		url = buffer.toString().substring(1);
	}

	@Override
	public String getUrl() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.sAmsRequestHostAli);
		buffer.append(AmsSession.sAmsRequestMethod);
		buffer.append(getRequestMethod());
		return buffer.toString();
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
		return "user.getProfile";
	}

	/**
	 * 
	 * @Description: 返回参数
	 */
	public static class GetProfileResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private MallUserProfileEntry mContents = new MallUserProfileEntry();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public MallUserProfileEntry getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult result) {
			super.parseFrom(result);
			// On a nonzero status mContents stays the blank entry created with the response, so
			// getContents never returns null.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					// 解析返回JSON，到具体业务实体

					String data = getBaseContents().getData();

					JSONObject jObjectResponse = new JSONObject(data);

					// Key case matters: the two id keys are read as Userid and UtanUserid with
					// capitals, while the rest are camel case.
					mContents.setUserid(jObjectResponse.optString("Userid"));
					mContents.setUtanUserid(jObjectResponse.optString("UtanUserid"));
					// Every field, counts and money included, is kept as text. optString gives
					// empty text for a missing key, so an absent number arrives as an empty
					// string, not 0.
					mContents.setNumOrder(jObjectResponse.optString("numOrder"));
					mContents.setNick(jObjectResponse.optString("nick"));
					mContents.setAvatar(jObjectResponse.optString("avatar"));
					mContents.setFanliMoney(jObjectResponse.optString("fanliMoney"));
					mContents.setExtractableMoney(jObjectResponse.optString("extractableMoney"));
					mContents.setExtractedMoney(jObjectResponse.optString("extractedMoney"));
					mContents.setNumUnreadOrder(jObjectResponse.optString("numUnreadOrder"));
					mContents.setAboutUrl(jObjectResponse.optString("aboutUrl"));
				} catch (Exception e) {
					// Invalid JSON in data lands here before any field is set.
					mIsSuccess = false;
				}

			}
		}
	}
}
