/*
 * Fetches the tags under one category from the "category.getListOfTagByCategory" method on the Ali
 * host, a GET carrying the category id, platform and app version. With status 0, parseFrom turns
 * the data array into a flat list of MallCategoryTagEntry items, each with an id, a name and an
 * optional list of jump parameters built from its "val" object. Unlike the category tree parser,
 * nothing recurses and no "children" are read.
 */
package com.sylalin.ams.mall;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.ams.mall.index.GetListOfAdRequest;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.mall.MallCategoryTagEntry;
import com.sylalin.app.model.Setting;
import com.sylalin.app.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetListOfTagByCategoryRequest extends DefaultAmsRequest{
	
	private Context mContext;
	private String url;
	
	public GetListOfTagByCategoryRequest(Context context) {

		mContext = context;
	}
	
	/**
	 * 获取分类下的标签列表
	 * @param cid 分类ID 
	 */
	public void setData(int cid) {
		StringBuffer requestUrl = new StringBuffer();
		requestUrl.append(AmsSession.sAmsRequestHostAli);
		requestUrl.append(AmsSession.sAmsRequestMethod);
		requestUrl.append(getRequestMethod());

		// The cid comes first among the query parameters, ahead of the platform and version.
		requestUrl.append(AmsSession.appendRequestParam("cid", cid));
		requestUrl.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		requestUrl.append(AmsSession.appendRequestParam("YR_CODE_VERSION",
				Setting.getInstance().getAppVersion()));
		
		url = requestUrl.toString();
	}

	@Override
	public String getRequestMethod() {
		return "category.getListOfTagByCategory";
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

	public static final class GetListOfTagByCategoryResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		/**
		 * Filled in place by parseFrom, so tags added before a failure remain in it.
		 */
		private ListEntry contents = new ListEntry();
		

		public GetListOfTagByCategoryResponse() {
			
		}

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
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					// Only JSONException is caught here. A non-object element throws
					// NullPointerException out of parseFrom instead of clearing mIsSuccess;
					// a non-object "val" clears mIsSuccess.
					JSONArray jsonArray = new JSONArray(getBaseContents().getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tagObject = jsonArray.optJSONObject(i);
						MallCategoryTagEntry data = new MallCategoryTagEntry();
						data.setId(tagObject.optInt("id"));
						data.setName(tagObject.optString("name"));
						// The empty-string check skips a "val" of ""; getJSONObject then throws
						// JSONException for any other non-object value.
						if (!tagObject.isNull("val") && !StringUtils.isEmpty(tagObject.optString("val"))) {
							JSONObject paramJsonObject = tagObject.getJSONObject("val");
							ListEntry paramListEntry = new ListEntry();
							Iterator<?> iterator = paramJsonObject.keys();
							while (iterator.hasNext()) {
								GetListOfAdRequest.JumpParamEntry paramEntry = new GetListOfAdRequest.JumpParamEntry();
								String key = (String) iterator.next();
								Object object = paramJsonObject.get(key);
								paramEntry.setParamName(key);
								// Integers become decimal text and strings are kept as they are;
								// e.g. {"sort":2} gives sort="2". Values of any other type leave
								// the value unset, though the named entry is still added.
								if (object instanceof Integer) {
									paramEntry.setParamValue(""
											+ ((Integer) object).intValue());
								} else if (object instanceof String) {
									String obStr = (String) object;
									paramEntry.setParamValue(obStr);
								}

								paramListEntry.add(paramEntry);
							}
							data.setValListEntry(paramListEntry);
						}
						contents.add(data);
					}
				} catch (JSONException e) {
					mIsSuccess = false;
				}
			}
		}

	}
}
