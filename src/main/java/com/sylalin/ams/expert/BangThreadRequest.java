/*
 * Builds the bang.threads request for one user from an offset and turns the reply, a JSON array of
 * threads, into a BangThreads list. setData must run before getUrl, which logs the URL and returns
 * it. BangThreadResponse.parseFrom hands the data string to jsonToBangIndexs. That method maps
 * each thread object, its required author object, its required posts array with optional post
 * authors, and an optional picture group. A JSONException anywhere, including a thread without
 * user or posts, drops the whole batch: contents is not replaced and getIsSuccess turns false.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.data.expert.BangThreads;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangThreadRequest extends DefaultAmsRequest {
	private Context mContext;
	private String url;

	public BangThreadRequest(Context context) {
		this.mContext = context;
	}

	/**
	 * Parameters are appended in the order offsetid, then user_id, each formatted by
	 * AmsSession.appendRequestParam.
	 */
	public void setData(String user_id, int offsetid) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AmsSession.sAmsRequestHost);
		buffer.append(AmsSession.sAmsRequestMethod);
		buffer.append(getRequestMethod());
		buffer.append(AmsSession.appendRequestParam("offsetid",
				offsetid));
		buffer.append(AmsSession.appendRequestParam("user_id",
				user_id));
		url = buffer.toString();
	}

	@Override
	public String getRequestMethod() {
		return "bang.threads";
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

	public static final class BangThreadResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		private BangThreads contents = new BangThreads();

		public BangThreads getContents() {
			return contents;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// The envelope status is not checked here, unlike in the bang list response. The data
			// string is parsed whatever it holds, and a string that is not a JSON array fails the
			// parse.
			String data = getBaseContents().getData();

			try {
				JSONArray threadsJson = new JSONArray(data);
				// contents is assigned only after the whole array converts, so a failure partway
				// leaves no half-built list in contents.
				contents = jsonToBangIndexs(threadsJson);
			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}

		private BangThreads jsonToBangIndexs(JSONArray threadsData)
				throws JSONException {
			BangThreads maBangIndexList = null;
			if (null != threadsData) {
				maBangIndexList = new BangThreads();
				BangBangThreads.BangBangThread mBangThread;
				int len = threadsData.length();
				for (int i = 0; i < len; i++) {
					JSONObject bangItem = threadsData.optJSONObject(i);
					mBangThread = new BangBangThreads.BangBangThread();
					mBangThread.setId(bangItem.optInt("id"));
					mBangThread.setType(bangItem.optInt("type"));
					mBangThread.setContent(bangItem.optString("content"));
					mBangThread
							.setOrig_content(bangItem.optString("orig_content"));
					mBangThread.setTag(bangItem.optString("tag"));
					mBangThread.setUser_id(bangItem.optInt("user_id"));
					mBangThread.setIs_private(bangItem.optInt("is_private"));
					mBangThread.setReplies(bangItem.optInt("replies"));
					mBangThread.setCreated(bangItem.optString("created"));
					mBangThread.setUpdated(bangItem.optString("updated"));
					mBangThread.setDatatag(bangItem.optInt("datatag"));
					mBangThread.setClicks(bangItem.optInt("clicks"));
					mBangThread.setMood(bangItem.optInt("mood"));
					mBangThread
							.setPrivate_bang(bangItem.optInt("private_bang"));
					// Optional ids and URLs are set only when the key exists and is not JSON null.
					// Otherwise the thread keeps the value it was constructed with instead of
					// receiving 0 or an empty string.
					if (!bangItem.isNull("treasureid")) {
						mBangThread.setTreasureid(bangItem
								.optInt("treasureid"));
					}
					if (!bangItem.isNull("productid")) {
						mBangThread.setProductid(bangItem.optInt("productid"));
					}
					// These three pass an explicit empty-string fallback for a missing key.
					mBangThread.setBangbang_logo(bangItem.optString(
							"bangbang_logo", ""));
					mBangThread.setBangbang_id(bangItem.optString("bangbang_id",
							""));
					mBangThread.setFlash_goods(bangItem.optString("flash_goods",
							""));
					if (!bangItem.isNull("thread_type")) {
						mBangThread
								.setThreadtype(bangItem.optInt("thread_type"));
					}
					if (!bangItem.isNull("mood_pic")) {
						mBangThread.setMood_pic(bangItem.optString("mood_pic"));
					}
					if (!bangItem.isNull("mini_pic")) {
						mBangThread.setMini_pic(bangItem.optString("mini_pic"));
					}
					// sort wins when it is nonzero, otherwise ding is used. For example, sort 3
					// gives 3; sort 0 or missing with ding 5 gives 5; both missing gives 0.
					mBangThread.setSort((bangItem.optInt("sort", 0) == 0 ? bangItem
							.optInt("ding", 0) : bangItem.optInt("sort", 0)));
					mBangThread.setUserlevel(bangItem.optInt("userlevel"));
					mBangThread.setLocal_city_id(bangItem
							.optInt("local_city_id"));
					mBangThread
							.setBabybirthday(bangItem.optString("babybirthday"));
					mBangThread.setHot(bangItem.optInt("hot"));
					mBangThread
							.setPicurl(bangItem.optString("thumburl", ""));
					if (!bangItem.isNull("treasureurl")) {
						mBangThread.setTreasureurl(bangItem
								.optString("treasureurl"));
					}
					if (!bangItem.isNull("producturl")) {
						mBangThread.setProducturl(bangItem
								.optString("producturl"));
					}
					mBangThread.setUrl(bangItem.optString("url"));
					mBangThread.setH_created(bangItem.optString("h_created"));
					mBangThread.setBaby_age(bangItem.optString("baby_age"));
					mBangThread.setIsfav(bangItem.optInt("isfav"));
					mBangThread.setIslove(bangItem.optInt("islove"));
					mBangThread.setIsshare(bangItem.optInt("isshare"));
					// getJSONObject throws when user is missing or is not an object, which aborts
					// the whole parse through the catch in parseFrom.
					JSONObject userJson = bangItem.getJSONObject("user");
					User mUser = new User();
					mUser.setRealName(userJson.optString("realname"));
					mUser.setAvatar(userJson.optString("avatar"));
					mUser.setAttest(userJson.optInt("attest"));
					if (!userJson.isNull("babytime")) {
						mUser.setBabyTime(userJson.optString("babytime"));
					} else {
						// A thread author whose babytime is absent or null gets this fixed label
						// instead.
						mUser.setBabyTime("备孕期");
					}
					// vip counts as false when the key is absent, null or the string novip. Any
					// other value, including an empty string, counts as true.
					if (userJson.isNull("vip")
							|| userJson.optString("vip").equals("novip")) {
						mUser.setIsVip(false);
					} else {
						mUser.setIsVip(true);
					}
					// Only newer equal to 1 marks a new user; 0, 2 or a missing key all give
					// false.
					if (userJson.optInt("newer", 0) == 1) {
						mUser.setIsNewer(true);
					} else {
						mUser.setIsNewer(false);
					}
					mUser.setMaiShou(userJson.optInt("maishou"));
					mBangThread.setUser(mUser);
					// posts is required in the same way as user, while an empty array just gives
					// an empty posts list.
					JSONArray postJson = bangItem.getJSONArray("posts");
					BangBangThreads.BangBangPost mPosts;
					JSONObject mPostUserJSON;
					User mPostUser;
					ListEntry postsList = new ListEntry();
					int lenj = postJson.length();
					for (int j = 0; j < lenj; j++) {
						JSONObject postItem = postJson.optJSONObject(j);
						mPosts = new BangBangThreads.BangBangPost();
						mPosts.setId(postItem.optInt("id"));
						mPosts.setThreadId(postItem.optInt("thread_id"));
						mPosts.setUser_id(postItem.optInt("user_id"));
						mPosts.setContent(postItem.optString("content"));
						mPosts.setCreated(postItem.optString("created"));
						if (!postItem.isNull("treasureid")) {
							mPosts.setTreasureid(postItem.optInt("treasureid"));
						}
						if (!postItem.isNull("productid")) {
							mPosts.setProductid(postItem.optInt("productid"));
						}
						if (!postItem.isNull("picurl")) {
							mPosts.setPicurl(postItem.optString("picurl"));
						}
						if (!postItem.isNull("smallpicurl")) {
							mPosts.setSmallpicurl(postItem
									.optString("smallpicurl"));
						}
						if (!postItem.isNull("treasureurl")) {
							mPosts.setTreasureurl(postItem
									.optString("treasureurl"));
						}
						if (!postItem.isNull("producturl")) {
							mPosts.setProducturl(postItem
									.optString("producturl"));
						}
						mPosts.setH_created(postItem.optString("h_created"));
						// The post author is optional: without it the post gets no User. Unlike
						// the thread author, a post author gets no babytime default.
						mPostUserJSON = postItem.optJSONObject("user");
						if (null != mPostUserJSON) {
							mPostUser = new User();
							mPostUser.setRealName(mPostUserJSON
									.optString("realname"));
							mPostUser
									.setAvatar(mPostUserJSON.optString("avatar"));
							mPostUser.setAttest(mPostUserJSON.optInt("attest"));
							if (!mPostUserJSON.isNull("babytime")) {
								mPostUser.setBabyTime(mPostUserJSON
										.optString("babytime"));
							}
							if (mPostUserJSON.isNull("vip")
									|| mPostUserJSON.optString("vip").equals(
											"novip")) {
								mPostUser.setIsVip(false);
							} else {
								mPostUser.setIsVip(true);
							}
							if (mPostUserJSON.optInt("newer", 0) == 1) {
								mPostUser.setIsNewer(true);
							} else {
								mPostUser.setIsNewer(false);
							}
							mPostUser.setMaiShou(mPostUserJSON.optInt("maishou"));
							mPosts.setUser(mPostUser);
						}
						postsList.add(mPosts);
					}
					mBangThread.setPostsLists(postsList);
					// 组图
					JSONArray picArray = bangItem.optJSONArray("newpicurl");
					if (picArray != null && picArray.length() > 0) {
						ListEntry newpicurls = new ListEntry();
						int k = picArray.length();
						for (int j = 0; j < k; j++) {
							JSONObject newpicurlObj = picArray.optJSONObject(j);
							BangBangThreads.BangNewpicurl newpicurl = new BangBangThreads.BangNewpicurl();
							// Non-object entries are skipped, but the stored index is still the
							// array position. Indexes can therefore have gaps, for example 0 and 2
							// when entry 1 is not an object.
							if (newpicurlObj != null) {
								newpicurl.setBigPic(newpicurlObj
										.optString("bigPic"));
								newpicurl.setSmallPic(newpicurlObj
										.optString("smallPic"));
								newpicurl.setIndex(j);
								newpicurls.add(newpicurl);
							}
						}
						mBangThread.setNewpicurls(newpicurls);
					}
					maBangIndexList.add(mBangThread);
				}
			}
			return maBangIndexList;
		}
	}
}
