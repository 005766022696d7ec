/*
 * Builds the request for the bang.mybanglist method and parses its reply into two lists of
 * BangData, both held in one BangBangList. setData must run before getUrl, because url stays null
 * until then. MyBangListResponse.parseFrom first lets the base class read the envelope. Only when
 * the envelope status is 0 does it read my_bang_list and recommend_bang_list from the data string,
 * turning each object into a BangData through jsonBangData. A nonzero status or a JSON error
 * leaves getIsSuccess false.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangBangList;
import com.sylalin.app.data.bang.BangData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBangListRequest extends DefaultAmsRequest {

	private String url;

	public MyBangListRequest() {
	};

	/**
	 * Unlike the expert requests, this URL starts from sAmsRequestHostNew and carries no query
	 * parameters. It is just host, method prefix and method name joined together.
	 */
	public void setData() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.sAmsRequestHostNew);
		buffer.append(AmsSession.sAmsRequestMethod);
		buffer.append(getRequestMethod());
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
	public String getRequestMethod() {
		return "bang.mybanglist";
	}

	@Override
	public String getPriority() {

		return "high";
	}

	public static final class MyBangListResponse extends GetBaseResponse {

		/**
		 * Starts true and is only ever set to false, so a response that was never parsed reports
		 * success.
		 */
		private boolean mIsSuccess = true;

		private ListEntry myBanglistContents = new ListEntry();

		private ListEntry recommendBangListContens = new ListEntry();
		private BangBangList mContent = new BangBangList();

		public MyBangListResponse() {
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public Entry getContent() {
			return mContent;
	
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			// A nonzero envelope status skips all data parsing, so getContent returns a
			// BangBangList on which neither list setter was called.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				// 处理需求数据

				try {

					String data = getBaseContents().getData();
					JSONObject object = new JSONObject(data);
					JSONArray jsonArray = object.optJSONArray("my_bang_list");
					JSONObject obj;
					// 处理我的邦列表数据
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						obj = jsonArray.optJSONObject(i);
						myBanglistContents.add(jsonBangData(obj, i));
					}
					mContent.setMyBangListEntry(myBanglistContents);

					// 推荐邦列表
					JSONArray recommendBangListJsonArray = object
							.optJSONArray("recommend_bang_list");
					for (int j = 0; j < recommendBangListJsonArray.length(); j++) {
						obj = recommendBangListJsonArray.optJSONObject(j);
						// Each loop passes its own index, so the first entry of each list gets the
						// title flag, not only the first entry of the first list.
						recommendBangListContens.add(jsonBangData(obj, j));
					}
					mContent.setRecommendBangListEntry(recommendBangListContens);

				} catch (JSONException e) {
					mIsSuccess = false;

				}
			}

		}

		// Only the entry at index 0 shows the section title
		private BangData jsonBangData(JSONObject obj, int index) {
			BangData item = new BangData();
			if (index == 0) {
				item.setIsShowTitle(true);
				
			} else {
				item.setIsShowTitle(false);
			}
			// The opt getters do not throw here: a missing number becomes 0 and a missing string
			// becomes an empty string.
			item.setBangId(obj.optInt("bang_id"));
			item.setMagazineId(obj.optInt("magazine_id"));
			item.setBangName(obj.optString("name"));
			item.setBangIcon(obj.optString("avatar"));
			item.setDesc(obj.optString("desc"));
			item.setIsJoin(obj.optInt("is_join"));
			item.setTodayThreadNum(obj.optInt("today_thread_num"));
			item.setNewThread(obj.optString("new_thread"));

			return item;
		}

	}
}
