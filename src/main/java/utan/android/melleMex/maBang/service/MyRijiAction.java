/*
 * Fetches one page of the user's diary threads with httpGet and converts the JSON reply into a
 * MyRijiData holding one BangIndex per thread, each with its author User and a list of Posts with
 * their own authors. Parsing mixes lenient optX reads with strict getX reads, so a missing strict
 * field such as user, posts, realname or avatar throws JSONException and the whole page is
 * discarded. Null is returned on a null reply, a non-zero status or any parse error.
 */
package utan.android.melleMex.maBang.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.maBang.vo.BangIndex;
import utan.android.melleMex.maBang.vo.MyRijiData;
import utan.android.melleMex.maBang.vo.Posts;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.net.UtanRequestParameters;

/***
 * 用户日记列表
 */
public class MyRijiAction extends BaseAction {

	/***
	 * 用户日记列表
	 * 
	 * @param mContext
	 * @param page
	 *            页
	 * @param page_size
	 *            每页大小
	 * @return 日记列表，失败时为null
	 */
	public MyRijiData getMyriji(Context mContext, String page, String page_size) {

		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "thread.userhpnut");
		mUtanRequestParameters.put("page", page);
		mUtanRequestParameters.put("page_size", page_size);

		String data = httpGet(mUtanRequestParameters);
		if (data != null) {
			data = data.replaceAll("\\\\ud", "_ud");
			try {
				JSONObject allDataJson = new JSONObject(data);
				int status = allDataJson.getInt("status");
				if (status == 0) {
					MyRijiData mMyRijiData = new MyRijiData();
					mMyRijiData.mBangIndexs = new ArrayList<BangIndex>();
					JSONArray mJSONAraay = allDataJson.getJSONArray("data");
					int length = mJSONAraay.length();
					for (int i = 0; i < length; i++) {
						JSONObject mjsonRiji = mJSONAraay.getJSONObject(i);
						BangIndex mBangIndex = new BangIndex();
						mBangIndex.content = mjsonRiji.optString("content");
						mBangIndex.h_created = mjsonRiji.optString("h_created");
						// isNull is true for both a missing key and a JSON null, so either case
						// leaves picurl as an empty string rather than null.
						if (!mjsonRiji.isNull("picurl")) {
							mBangIndex.picurl = mjsonRiji.getString("picurl");
						} else {
							mBangIndex.picurl = "";
						}
						mBangIndex.mood_pic = mjsonRiji.optString("mood_pic");// 心情
						mBangIndex.mood = mjsonRiji.optInt("mood");
						mBangIndex.replies = mjsonRiji.optInt("replies");
						mBangIndex.user_id = mjsonRiji.optInt("user_id");
						mBangIndex.datatag = mjsonRiji.optInt("datatag");
						mBangIndex.id = mjsonRiji.optInt("id");
						mBangIndex.type = mjsonRiji.optInt("type");
						mBangIndex.clicks = mjsonRiji.optInt("clicks");
						mBangIndex.hot = mjsonRiji.optInt("hot");
						JSONObject json_user = mjsonRiji.getJSONObject("user");
						User mUser = new User();
						mUser.realname = json_user.getString("realname");
						mUser.avatar = json_user.getString("avatar");
						// getString gives the text "null" for a JSON null, hence the string
						// comparison; for example a null babytime becomes 备孕, while a missing key
						// throws.
						if (json_user.getString("babytime") != null && !json_user.getString("babytime").equals("null")) {
							mUser.babytime = json_user.getString("babytime");
						} else {
							mUser.babytime = "备孕";
						}
						if (!json_user.isNull("vip")) {
							mUser.vip = json_user.getString("vip");
						} else {
							mUser.vip = "novip";
						}
						if (!json_user.isNull("attest")) {
							mUser.attest = json_user.getInt("attest");
						} else {
							mUser.attest = 2;
						}
						// A null, missing or false maishou gives 0; otherwise optInt reads it, so
						// a non-numeric string also ends up as 0.
						if (!json_user.isNull("maishou") && !json_user.optString("maishou").equals("false")) {
							mUser.maishou = json_user.optInt("maishou");
						} else {
							mUser.maishou = 0;
						}
						mBangIndex.mUser = mUser;

						// posts
						JSONArray json_array = mjsonRiji.getJSONArray("posts");
						List<Posts> postsList = new ArrayList<Posts>();
						int com_length = json_array.length();
						for (int j = 0; j < com_length; j++) {
							// Each posts element must be a JSON object, or the cast throws
							// ClassCastException.
							JSONObject json_comment = (JSONObject) json_array.get(j);
							Posts mPosts = new Posts();
							mPosts.content = json_comment.getString("content");
							mPosts.h_created = json_comment.getString("h_created");
							mPosts.user_id = json_comment.getInt("user_id");
							if (!json_comment.isNull("picurl")) {
								mPosts.picurl = json_comment.getString("picurl");
							} else {
								mPosts.picurl = "";
							}
							// producturl and productid travel together: when producturl is present
							// productid is read strictly, otherwise they become empty and 0;
							// treasureurl and treasureid follow the same pattern.
							if (!json_comment.isNull("producturl")) {
								mPosts.producturl = json_comment.getString("producturl");
								mPosts.productid = json_comment.getInt("productid");
							} else {
								mPosts.producturl = "";
								mPosts.productid = 0;
							}
							if (!json_comment.isNull("treasureurl")) {
								mPosts.treasureurl = json_comment.getString("treasureurl");
								mPosts.treasureid = json_comment.getInt("treasureid");
							} else {
								mPosts.treasureurl = "";
								mPosts.treasureid = 0;
							}

							JSONObject json_postuser = json_comment.getJSONObject("user");
							User mPostUser = new User();
							mPostUser.avatar = json_postuser.getString("avatar");
							mPostUser.realname = json_postuser.getString("realname");
							// optString turns a JSON null into "null", replaced by 备孕 below, but a
							// missing key into an empty string, which is kept as is.
							mPostUser.babytime = json_postuser.optString("babytime");
							if (mPostUser.babytime == null || mPostUser.babytime.equals("null")) {
								mPostUser.babytime = "备孕";
							}
							if (!json_postuser.isNull("vip")) {
								mPostUser.vip = json_postuser.getString("vip");
							} else {
								mPostUser.vip = "novip";
							}
							if (!json_postuser.isNull("attest")) {
								mPostUser.attest = json_postuser.getInt("attest");
							} else {
								mPostUser.attest = 2;
							}
							if (!json_postuser.isNull("maishou") && !json_postuser.optString("maishou").equals("false")) {
								// Unlike the thread author, maishou here is read with getInt, so a
								// non-numeric string throws and discards the page.
								mPostUser.maishou = json_postuser.getInt("maishou");
							} else {
								mPostUser.maishou = 0;
							}
							mPosts.mUser = mPostUser;
							postsList.add(mPosts);
						}
						mBangIndex.mPostsLists = postsList;

						mMyRijiData.mBangIndexs.add(mBangIndex);
					}
					return mMyRijiData;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;// 获取数据失败
	}

}
