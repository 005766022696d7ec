/*
 * Loads the whole mall category tree from the "category.getListOfAll" method on the Ali host by a
 * GET carrying only the platform and app version. With status 0, parseFrom turns the data array
 * into a MallCategoryListEntry through getCategory, which builds one entry per element, converts
 * each "val" object into name/value jump parameters and recurses into "children" for sub-lists. An
 * error anywhere in the tree clears mIsSuccess, but whatever was built is kept.
 */
package com.sylalin.ams.mall;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.ams.mall.index.GetListOfAdRequest;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.mall.MallCategoryEntry;
import com.sylalin.app.data.mall.MallCategoryListEntry;
import com.sylalin.app.model.Setting;
import com.sylalin.app.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCategoryListOfAllRequest extends DefaultAmsRequest {

	private Context mContext;
	private String url;

	public GetCategoryListOfAllRequest(Context context) {

		mContext = context;
	}

	public void setData() {
		StringBuffer requestUrl = new StringBuffer();
		requestUrl.append(AmsSession.sAmsRequestHostAli);
		requestUrl.append(AmsSession.sAmsRequestMethod);
		requestUrl.append(getRequestMethod());
		requestUrl.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		requestUrl.append(AmsSession.appendRequestParam("YR_CODE_VERSION",
				Setting.getInstance().getAppVersion()));

		url = requestUrl.toString();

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
		return "category.getListOfAll";
	}

	public static final class GetListOfAllResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		private MallCategoryListEntry mContents = new MallCategoryListEntry();

		public GetListOfAllResponse() {

		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public MallCategoryListEntry getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					String data = getBaseContents().getData();
					JSONArray categoryArray = new JSONArray(data);
					// Replaces the empty list created with the response; if the array constructor
					// throws, that empty list stays.
					mContents = getCategory(categoryArray);

				} catch (Exception e) {
					mIsSuccess = false;
				}

			}

		}

		// parses a category array, recursing into "children"
		private MallCategoryListEntry getCategory(JSONArray categoryArray) {
			MallCategoryListEntry categoryListEntry = new MallCategoryListEntry();
			// Catches its own exceptions, so a bad element stops only the current level: the
			// partial list is returned, the caller carries on with its siblings, and mIsSuccess is
			// cleared for the whole response.
			try {
				for (int i = 0; i < categoryArray.length(); i++) {
					// A non-object element gives null here, and the next call on it throws, ending
					// this level's loop.
					JSONObject category = categoryArray.optJSONObject(i);

					MallCategoryEntry categoryEntry = new MallCategoryEntry();
					categoryEntry.setCid(category.optInt("cid"));
					categoryEntry.setName(category.optString("name"));
					categoryEntry.setOrderNum(category.optInt("orderNum"));

					// Both checks are needed: isNull rejects a missing or JSON null "val", and the
					// empty-string check skips "". A non-empty "val" that is not an object makes
					// optJSONObject return null, so keys() throws and this level stops.
					if (!category.isNull("val")
							&& !StringUtils.isEmpty(category.optString("val"))) {
						JSONObject paramJsonObject = category
								.optJSONObject("val");
						ListEntry paramListEntry = new ListEntry();
						Iterator<?> iterator = paramJsonObject.keys();
						while (iterator.hasNext()) {
							GetListOfAdRequest.JumpParamEntry paramEntry = new GetListOfAdRequest.JumpParamEntry();
							String key = (String) iterator.next();
							Object object = paramJsonObject.get(key);
							paramEntry.setParamName(key);
							// Only Integer and String values are kept; e.g. {"id":5,"kw":"shoes"}
							// yields id="5" and kw="shoes". Values of other types leave the value
							// unset, but the entry with its name is still added.
							if (object instanceof Integer) {
								paramEntry.setParamValue(""
										+ ((Integer) object).intValue());
							} else if (object instanceof String) {
								String obStr = (String) object;
								paramEntry.setParamValue(obStr);
							}

							paramListEntry.add(paramEntry);
						}
						categoryEntry.setValListEntry(paramListEntry);
					}

					if (!category.isNull("children")) {
						JSONArray chilenArray = category.optJSONArray(
								"children");

						// Each nested array gets its own list, so the depth of the result follows
						// the nesting of the data.
						MallCategoryListEntry listEntry = getCategory(chilenArray);
						categoryEntry.setCategoryListEntry(listEntry);
					}

					categoryListEntry.add(categoryEntry);
				}
			} catch (Exception e) {
				mIsSuccess = false;
			}
			return categoryListEntry;
		}

	}

}
