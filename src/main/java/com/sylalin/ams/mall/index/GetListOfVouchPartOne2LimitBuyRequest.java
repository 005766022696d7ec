/*
 * Requests the same server method as GetListOfVouchPartOneRequest but parses the reply as one flat
 * block: a title, a presale picture, nowTime and endTime values and a single productList. setData
 * takes the YR_CODE_VERSION value from the caller instead of reading the app setting. It also
 * builds the full GET URL that getUrl later returns.
 * GetListOfVouchPartOne2LimitBuyResponse.parseFrom reads the data object into one
 * VouchPartOne2LimitBuyEntry, turning each product in the list into a MallProductEntry.
 */
package com.sylalin.ams.mall.index;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.mall.MallProductListEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListOfVouchPartOne2LimitBuyRequest extends DefaultAmsRequest {

	private String url;

	/**
	 * Must be called before getUrl; the given string is sent as YR_CODE_VERSION in place of the
	 * value from Setting.
	 */
	public void setData(String buyAndAddressVersion) {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostAli);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		sb.append(AmsSession.appendRequestParam("YR_CODE_VERSION", buyAndAddressVersion));
		url = sb.toString();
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
		// This is the same method name as in GetListOfVouchPartOneRequest; only the response
		// parsing differs.
		return "index.getListOfVouchPartOne";
	}

	/************************ Response **************************************/
	public static final class GetListOfVouchPartOne2LimitBuyResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private VouchPartOne2LimitBuyEntry mContents = new VouchPartOne2LimitBuyEntry();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public VouchPartOne2LimitBuyEntry getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			// Any nonzero status fails the response and leaves every field of mContents unset.
			if (this.getBaseContents().getStatus() != 0) {
				this.mIsSuccess = false;
			} else {
				try {
					String data = this.getBaseContents().getData();
					JSONObject object = new JSONObject(data);
					mContents.setPresalePicurl(object.optString("presalePicurl"));
					// optLong gives 0 when nowTime or endTime is absent, so both read 0 on a reply
					// without them.
					mContents.setNowTime(object.optLong("nowTime"));
					mContents.setEndTime(object.optLong("endTime"));
					mContents.setTitle(object.optString("title"));
				
					// A missing or JSON-null productList leaves productListEntry null, so readers
					// of getProductListEntry must handle null.
					if (!object.isNull("productList")) {
						MallProductListEntry listEntry = new MallProductListEntry();
						JSONArray tabOneArray = object.optJSONArray("productList");
						for (int i = 0; i < tabOneArray.length(); i++) {
							JSONObject productObject = tabOneArray.optJSONObject(i);
							MallProductEntry entry = new MallProductEntry();
							entry.setZcid(productObject.optInt("zcid"));
							entry.setTitle(productObject.optString("title"));
							entry.setPicUrl(productObject.optString("picUrl"));
							// optDouble falls back to NaN, not 0, so a product without price,
							// rebatePrice, rebate, buyRebate or finalBuyRebate carries NaN in that
							// field.
							entry.setPrice(productObject.optDouble("price"));
							entry.setRebatePrice(productObject.optDouble("rebatePrice"));
							entry.setRebate(productObject.optDouble("rebate"));
							entry.setBuyRebateDesc(productObject.optString("buyRebateDesc"));
							entry.setBuyRebate(productObject.optDouble("buyRebate"));
							entry.setFinalBuyRebate(productObject.optDouble("finalBuyRebate"));
							entry.setNum(productObject.optInt("num"));
							entry.setItemType(productObject.optInt("itemType"));
							// The JSON key is istk in lower case, while the setter is setIsTk.
							entry.setIsTk(productObject.optInt("istk"));
							entry.setOpenId(productObject.optString("openId"));
							entry.setIsPresale(productObject.optInt("isPresale"));
							entry.setNumHits(productObject.optInt("numHits"));
							entry.setJumpType(productObject.optInt("jumpType"));
							entry.setJumpUrl(productObject.optString("jumpUrl"));
							
							listEntry.add(entry);
						}

						// The list is attached only after every product is read, so an error
						// inside the loop leaves productListEntry unset.
						mContents.setProductListEntry(listEntry);
					}
				} catch (Exception e) {
					this.mIsSuccess = false;
				}
			}
		}

	}

	/******************************* Entry *************************************/
	public static final class VouchPartOne2LimitBuyEntry extends Entry {
		private static final long serialVersionUID = 1L;
		
		private long mNowTime;
		private long mEndTime;
		private MallProductListEntry productListEntry;
		private String mTitle;
		private String mPresalePicurl;

		public long getNowTime() {
			return mNowTime;
		}

		public void setNowTime(long nowTime) {
			mNowTime = nowTime;
		}

		public long getEndTime() {
			return mEndTime;
		}

		public void setEndTime(long endTime) {
			mEndTime = endTime;
		}

		public MallProductListEntry getProductListEntry() {
			return productListEntry;
		}

		public void setProductListEntry(MallProductListEntry productListEntry) {
			this.productListEntry = productListEntry;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			this.mTitle = title;
		}

		public String getPresalePicurl() {
			return mPresalePicurl;
		}

		public void setPresalePicurl(String presalePicurl) {
			this.mPresalePicurl = presalePicurl;
		}
		
	}

}
