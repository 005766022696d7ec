/*
 * Builds the request URL for the ad-position call, which takes no parameters, and parses the reply
 * into a list of AdvPositionData. setData must run before getUrl, because the URL is only
 * assembled there. The reply data is expected to be a JSON array. Each element becomes one entry,
 * in array order, holding the ad id, target link, image and type.
 */
package com.sylalin.ams.ad;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description: 用于获取某个位置的广告信息
 */
public class AdvPositionRequest extends DefaultAmsRequest {

	private String url;
	private Context mContext;

	public AdvPositionRequest(Context context) {
		mContext = context;
	}

	/**
	 * The URL is the new host, the method prefix and "Adv.Position1", with no parameters appended.
	 */
	public void setData() {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostNew);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "Adv.Position1";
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

	public static final class AdvPositionResponse extends GetBaseResponse {

		/**
		 * Cleared only by a nonzero status or by data that cannot be read as a JSON array.
		 */
		private boolean mIsSuccess = true;
		private ListEntry contents = new ListEntry();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public ListEntry getContents() {
			return contents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			// A nonzero status skips parsing, so the list stays empty.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					// Only this constructor can throw here, so a failure leaves the list empty. An
					// empty array gives an empty list that still counts as success.
					JSONArray jsonArray = new JSONArray(getBaseContents().getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						AdvPositionData data = new AdvPositionData();
						// Missing keys fall back to the opt defaults: adv_id becomes 0 and the
						// string fields become "".
						data.setAdvId(jsonArray.optJSONObject(i).optInt("adv_id"));
						data.setGotoUrl(jsonArray.optJSONObject(i).optString("goto_url"));
						data.setAdvImage(jsonArray.optJSONObject(i).optString("adv_image"));
						data.setType(jsonArray.optJSONObject(i).optString("type"));
						contents.add(data);
					}
				} catch (JSONException e) {
					mIsSuccess = false;
				}
			}
		}
	}

	public static final class AdvPositionData extends Entry {

		/**
		 * A fixed serialVersionUID keeps instances serialized by one build readable by another as
		 * long as the fields match.
		 */
		private static final long serialVersionUID = 2554939158453471119L;

		/**
		 * 广告id
		 */
		private Integer advId;

		/**
		 * 广告的链接地址
		 */
		private String gotoUrl;

		/**
		 * 广告图片地址
		 */
		private String advImage;

		/**
		 * 广告类型
		 */
		private String type;

		/**
		 * 获得 广告id
		 */
		public Integer getAdvId() {
			return advId;
		}

		/**
		 * 设置广告id
		 */
		public void setAdvId(Integer advId) {
			this.advId = advId;
		}

		/**
		 * 获得 广告的链接地址
		 */
		public String getGotoUrl() {
			return gotoUrl;
		}

		/**
		 * 设置广告的链接地址
		 */
		public void setGotoUrl(String gotoUrl) {
			this.gotoUrl = gotoUrl;
		}

		/**
		 * 获得 广告的图片地址
		 */
		public String getAdvImage() {
			return advImage;
		}

		/**
		 * 设置广告的图片地址
		 */
		public void setAdvImage(String advImage) {
			this.advImage = advImage;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}
}
