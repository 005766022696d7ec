/*
 * Builds the GET URL for the "threadlist.gchangbylastcomment" method and turns its JSON reply into
 * a ThreadData holding a list of ThreadDetailData entries. Each entry carries bang info, images,
 * an optional user with babies, and its comments. setData must run before getUrl, because the URL
 * exists only once setData has stored it. On the response side, parseFrom first lets the base
 * class fill getBaseContents, then checks the status and walks "thread_list" through the private
 * setters.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadData;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.model.Logger;
import com.sylalin.app.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangSquareCommentRequest extends DefaultAmsRequest {
	private String url;
	public static final String TYPE_NEW = "new";
	public static final String TYPE_DATA = "data";

	public static final boolean IS_REFRESH_TRUE = true;
	public static final boolean IS_REFRESH_FALSE = false;

	/**
	 * Concatenates host, method prefix and method name, then adds next and refresh as query
	 * parameters only when StringUtils.isEmpty reports them non-empty. A call with both empty
	 * yields the bare method URL.
	 */
	public void setData(String next, String refresh) {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostNew);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		if (!StringUtils.isEmpty(next)) {
			sb.append(AmsSession.appendRequestParam("next", next));
		}
		if (!StringUtils.isEmpty(refresh)) {
			sb.append(AmsSession.appendRequestParam("refresh", refresh));
		}
		this.url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "threadlist.gchangbylastcomment";
	}

	@Override
	public String getUrl() {
		Logger.i(getRequestMethod(), "getUrl():" + url);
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

	public static final class BangSquareCommentResponse extends GetBaseResponse {
		/**
		 * Starts true and is only ever cleared by parseFrom, so getIsSuccess reports true until a
		 * parse has failed.
		 */
		private boolean mIsSuccess = true;
		/**
		 * Created eagerly, so getContents never returns null. After a failed parse its fields keep
		 * whatever defaults ThreadData gives them.
		 */
		private ThreadData contents = new ThreadData();

		public ThreadData getContents() {
			return contents;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// This relies on super.parseFrom having filled getBaseContents. Any nonzero status
			// skips JSON parsing entirely.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {

					String data = getBaseContents().getData();
					// In this block only the JSONObject constructor throws JSONException. The opt
					// calls return "", 0 or false for missing keys instead.
					JSONObject jsonData = new JSONObject(data);
					contents.setNext(jsonData.optString("next"));
					contents.setRefresh(jsonData.optString("refresh"));
					contents.setClear(jsonData.optBoolean("clear"));

					// Threads keep server order. Each element is appended to the one shared
					// listEntry, which is attached to contents only after the loop completes.
					JSONArray array = jsonData.optJSONArray("thread_list");
					ListEntry listEntry = new ListEntry();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						setThreadList(listEntry, obj);
					}
					contents.setThreadList(listEntry);

				} catch (JSONException e) {
					mIsSuccess = false;
				}
			}
		}

		/**
		 * Builds one thread entry and appends it. The user is attached only when "user" is present
		 * and non-null, and babies only when "baby_list" is also present. The comment list is
		 * always set, even if it is empty.
		 */
		private void setThreadList(ListEntry listEntry, JSONObject jsonData) {
			ThreadDetailData mContent = new ThreadDetailData();

			mContent.setContent(jsonData.optString("content"));
			mContent.setCommentCnt(jsonData.optInt("comment_cnt"));
			mContent.setVisitCnt(jsonData.optInt("visit_cnt"));
			mContent.setLoveCnt(jsonData.optInt("love_cnt"));
			mContent.setPublishTime(jsonData.optString("publish_time"));
			mContent.setArea(jsonData.optString("area"));
			mContent.setCommentListNext(jsonData.optString("comment_list_next"));
			mContent.setBgColorType(jsonData.optInt("bg_color_type"));

			setBang(mContent, jsonData);
			setImage(mContent, jsonData);

			// isNull is true both for a missing key and for an explicit JSON null.
			if (!jsonData.isNull("user")) {
				User user = getUser(jsonData);
				if (!jsonData.isNull("baby_list")) {
					user.setBabys(getBabysData(jsonData));
				}

				mContent.setUser(user);
			}
			setCommentList(mContent, jsonData);
			listEntry.add(mContent);
		}

		/**
		 * Copies each baby's fields in array order. sex is read as an int, and every other field
		 * is read as a string.
		 */
		private ListEntry getBabysData(JSONObject jsonObject) {

			// the babies are nested in a "baby_list" object under the same key
			JSONObject babyListObject = jsonObject.optJSONObject("baby_list");
			JSONArray babysArray = babyListObject.optJSONArray("baby_list");

			ListEntry listEntry = new ListEntry();
			for (int i = 0; i < babysArray.length(); i++) {

				Baby baby = new Baby();

				JSONObject babyObject = babysArray.optJSONObject(i);

				baby.setUserId(babyObject.optString("user_id"));
				baby.setId(babyObject.optString("id"));
				baby.setRealName(babyObject.optString("name"));
				baby.setAvatar(babyObject.optString("avatar"));
				baby.setAge(babyObject.optString("age"));
				baby.setSex(babyObject.optInt("sex"));
				baby.setBirthday(babyObject.optString("birthday"));
				baby.setPregnancy(babyObject.optString("pregnancy"));
				baby.setStatus(babyObject.optString("status"));
				listEntry.add(baby);
			}

			return listEntry;
		}

		private void setBang(ThreadDetailData mContent, JSONObject jsonMessage) {
			JSONObject obj = jsonMessage.optJSONObject("bang");
			BangData data = new BangData();
			// In this response the bang name goes through setName, and no icon is read.
			data.setBangId(obj.optInt("id"));
			data.setName(obj.optString("name"));
			data.setMagazineId(obj.optInt("magazine_id"));
			mContent.setBang(data);
		}

		private void setImage(ThreadDetailData mContent, JSONObject jsonMessage) {
			// Images come from the "image" key. If the array is missing, the null check in the
			// loop guard leaves an empty list rather than none.
			JSONArray array = jsonMessage.optJSONArray("image");
			ListEntry listEntry = new ListEntry();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				ImageData data = new ImageData();
				data.setSmallPic(obj.optString("smallPic"));
				data.setBigPic(obj.optString("bigPic"));
				listEntry.add(data);
			}
			mContent.setImageList(listEntry);

		}

		private User getUser(JSONObject jsonThread) {
			JSONObject obj = jsonThread.optJSONObject("user");
			User user = new User();
			user.setUserId(obj.optString("userid"));
			user.setRealName(obj.optString("realname"));
			user.setAvatar(obj.optString("avatar"));
			user.setLevel(obj.optInt("level"));

			user.setCategory(obj.optInt("category"));
			// Only the value 1 counts as VIP. For example, 0, 2 or a missing key all give false.
			int vip = obj.optInt("is_vip");
			if (vip == 1)
				user.setIsVip(true);
			else
				user.setIsVip(false);
			user.setMaiShou(obj.optInt("is_maishou"));

			// setIsMengzhu is called only when the key holds a non-null value. Otherwise the User
			// keeps its own default.
			if (!obj.isNull("is_mengzhu")) {
				user.setIsMengzhu(obj.optInt("is_mengzhu"));
			}

			return user;
		}

		/**
		 * Comments come from the "comment" key. Each comment's user gets only name, category, VIP,
		 * maishou and mengzhu flags, with no id, avatar or level.
		 */
		private void setCommentList(ThreadDetailData mContent, JSONObject json) {
			JSONArray array = json.optJSONArray("comment");
			ListEntry listEntry = new ListEntry();

			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				ThreadDetailCommentData data = new ThreadDetailCommentData();
				data.setContent(obj.optString("content"));
				data.setPublishTime(obj.optString("publish_time"));

				JSONObject userObj = obj.optJSONObject("user");

				User user = new User();
				user.setRealName(userObj.optString("realname"));

				user.setCategory(userObj.optInt("category"));
				int vip = userObj.optInt("is_vip");
				if (vip == 1)
					user.setIsVip(true);
				else
					user.setIsVip(false);
				user.setMaiShou(userObj.optInt("is_maishou"));

				if (!userObj.isNull("is_mengzhu")) {
					user.setIsMengzhu(userObj.optInt("is_mengzhu"));
				}
				data.setUser(user);
				listEntry.add(data);
			}

			mContent.setCommentList(listEntry);
		}

	}

}
