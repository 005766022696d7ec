/*
 * Builds a GET request for the search.getList method and turns its reply into a page of search
 * results. A caller creates the request and calls setData, which assembles the full URL (host,
 * method name and every query parameter) into the url field; getUrl then hands out that URL, and
 * the request has no body. The nested GetListResponse first checks the base status. Only on status
 * 0 does it read the page number, the total and the product list from the JSON data, and any parse
 * failure just clears its success flag.
 */
package com.sylalin.ams.mall;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.ams.mall.index.GetListOfAdRequest;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.mall.MallProductListEntry;
import com.sylalin.app.data.mall.MallSearchResultEntry;
import com.sylalin.app.model.Setting;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 搜索商品列表
 * @Source: search.getList
 * @FileName: GetSearchListRequest.java
 */
public class GetSearchListRequest extends DefaultAmsRequest {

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
	public GetSearchListRequest(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * 设置数据
	 * 
	 * @param page
	 *            当前页数
	 * @param mode
	 *            搜索方式
	 * @param cid
	 *            分类ID
	 * @param keyWord
	 *            关键字
	 * @param paramsListEntry
	 *            其他参数
	 */
	public void setData(int page, String mode, int cid, String keyWord,
			ListEntry paramsListEntry) {
		// Parameters go in a fixed order: page, mode, cid and q, then each extra pair, then screen
		// size, system and version. For example, two extra entries land between q and screenWidth.
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.sAmsRequestHostAli);
		buffer.append(AmsSession.sAmsRequestMethod);
		buffer.append(getRequestMethod());
		buffer.append(AmsSession.appendRequestParam("page", page));
		buffer.append(AmsSession.appendRequestParam("mode", mode));
		buffer.append(AmsSession.appendRequestParam("cid", cid));
		buffer.append(AmsSession.appendRequestParam("q", keyWord));

		if (paramsListEntry != null && paramsListEntry.getEntries().size() > 0) {
			for (Entry entry : paramsListEntry.getEntries()) {
				// Every entry must be a GetListOfAdRequest.JumpParamEntry, or the cast throws
				// ClassCastException out of setData. A null or empty list adds nothing.
				GetListOfAdRequest.JumpParamEntry model = (GetListOfAdRequest.JumpParamEntry) entry;
				buffer.append(AmsSession.appendRequestParam(
						model.getParamName(), model.getParamValue()));
			}
		}

		buffer.append(AmsSession.appendRequestParam("screenWidth",
				Setting.getInstance().getScreenWidth()));
		buffer.append(AmsSession.appendRequestParam("screenHeight",
				Setting.getInstance().getScreenHeight()));
		buffer.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		buffer.append(AmsSession.appendRequestParam("YR_CODE_VERSION", Setting
				.getInstance().getAppVersion()));
		// getUrl returns null until this line runs, and each call to setData replaces the whole
		// URL.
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
		return "search.getList";
	}

	/**
	 * 
	 * @Description: 返回参数
	 */
	public static final class GetListResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private MallSearchResultEntry mContents = new MallSearchResultEntry();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public MallSearchResultEntry getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult result) {
			super.parseFrom(result);
			// The status comes from the base contents that super.parseFrom has just filled. A
			// nonzero value fails the response without parsing and leaves mContents empty but
			// non-null.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					// 解析返回JSON，到具体业务实体

					String data = getBaseContents().getData();
					JSONObject jObjResponse = new JSONObject(data);

					// optInt yields 0 for a missing page or total instead of failing.
					mContents.setPage(jObjResponse.optInt("page"));
					mContents.setTotal(jObjResponse.optInt("total"));

					// isNull is true both when productList is absent and when it is JSON null; in
					// either case no list is set.
					if (!jObjResponse.isNull("productList")) {
						MallProductListEntry aProductListEntry = new MallProductListEntry();
						JSONArray aProductListArray = jObjResponse
								.optJSONArray("productList");
						// A productList that is not an array, or an element that is not an object,
						// leads to a null dereference that is caught below.
						for (int i = 0; i < aProductListArray.length(); i++) {
							MallProductEntry aProductEntry = new MallProductEntry();
							JSONObject aProductJson = aProductListArray
									.optJSONObject(i);
							aProductEntry
									.setTitle(aProductJson.optString("title"));
							aProductEntry.setPicUrl(aProductJson
									.optString("picUrl"));
							aProductEntry
									.setPrice(aProductJson.optDouble("price"));
							aProductEntry.setNum(aProductJson.optInt("num"));
							aProductEntry.setRebate(aProductJson
									.optDouble("rebate"));
							aProductEntry.setRebatePrice(aProductJson
									.optDouble("rebatePrice"));
							aProductEntry.setUrl(aProductJson
									.optString("url"));
							aProductEntry.setIsTk(aProductJson
									.optInt("istk"));
							aProductEntry.setItemType(aProductJson
									.optInt("itemType"));
							aProductEntry.setOpenId(aProductJson
									.optString("openId"));
							
							aProductEntry.setItemType(aProductJson
									.optInt("itemType"));

							aProductListEntry.add(aProductEntry);
						}
						// The list is attached only after the loop, so one bad element drops every
						// product while page and total stay set.
						mContents.setProductListEntry(aProductListEntry);
					}
				} catch (Exception e) {
					mIsSuccess = false;
				}

			}
		}
	}
}
