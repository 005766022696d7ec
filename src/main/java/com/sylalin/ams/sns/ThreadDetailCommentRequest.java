/*
 * Fetches a page of comments for a thread through "Thread.Detailcomment" and parses it into a
 * ThreadDetailData holding the comment list and the next-page cursor. setData builds the URL with
 * id, next, limit and an optional order. ThreadDetailCommentResponse.parseFrom stores the cursor,
 * then setCommentList turns each comment object into a ThreadDetailCommentData carrying its User,
 * optional babies, picture and share details.
 */
package com.sylalin.ams.sns;

import android.text.TextUtils;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadDetailCommentRequest extends DefaultAmsRequest {

	/**
	 * Also read by the owner and picture comment requests, which send it for any non-empty order.
	 */
	public static final String ORDER_BY_DESC = "desc";

	/**
	 * Empty, so passing it to setData fails the isEmpty check and leaves the order parameter out
	 * rather than sending an ascending flag.
	 */
	public static final String ORDER_BY_ASC = "";

	private String url;

	public void setData(int id, String next, int limit, String order) {
		StringBuffer uri = new StringBuffer();
		uri.append(AmsSession.sAmsRequestHostNew);
		uri.append(AmsSession.sAmsRequestMethod);
		uri.append(getRequestMethod());
		uri.append(AmsSession.appendRequestParam("id", id));

		// A null, empty or "0_0" cursor becomes an empty next value.
		if (TextUtils.isEmpty(next)) {
			next = "";
		} else if (next.equals("0_0")) {
			next = "";
		}
		uri.append(AmsSession.appendRequestParam("next", next));
		// limit is always sent as given, with no range check on zero or negative values.
		uri.append(AmsSession.appendRequestParam("limit", limit));

		if (!TextUtils.isEmpty(order)) {
			// Unlike the owner and picture requests, the given order string is forwarded as it is.
			uri.append(AmsSession.appendRequestParam("order", order));
		}
		this.url = uri.toString();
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
		return "Thread.Detailcomment";
	}

	/**
	 * ThreadDetailCommentResponse that is received if a request is successful.
	 */
	public static final class ThreadDetailCommentResponse extends
			GetBaseResponse {

		/**
		 * Cleared by a non-zero status or when data cannot be parsed as a JSON object.
		 */
		private boolean mIsSuccess = true;

		private ThreadDetailData mContent = new ThreadDetailData();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public ThreadDetailData getContent() {
			return mContent;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
				return;
			}

			try {
				String str = getBaseContents().getData();
				JSONObject jsData = new JSONObject(str);
				// The cursor is stored before the list is parsed; optString gives "" when the key
				// is missing.
				String nextNum = jsData.optString("comment_list_next");
				mContent.setCommentListNext(nextNum);

				setCommentList(jsData);

			} catch (JSONException e) {
				// Thrown by the JSONObject constructor for data that is not an object; the opt*
				// calls below do not throw it.
				mIsSuccess = false;
			}

		}

		/**
		 * Reads "baby_list" from the comment object passed in; it is called only after isNull has
		 * ruled out a missing or null key.
		 */
		private ListEntry getBabysData(JSONObject jsData) {
			JSONArray babysData = jsData.optJSONArray("baby_list");
			ListEntry kBabys = new ListEntry();
			for (int i = 0; i < babysData.length(); i++) {
				Baby kBaby = new Baby();
				JSONObject jsBaby = babysData.optJSONObject(i);
				kBaby.setUserId(jsBaby.optString("user_id"));
				kBaby.setId(jsBaby.optString("id"));
				kBaby.setRealName(jsBaby.optString("name"));
				kBaby.setAvatar(jsBaby.optString("avatar"));
				kBaby.setAge(jsBaby.optString("age"));
				// sex is read as an int, and every other baby field as a string.
				kBaby.setSex(jsBaby.optInt("sex"));
				kBaby.setBirthday(jsBaby.optString("birthday"));
				kBaby.setPregnancy(jsBaby.optString("pregnancy"));
				kBaby.setStatus(jsBaby.optString("status"));
				kBabys.add(kBaby);
			}

			return kBabys;
		}

		private void setCommentList(JSONObject jsData) {
			JSONArray childDatas = jsData.optJSONArray("comment_list");
			ListEntry childList = new ListEntry();
			// A missing comment_list skips the loop, so an empty list is still stored.
			for (int i = 0; childDatas != null && i < childDatas.length(); i++) {
				JSONObject childData = childDatas.optJSONObject(i);
				ThreadDetailCommentData comment = new ThreadDetailCommentData();
				comment.setPostId(childData.optInt("id"));
				comment.setFloor(childData.optInt("floor"));
				comment.setReplyPostId(childData.optInt("replyPostId"));
				JSONObject jsUser = childData.optJSONObject("user");
				User user = new User();
				// User keys differ from the baby keys: "userid" here, "user_id" in baby_list.
				user.setUserId(jsUser.optString("userid"));
				user.setRealName(jsUser.optString("realname"));
				user.setAvatar(jsUser.optString("avatar"));
				user.setLevel(jsUser.optInt("level"));
				user.setCategory(jsUser.optInt("category"));
				
				// Only is_vip equal to 1 counts as VIP; 0, a missing key or any other number gives
				// false.
				int vipInt = jsUser.optInt("is_vip");
				if (vipInt == 1) {
					user.setIsVip(true);
				} else {
					user.setIsVip(false);
				}

				// The baby list is read from the comment object, not from "user", but is attached
				// to the user.
				if (!childData.isNull("baby_list")) {
					user.setBabys(getBabysData(childData));
				}
				// is_maishou is always set, as 0 when missing, while is_mengzhu below is set only
				// when present and non-null.
				user.setMaiShou(jsUser.optInt("is_maishou"));
				if (!jsUser.isNull("is_mengzhu")) {
					user.setIsMengzhu(jsUser.optInt("is_mengzhu"));
				}
				comment.setUser(user);

				comment.setContent(childData.optString("content"));
				comment.setPublishTime(childData.optString("publish_time"));

				// pic, share and each share sub-object are optional; a missing or null key leaves
				// the matching comment fields unset.
				if (!childData.isNull("pic")) {
					JSONObject picInfoParam = childData.optJSONObject("pic");
					comment.setBigImage(picInfoParam.optString("bigPic"));
					comment.setSmallImage(picInfoParam.optString("smallPic"));
				}

				if (!childData.isNull("share")) {
					JSONObject shareInfoParam = childData.optJSONObject("share");
					if (!shareInfoParam.isNull("knowledge")) {
						JSONObject knowledgeParam = shareInfoParam.optJSONObject("knowledge");
						comment.setKnowledgeSkillId(knowledgeParam.optInt("skill_id"));
						comment.setKnowledgeImage(knowledgeParam.optString("image"));
					}

					if (!shareInfoParam.isNull("mall")) {
						JSONObject mallParam = shareInfoParam.optJSONObject("mall");
						comment.setMallSkillId(mallParam.optInt("skill_id"));
						comment.setMallImage(mallParam.optString("image"));
					}

					// knowledge, mall and flash are checked independently, so one comment can
					// carry all three; flash fills product, flash and goods ids plus an image.
					if (!shareInfoParam.isNull("flash")) {
						JSONObject flashParam = shareInfoParam.optJSONObject("flash");
						comment.setProductid(flashParam.optInt("productid"));
						comment.setFlashId(flashParam.optInt("flash_id"));
						comment.setGoodsId(flashParam.optInt("goods_id"));
						comment.setFlashImage(flashParam.optString("image"));
					}
				}
				// Comments are added in response order.
				childList.add(comment);
			}

			// The list is built fresh on each parse and then handed to mContent.
			mContent.setCommentList(childList);
		}
	}
}
