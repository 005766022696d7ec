/*
 * Builds the request URL for the call that lists every bang, which takes no parameters, and parses
 * the JSON array reply into a ListEntry of BangData. setData must run before getUrl, since getUrl
 * only returns the stored URL. Elements are added in array order, and missing keys give 0 or "".
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 获取所有帮的列表
 */
public class AllBangListRequest extends DefaultAmsRequest {

	private String url;

	public void setData() {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostNew);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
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
		return "bang.banglist";
	}

	public static final class AllBangListResponse extends GetBaseResponse {

		/**
		 * Stays true unless the status is nonzero or the data is not a JSON array.
		 */
		private boolean mIsSuccess = true;

		private ListEntry mContent = new ListEntry();

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// With a nonzero status the data is not read and mContent stays empty.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					String data = getBaseContents().getData();
					JSONArray allBangArray = new JSONArray(data);
					// The length is read once before the loop. Each element is read with opt
					// accessors, so a missing field yields 0 or "" instead of an exception.
					int j = allBangArray.length();
					for (int i = 0; i < j; i++) {
						JSONObject allbangObject = allBangArray.optJSONObject(i);
						BangData allBang = new BangData();
						allBang.setBangId(allbangObject.optInt("bang_id"));
						allBang.setMagazineId(allbangObject.optInt("magazine_id"));
						// The server's "name" and "avatar" keys are stored as the bang name and
						// icon.
						allBang.setBangName(allbangObject.optString("name"));
						allBang.setBangIcon(allbangObject.optString("avatar"));
						allBang.setDesc(allbangObject.optString("desc"));
						allBang.setIsJoin(allbangObject.optInt("is_join"));
						allBang.setTodayThreadNum(allbangObject.optInt("today_thread_num"));
						allBang.setNewThread(allbangObject.optString("new_thread"));
						mContent.add(allBang);
					}
				} catch (JSONException e) {
					// Only the JSONArray constructor throws here, so mContent is still empty when
					// this runs.
					mIsSuccess = false;
				}
			}
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public ListEntry getContent() {
			return mContent;
		}
	}
}
