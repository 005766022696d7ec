/*
 * Clears the unread order count for a user by POSTing userid, system and version to
 * user.cleanUnreadOrderNum. setData builds the form body that getPost returns, and getUrl builds
 * the bare method address. CleanOrderResponse succeeds exactly when the base status is 0.
 */
package com.sylalin.ams.mall.account;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Setting;

/**
 * @Description: 清除未读订单数
 * @Source: user.cleanUnreadOrderNum
 * @FileName: CleanUnreadOrderNumRequest.java
 */
public class CleanUnreadOrderNumRequest extends DefaultAmsRequest {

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
	public CleanUnreadOrderNumRequest(Context context) {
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
		// The body drops the first character of the joined parameters. Call setData before
		// sending, or getPost yields null.
		url = buffer.toString().substring(1);
	}

	@Override
	public String getUrl() {
		// The address is rebuilt on each call and does not depend on setData.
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
		return "user.cleanUnreadOrderNum";
	}

	/**
	 * 
	 * @Description: 返回参数
	 */
	public static class CleanOrderResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult result) {
			super.parseFrom(result);
			// No payload is read; the response carries only the success flag derived from the
			// status.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			}
		}
	}
}
