/*
 * Obtains a withdrawal link by POSTing userid, token, utan_token, system and version to
 * user.getWithdrawUrl. setData builds the form body that getPost returns, and getUrl builds the
 * address. GetWithdrawUrlResponse keeps only the jumpUrl string from the reply.
 */
package com.sylalin.ams.mall.account;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Setting;

import org.json.JSONObject;

/**
 * @Description: 获取提现链接
 * @Source:user.getWithdrawUrl 
 * @FileName: GetWithdrawUrlRequest.java
 */
public class GetWithdrawUrlRequest extends DefaultAmsRequest {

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
	public GetWithdrawUrlRequest(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * 设置数据
	 * 
	 * @param userid
			用户ID
	 * @param token
			oauth_token
	 * @param utan_token
			优惠网token
	 */
	public void setData(String userid, String token, String utan_token) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.appendRequestParam("userid", userid));
		buffer.append(AmsSession.appendRequestParam("token", token));
		buffer.append(AmsSession.appendRequestParam("utan_token", utan_token));
		buffer.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		buffer.append(AmsSession.appendRequestParam("YR_CODE_VERSION", Setting
				.getInstance().getAppVersion()));
		// The stored body has the first joined character dropped, and it carries both tokens as
		// ordinary form parameters.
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
		// Mode 1 means the request carries a body from getPost, as in the other account requests
		// here.
		return 1;
	}
	
	@Override
	public String getPriority() {
		return "high";
	}

	@Override
	public String getRequestMethod() {
		return "user.getWithdrawUrl";
	}

	/**
	 * 
	 * @Description: 返回参数
	 */
	public static class GetWithdrawUrlResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		/**
		 * This stays null until a status-0 reply parses. A failed status or invalid JSON leaves it
		 * null, so check getIsSuccess before using it.
		 */
		private String mContents;

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public String getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult result) {
			super.parseFrom(result);
			// A nonzero base status fails the response without reading data.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					// 解析返回JSON，到具体业务实体

					String data = getBaseContents().getData();

					JSONObject jObjectResponse = new JSONObject(data);
					// A reply without jumpUrl gives empty text from optString and still counts as
					// success.
					mContents = jObjectResponse.optString("jumpUrl");

				} catch (Exception e) {
					mIsSuccess = false;
				}

			}
		}
	}
}
