/*
 * Binds an account by POSTing to user.bind and reports only whether the server accepted it.
 * setData assembles the form body (user id, nick, avatar, utan_userid, system and version) into
 * the url field, and getPost returns that field as the body. getUrl rebuilds the address from host
 * and method name on every call. BindResponse reads nothing but the base status.
 */
package com.sylalin.ams.mall.account;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Setting;

/**
 * @Description: 绑定账户
 * @Source: user.bind
 * @FileName: BindRequest.java
 */
public class BindRequest extends DefaultAmsRequest {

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
	public BindRequest(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * 设置数据
	 * 
	 * @param userid
	 *            用户ID Session中缓存的手机号码或淘宝ID
	 * @param nick
	 *            淘宝用户昵称
	 * @param avatar
	 *            淘宝用户头像
	 * @param utan_userid
	 *            优惠网ID
	 */
	public void setData(String userid, String nick, String avatar,
			int utan_userid) {
		StringBuffer buffer = new StringBuffer();

		buffer.append(AmsSession.appendRequestParam("userid", userid));
		buffer.append(AmsSession.appendRequestParam("nick", nick));
		buffer.append(AmsSession.appendRequestParam("avatar", avatar));
		buffer.append(AmsSession.appendRequestParam("utan_userid", utan_userid));
		buffer.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		buffer.append(AmsSession.appendRequestParam("YR_CODE_VERSION", Setting
				.getInstance().getAppVersion()));
		// substring(1) drops the first character of the joined parameters before they are stored
		// as the body. getPost returns null until setData has run.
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
		// Mode 1 goes with a non-null getPost body, whereas the GET requests in this package
		// return 0 and a null body.
		return 1;
	}
	
	@Override
	public String getPriority() {
		return "high";
	}

	@Override
	public String getRequestMethod() {
		return "user.bind";
	}

	/**
	 * 
	 * @Description: 返回参数
	 */
	public static class BindResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult result) {
			super.parseFrom(result);
			// No data is parsed, so success depends only on the status being 0.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			}
		}
	}
}
