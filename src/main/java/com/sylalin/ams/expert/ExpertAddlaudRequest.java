/*
 * Sends an expert.addlaud request for one user id and reads the reply's status and msg into a
 * small serializable holder. setData builds the URL that getUrl logs and returns.
 * ExpertAddlaudResponse.parseFrom fills ExpertAddlaudContents. getIsSuccess only reports whether
 * that JSON parse worked, not what the server's status says.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertAddlaudRequest extends DefaultAmsRequest {
	private Context mContext;
	private String url;

	public ExpertAddlaudRequest(Context context) {
		this.mContext = context;
	}

	public void setData(String user_id) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.sAmsRequestHost);
		buffer.append(AmsSession.sAmsRequestMethod);
		buffer.append(getRequestMethod());
		buffer.append(AmsSession.appendRequestParam("user_id",
				user_id));
		url = buffer.toString();
	}

	@Override
	public String getRequestMethod() {
		return "expert.addlaud";
	}

	@Override
	public String getUrl() {
		Logger.i(getRequestMethod(), "getUrl():" + url);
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

	public static final class ExpertAddlaudContents implements Serializable {

		private static final long serialVersionUID = -4255434673995383683L;

		/**
		 * -1 marks a holder that was never filled. After a successful parse, a reply without
		 * status reads 0 instead.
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

	public static final class ExpertAddlaudResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		private ExpertAddlaudContents contents = new ExpertAddlaudContents();

		public ExpertAddlaudContents getContents() {
			return contents;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			try {
				// Parses amsResult.toString() rather than the base data string, and reads status
				// and msg from the top level of that JSON.
				JSONObject json = new JSONObject(amsResult.toString());
				contents.setStatus(json.optInt("status"));
				contents.setMsg(json.optString("msg"));
			} catch (JSONException e) {
				// On failure the holder keeps its -1 status and empty msg.
				mIsSuccess = false;
			}
		}
	}
}
