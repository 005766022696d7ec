/*
 * Builds the GET URL for the "threadlist.gchang" method and parses its JSON reply into a
 * ThreadData with one ThreadDetailData per element of "thread_list". Each thread gets its id and
 * type, bang with icon, images with the first one used as cover, an optional user with babies, and
 * comments whose users include an avatar. setData must precede getUrl. parseFrom lets the base
 * class fill getBaseContents before checking the status and parsing.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangSquareRequest extends DefaultAmsRequest {
	private String url;
	public static final String TYPE_NEW = "new";
	public static final String TYPE_DATA = "data";

	public static final boolean IS_REFRESH_TRUE = true;
	public static final boolean IS_REFRESH_FALSE = false;

	/**
	 * Adds both next and refresh on every call, whatever their value. What an empty value
	 * contributes to the URL is left to appendRequestParam.
	 */
	public void setData(String next, String refresh) {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostNew);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("next", next));
		sb.append(AmsSession.appendRequestParam("refresh", refresh));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "threadlist.gchang";
	}

	@Override
	public String getUrl() {
		// Returns the URL stored by setData, which is null before the first call.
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

	public static final class BangSquareResponse extends GetBaseResponse {
		/**
		 * Stays true until parseFrom sees a nonzero status or a JSONException.
		 */
		private boolean mIsSuccess = true;
		/**
		 * Never null for callers. A failed parse simply leaves it unfilled.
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
			// Any nonzero status skips parsing entirely, leaving contents empty.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {

					String data = getBaseContents().getData();
					// Only this constructor can throw JSONException here. The opt calls default
					// missing keys to "", 0 or false.
					JSONObject jsonData = new JSONObject(data);
					contents.setNext(jsonData.optString("next"));
					contents.setRefresh(jsonData.optString("refresh"));
					contents.setClear(jsonData.optBoolean("clear"));
					JSONArray array = jsonData.optJSONArray("thread_list");

					ListEntry listEntry = new ListEntry();
					// Each thread is appended in server order to one list, which is attached to
					// contents after the loop.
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

		private void setThreadList(ListEntry listEntry, JSONObject jsonData) {
			ThreadDetailData mContent = new ThreadDetailData();
			// A thread without "id" or "thread_type" gets 0 for that field.
			mContent.setThreadId(jsonData.optInt("id"));
			mContent.setThreadType(jsonData.optInt("thread_type"));
			mContent.setContent(jsonData.optString("content"));
			mContent.setCommentCnt(jsonData.optInt("comment_cnt"));
			mContent.setVisitCnt(jsonData.optInt("visit_cnt"));
			mContent.setLoveCnt(jsonData.optInt("love_cnt"));
			mContent.setPublishTime(jsonData.optString("publish_time"));
			mContent.setArea(jsonData.optString("area"));
			mContent.setBgColorType(jsonData.optInt("bg_color_type"));

			setBang(mContent, jsonData);
			setImage(mContent, jsonData);

			// A user is attached only when "user" is present and non-null. Babies are added only
			// when "baby_list" is present too.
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

		private ListEntry getBabysData(JSONObject jsonObject) {

			// In this response the babies are an array directly under the thread's "baby_list"
			// key.
			JSONArray babysArray = jsonObject.optJSONArray("baby_list");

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
			data.setBangId(obj.optInt("id"));
			// Stores name and icon through setBangName and setBangIcon.
			data.setBangName(obj.optString("name"));
			data.setBangIcon(obj.optString("icon"));
			data.setMagazineId(obj.optInt("magazine_id"));
			mContent.setBang(data);
		}

		private void setImage(ThreadDetailData mContent, JSONObject jsonMessage) {
			// Images come from "image_list". A missing array yields an empty list, and then
			// setImage is never called, so the cover stays at its default.
			JSONArray array = jsonMessage.optJSONArray("image_list");
			ListEntry listEntry = new ListEntry();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				ImageData data = new ImageData();
				// the first image doubles as the thread's cover
				if (i == 0)
					mContent.setImage(obj.optString("bigPic"));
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
			// Only is_vip == 1 sets VIP. Any other value, or a missing key, gives false.
			int vip = obj.optInt("is_vip");
			if (vip == 1)
				user.setIsVip(true);
			else
				user.setIsVip(false);
			user.setMaiShou(obj.optInt("is_maishou"));
			// The mengzhu value is copied only when it is present and non-null.
			if (!obj.isNull("is_mengzhu")) {

				user.setIsMengzhu(obj.optInt("is_mengzhu"));
			}

			return user;
		}

		private void setCommentList(ThreadDetailData mContent, JSONObject json) {
			// Comments come from "comment_list" and keep server order. A missing array leaves an
			// empty list.
			JSONArray array = json.optJSONArray("comment_list");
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
				// Unlike the thread's own user, a comment user carries an avatar but no id or
				// level.
				user.setAvatar(userObj.optString("avatar"));
				data.setUser(user);
				listEntry.add(data);
			}
			mContent.setCommentList(listEntry);
		}

	}

}
