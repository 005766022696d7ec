/*
 * Builds a POST request for one user's mall order list and parses the reply into a list of order
 * entries. The caller must fill the body with setData before sending, because getPost only returns
 * what setData stored. getUrl joins the shared host and method prefix with getRequestMethod. After
 * the reply arrives, ListOfOrderlResponse.parseFrom reads each element of the JSON array in the
 * data field into a MallOrderEntry.
 */
package com.sylalin.ams.mall.account;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.mall.account.MallOrderEntry;
import com.sylalin.app.model.Setting;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城获得订单列表
 */
public class ListOfOrderRequest extends DefaultAmsRequest {
	/**
	 * Holds the form body, not an address: it stays null until setData runs, and getPost returns
	 * it unchanged.
	 */
	private String url;
	private Context mContext;

	public ListOfOrderRequest(Context context) {
		mContext = context;
	}

	public void setData(String userid, int offsetId) {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.appendRequestParam("userid", userid));
		sb.append(AmsSession.appendRequestParam("offsetId", offsetId));
		sb.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		sb.append(AmsSession.appendRequestParam("YR_CODE_VERSION", Setting.getInstance().getAppVersion()));
		// Drops the first character of the joined parameters before storing them as the body.
		url = sb.toString().substring(1);
	}

	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostAli);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		return sb.toString();
	}

	@Override
	public String getPost() {
		return url;
	}

	@Override
	public int getHttpMode() {
		// Mode 1 goes with the body from getPost; the other requests here return 0 and a null
		// body.
		return 1;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	@Override
	public String getRequestMethod() {
		return "user.getListOfOrder";
	}

	/********************************* Response ************************************/
	public static class ListOfOrderlResponse extends GetBaseResponse {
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

			// Any nonzero status marks the response failed and leaves mContents empty.
			if (this.getBaseContents().getStatus() != 0) {
				this.mIsSuccess = false;
			} else {
				try {
					String data = this.getBaseContents().getData();
					JSONArray resultArray = new JSONArray(data);
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject resultObject = resultArray.optJSONObject(i);
						MallOrderEntry orderEntry = new MallOrderEntry();
						// optString gives an empty string for a missing key, so absent fields
						// become "" rather than null.
						orderEntry.setId(resultObject.optString("id"));
						orderEntry.setType(resultObject.optString("type"));
						orderEntry.setOrderId(resultObject.optString("orderId"));
						orderEntry.setOrderTime(resultObject.optString("orderTime"));
						orderEntry.setOrderStatus(resultObject.optString("orderStatus"));
						orderEntry.setTotalPrice(resultObject.optString("totalPrice"));
						orderEntry.setFanliPrice(resultObject.optString("fanliPrice"));
						orderEntry.setProductName(resultObject.optString("productName"));
						orderEntry.setProductPicurl(resultObject.optString("productPicurl"));
						orderEntry.setFanliPriceDesc(resultObject.optString("fanliPriceDesc"));
						mContents.add(orderEntry);
					}
				} catch (Exception e) {
					this.mIsSuccess = false;
				}
			}
		}
	}

}
