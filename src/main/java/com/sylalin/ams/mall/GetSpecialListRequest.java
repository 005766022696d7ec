/*
 * Requests the products of one special (zcId), one page at a time, through a GET to
 * special.getList and parses the reply. setData builds the complete URL into the url field, which
 * getUrl then returns; nothing is posted. GetListResponse checks the base status first. On status
 * 0 it fills a MallSpecialEntry with the special's id, title and presale picture, plus a list of
 * products that each also carry that picture.
 */
package com.sylalin.ams.mall;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.mall.MallProductListEntry;
import com.sylalin.app.data.mall.MallSpecialEntry;
import com.sylalin.app.model.Setting;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 获取专场下的商品列表
 * @Source: special.getList
 * @FileName: GetSpecialListRequest.java
 */
public class GetSpecialListRequest extends DefaultAmsRequest {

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
	public GetSpecialListRequest(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * 设置数据
	 * 
	 * @param zcId
	 *            专场ID
	 * @param offsetId
	 *            专场中商品的偏移ID,用于分页,默认是首页为0 
	 *            *下一页请新request中,将这个值设置为:本页最后一个product的id
	 */
	public void setData(int zcId,int offsetId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.sAmsRequestHostAli);
		buffer.append(AmsSession.sAmsRequestMethod);
		buffer.append(getRequestMethod());
		// Only zcId and offsetId are sent, plus system and version; unlike the search request, no
		// screen size is added.
		buffer.append(AmsSession.appendRequestParam("zcId", zcId));
		buffer.append(AmsSession.appendRequestParam("offsetId", offsetId));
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
		return "special.getList";
	}

	/**
	 * 
	 * @Description: 返回参数
	 */
	public static final class GetListResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private MallSpecialEntry mContents = new MallSpecialEntry();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public MallSpecialEntry getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult result) {
			super.parseFrom(result);
			// A nonzero status fails the response before any JSON is read, and mContents stays an
			// empty MallSpecialEntry rather than null.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					// 解析返回JSON，到具体业务实体

					String data = getBaseContents().getData();
					JSONObject jObjectResponse = new JSONObject(data);
					// The key is lowercase zcid, and a missing key yields 0 through optInt.
					mContents.setZcId(jObjectResponse.optInt("zcid"));
					mContents.setTitle(jObjectResponse.optString("title"));
					mContents.setPresalePicurl(jObjectResponse.optString("presalePicurl"));

					// A missing or null productList leaves the product list unset, while the id,
					// title and picture read above are kept.
					if (!jObjectResponse.isNull("productList")) {
						MallProductListEntry aProductList = new MallProductListEntry();
						JSONArray aProductListArray = jObjectResponse.optJSONArray("productList");
						// A productList that is not an array, or an element that is not an object,
						// causes a null dereference in this loop, which is caught below as a
						// failure. Because the list is attached after the loop, no product from
						// the page is kept.
						for (int j = 0; j < aProductListArray.length(); j++) {
							MallProductEntry aProductEntry = new MallProductEntry();
							JSONObject aProductJson = aProductListArray.optJSONObject(j);
							// The product id is read here, though the search parser skips it. It
							// is the value the setData doc asks callers to pass as the next
							// offsetId.
							aProductEntry.setId(aProductJson.optInt("id"));
							aProductEntry.setTitle(aProductJson.optString("title"));
							aProductEntry.setPicUrl(aProductJson.optString("picUrl"));
							aProductEntry.setPrice(aProductJson.optDouble("price"));
							aProductEntry.setNum(aProductJson.optInt("num"));
							aProductEntry.setRebate(aProductJson.optDouble("rebate"));
							aProductEntry.setRebatePrice(aProductJson.optDouble("rebatePrice"));
							aProductEntry.setUrl(aProductJson.optString("url"));
							aProductEntry.setOpenId(aProductJson.optString("openId"));
							aProductEntry.setType(aProductJson.optInt("type"));
							
							aProductEntry.setIsPresale(aProductJson.optInt("isPresale"));
							// The presale picture is the special's, the same for every product.
							aProductEntry.setPresalePicUrl(jObjectResponse.optString("presalePicurl"));
							aProductEntry.setItemType(aProductJson.optInt("itemType"));
							aProductEntry.setIsTk(aProductJson.optInt("istk"));
							// Missing rebate figures become NaN through optDouble, and a missing
							// description becomes empty text.
							aProductEntry.setFinalBuyRebate(aProductJson.optDouble("finalBuyRebate"));
							aProductEntry.setBuyRebate(aProductJson.optDouble("buyRebate"));
							aProductEntry.setBuyRebateDesc(aProductJson.optString("buyRebateDesc"));
							
							aProductList.add(aProductEntry);
						}

						mContents.setProductListEntry(aProductList);
					}
				} catch (Exception e) {
					mIsSuccess = false;
				}

			}
		}
	}

}
