/*
 * Requests the mall category list with a GET and parses the returned array into MallSmallSortEntry
 * items carrying mode, cid, name, icon, order and url. setData builds the full URL from the shared
 * host, the method prefix, the request method name and two parameters. getUrl only returns what
 * setData stored, so setData must be called first. GetListOfCategoryResponse.parseFrom runs on the
 * reply and fills mContents in the order the array lists the categories.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城获取二级分类信息接口
 */
public class GetListOfCategoryRequest extends DefaultAmsRequest {

	/**
	 * Full request address, null until setData is called.
	 */
	private String url;
	private Context mContext;

	public GetListOfCategoryRequest(Context context) {
		mContext = context;
	}

	public void setData() {
		StringBuffer sb = new StringBuffer();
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
		// The request carries no body; every parameter is already on the URL.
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
		return "index.getListOfCategory";
	}

	/********************************* Response ************************************/
	public final static class GetListOfCategoryResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		private ListEntry mContents = new ListEntry();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public ListEntry getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			// Only status 0 is parsed; any other status marks failure and leaves mContents empty.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					String data = this.getBaseContents().getData();
					JSONArray categoryArray = new JSONArray(data);
					for (int i = 0; i < categoryArray.length(); i++) {
						MallSmallSortEntry entry = new MallSmallSortEntry();
						JSONObject categoryObject = categoryArray.optJSONObject(i);
						entry.setMode(categoryObject.optString("mode"));
						// cid and order use optInt, so a missing or non-numeric value becomes 0,
						// while missing string fields become empty text.
						entry.setCid(categoryObject.optInt("cid"));
						entry.setName(categoryObject.optString("name"));
						entry.setIcon(categoryObject.optString("icon"));
						entry.setOrder(categoryObject.optInt("order"));
						entry.setUrl(categoryObject.optString("url"));
						mContents.add(entry);
					}
				} catch (Exception e) {
					mIsSuccess = false;
				}
			}
		}

	}

	/**************************** Entry ***********************************/
	public final static class MallSmallSortEntry extends Entry {
		private static final long serialVersionUID = 1L;

		private String mIcon;
		private String mMode;
		private int mCid;
		private String mName;
		private int mOrder;
		private String mUrl;

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public void setName(String name) {
			this.mName = name;
		}

		public String getMode() {
			return mMode;
		}

		public void setMode(String mode) {
			this.mMode = mode;
		}

		public int getCid() {
			return mCid;
		}

		public void setCid(int cid) {
			this.mCid = cid;
		}

		public String getIcon() {
			return mIcon;
		}

		public void setIcon(String icon) {
			this.mIcon = icon;
		}

		public int getOrder() {
			return mOrder;
		}

		public void setOrder(int order) {
			this.mOrder = order;
		}

		public String getUrl() {
			return mUrl;
		}

		public void setUrl(String url) {
			this.mUrl = url;
		}

	}

}
