/*
 * Pages through a user's rebate records with a POST to user.getListOfFanli. setData prepares a
 * body holding userid and offsetId, and getUrl builds the address from host and method name.
 * ListOfFanliResponse expects the data to be a bare JSON array and turns each element into a
 * MallFanliEntry, which it adds to a ListEntry.
 */
package com.sylalin.ams.mall.account;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.mall.account.MallFanliEntry;
import com.sylalin.app.model.Setting;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 获取返利列表
 * @Source: user.getListOfFanli
 * @FileName: ListOfFanliRequest.java
 */
public class ListOfFanliRequest extends DefaultAmsRequest {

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
	public ListOfFanliRequest(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * 设置数据
	 * 
	 * @param userid
	 *            用户ID
	 * @param offsetId
	 *            偏移数,默认是首页为0 *下一页请新request中,将这个值设置为:本页最后一个order的id
	 */
	public void setData(String userid, int offsetId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.appendRequestParam("userid", userid));
		// The id that parseFrom stores with setId on each record is the value the doc above means
		// for the next offsetId.
		buffer.append(AmsSession.appendRequestParam("offsetId", offsetId));
		buffer.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		buffer.append(AmsSession.appendRequestParam("YR_CODE_VERSION", Setting
				.getInstance().getAppVersion()));
		// The first character of the joined parameters is dropped, and the result becomes the POST
		// body.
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
		return "user.getListOfFanli";
	}

	/**
	 * 
	 * @Description: 返回参数
	 */
	public static class ListOfFanliResponse extends GetBaseResponse {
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
		public void parseFrom(AmsResult result) {
			super.parseFrom(result);
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					// 解析返回JSON，到具体业务实体

					String data = getBaseContents().getData();

					// The data is parsed as a top-level array, not an object, so an object here
					// throws and fails the response.
					JSONArray mJsonArray = new JSONArray(data);
					// An empty array succeeds and yields an empty list.
					for (int i = 0; i < mJsonArray.length(); i++) {
						// An element that is not an object yields null, and the next line then
						// throws.
						JSONObject mJsonObject = mJsonArray.optJSONObject(i);
						MallFanliEntry aMallFanliEntry = new MallFanliEntry();
						aMallFanliEntry.setId(mJsonObject.optInt("id"));
						aMallFanliEntry.setSerialNumber(mJsonObject
								.optString("serialNumber"));
						// Type, price, apply time and display status are all kept as text, and a
						// missing one becomes empty text.
						aMallFanliEntry.setType(mJsonObject.optString("type"));
						aMallFanliEntry.setPrice(mJsonObject.optString("price"));
						aMallFanliEntry.setApplyTime(mJsonObject
								.optString("applyTime"));
						aMallFanliEntry.setDispStatus(mJsonObject
								.optString("dispStatus"));
						// Entries are added one at a time, so a failure partway through keeps the
						// earlier records even though getIsSuccess returns false. For example, if
						// the third of five elements is not an object, the first two stay in
						// mContents.
						mContents.add(aMallFanliEntry);
					}
				} catch (Exception e) {
					mIsSuccess = false;
				}

			}
		}
	}
}
