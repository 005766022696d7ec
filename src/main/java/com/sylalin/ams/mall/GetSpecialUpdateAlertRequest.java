/*
 * Asks the server, through a GET to special.getUpdateAlert, whether any special in the mall
 * changed since a given time, and parses the answer. setData puts lastTime into the URL that
 * getUrl returns. GetSpecialUpdateAlertResponse reads the reply's isUpdate flag and a new lastTime
 * into a SpecialUpdateEntry, whose lastTime a caller can feed back into setData on the next check.
 */
package com.sylalin.ams.mall;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Setting;

import org.json.JSONObject;

/**
 * @Description: 专场更新提醒
 * @Source: special.getUpdateAlert
 * @FileName: GetSpecialUpdateAlertRequest.java
 */
public class GetSpecialUpdateAlertRequest extends DefaultAmsRequest {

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
	public GetSpecialUpdateAlertRequest(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * 设置数据
	 * 
	 * @param lastTime
	 *            商城中各个专场的最后修改时间
	 */
	public void setData(long lastTime) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.sAmsRequestHostAli);
		buffer.append(AmsSession.sAmsRequestMethod);
		buffer.append(getRequestMethod());
		// lastTime is sent as a long, so the value from a previous response's getLastTime can be
		// passed straight in.
		buffer.append(AmsSession.appendRequestParam("lastTime", lastTime));
		buffer.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		buffer.append(AmsSession.appendRequestParam("YR_CODE_VERSION", Setting
				.getInstance().getAppVersion()));
		url = buffer.toString();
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
		return "special.getUpdateAlert";
	}

	/**
	 * 
	 * @Description: 返回参数
	 */
	public static final class GetSpecialUpdateAlertResponse extends
			GetBaseResponse {
		private boolean mIsSuccess = true;
		private SpecialUpdateEntry mContent = new SpecialUpdateEntry();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public SpecialUpdateEntry getContents() {
			return mContent;
		}

		@Override
		public void parseFrom(AmsResult result) {
			super.parseFrom(result);
			// A nonzero status fails the response before parsing, and mContent keeps its defaults
			// of isUpdate 0 and lastTime 0.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					// 解析返回JSON，到具体业务实体

					String data = getBaseContents().getData();

					JSONObject jObjectResponse = new JSONObject(data);

					// optInt and optLong return 0 for missing fields, so an absent isUpdate reads
					// as no update and an absent lastTime reads as 0.
					mContent.setIsUpdate(jObjectResponse.optInt("isUpdate"));
					mContent.setLastTime(jObjectResponse.optLong("lastTime"));

				} catch (Exception e) {
					// Invalid JSON throws before either field is set, so only the success flag
					// changes.
					mIsSuccess = false;
				}

			}
		}

		/**
		 * Plain holder for the two reply values. It is created together with the response, so
		 * getContents never returns null.
		 */
		public static class SpecialUpdateEntry extends Entry {
			private static final long serialVersionUID = 1L;

			/**
			 * 是否有更新(1:有更新 0:无更新)
			 */
			private int isUpdate;

			/**
			 * 用于传递给接口special.getUpdateAlert：
			 */
			private long lastTime;

			public int getIsUpdate() {
				return isUpdate;
			}

			public void setIsUpdate(int isUpdate) {
				this.isUpdate = isUpdate;
			}

			public long getLastTime() {
				return lastTime;
			}

			public void setLastTime(long lastTime) {
				this.lastTime = lastTime;
			}
		};
	}
}
