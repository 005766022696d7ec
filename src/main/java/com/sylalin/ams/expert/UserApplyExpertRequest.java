/*
 * Sends an expert application as a POST: setData encodes mobile, real name, intro and picture URL
 * into a form body, getUrl names the "user.applyexpert" method with no query string, and
 * getHttpMode returns 1. The reply's data is parsed as a JSON object into the status code and
 * message held in UserApplyExpertContents.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplyExpertRequest extends DefaultAmsRequest {
	private Context mContext;
	private String postData;

	public UserApplyExpertRequest(Context context) {
		mContext = context;
	}

	/**
	 * Must be called before the request is sent; otherwise getPost returns null.
	 */
	public void setData(String mobile, String realname, String intro,
			String picurl) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(AmsSession.appendRequestParam("mobile", mobile));
		stringBuffer
				.append(AmsSession.appendRequestParam("realname", realname));
		stringBuffer.append(AmsSession.appendRequestParam("intro", intro));
		stringBuffer.append(AmsSession.appendRequestParam("picurl", picurl));
		// drop the leading separator
		postData = stringBuffer.toString().substring(1);
	}

	@Override
	public String getRequestMethod() {
		return "user.applyexpert";
	}

	@Override
	public String getUrl() {
		// Rebuilt on every call, since no URL field is kept; all parameters travel in the body.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(AmsSession.sAmsRequestHost);
		stringBuffer.append(AmsSession.sAmsRequestMethod);
		stringBuffer.append(getRequestMethod());

		return stringBuffer.toString();
	}

	@Override
	public String getPost() {
		return postData;
	}

	@Override
	public int getHttpMode() {
		return 1;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	public static final class UserApplyExpertResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private UserApplyExpertContents contents = new UserApplyExpertContents();

		public UserApplyExpertResponse() {

		}

		public UserApplyExpertContents getContents() {
			return contents;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			String data = getBaseContents().getData();

			// On JSONException mIsSuccess is cleared and the contents keep their defaults, status
			// -1 and an empty message.
			try {
				JSONObject json = new JSONObject(data);
				// A parsed object without "status" yields optInt's 0, not the -1 default, so a
				// reply of {"msg":"ok"} leaves status 0 and msg "ok"; -1 remains only when parsing
				// failed or the server itself sent -1.
				contents.setStatus(json.optInt("status"));
				contents.setMsg(json.optString("msg"));

			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}
	}

	public static final class UserApplyExpertContents implements Serializable {

		private static final long serialVersionUID = -929827676672957511L;
		/**
		 * Stays -1 until parseFrom reads a status.
		 */
		private int status = -1;
		private String msg = "";

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

	}

}
