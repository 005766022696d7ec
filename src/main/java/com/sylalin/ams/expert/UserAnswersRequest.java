/*
 * Builds the GET request for the "user.answers" method, paged by an offset id for one user, and
 * parses the reply's data into a list of answers. setData must run before getUrl, because the URL
 * is assembled there and kept in a field; until then getUrl returns null. Once the transport has
 * an AmsResult, parseFrom passes it to the base response and then reads the base contents' data as
 * a JSON array of answer objects.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.expert.UserAnswers;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAnswersRequest extends DefaultAmsRequest {
	private Context mContext;
	private String url;

	public UserAnswersRequest(Context context) {
		mContext = context;
	}

	/**
	 * Appends offsetid and user_id after the host, method path and method name, so the finished
	 * URL carries both as query parameters.
	 */
	public void setData(int offsetid, String user_id) {
		StringBuffer requestUrl = new StringBuffer();

		requestUrl.append(AmsSession.sAmsRequestHost);
		requestUrl.append(AmsSession.sAmsRequestMethod);
		requestUrl.append(getRequestMethod());

		requestUrl.append(AmsSession.appendRequestParam("offsetid", offsetid));
		requestUrl.append(AmsSession.appendRequestParam("user_id", user_id));

		url = requestUrl.toString();
	}

	@Override
	public String getRequestMethod() {
		return "user.answers";
	}

	@Override
	public String getUrl() {
		// Logs under the method name, so each fetch of the URL appears in the log.
		Logger.i(getRequestMethod(), "getUrl():" + url);
		return url;
	}

	@Override
	public String getPost() {
		return null;
	}

	@Override
	public int getHttpMode() {
		// 0 goes with a null getPost; the request in this document that sends a body returns 1
		// instead.
		return 0;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	public static final class UserAnswersResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private UserAnswers contents = new UserAnswers();

		public UserAnswersResponse() {

		}

		public UserAnswers getContents() {
			return contents;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			String data = getBaseContents().getData();
			// The status code is not checked here; only whether the data parses as an array of
			// objects decides success. A non-object element makes getJSONObject throw, which
			// clears mIsSuccess but keeps the answers already added.
			try {
				JSONArray answersJson = new JSONArray(data);
				for (int i = 0; i < answersJson.length(); i++) {
					UserAnswers.UserAnswer userAnswer = new UserAnswers.UserAnswer();
					JSONObject jExpertData = answersJson.getJSONObject(i);
					// Missing keys fall back to optInt's 0 and optString's empty string rather
					// than failing the parse.
					userAnswer.setId(jExpertData.optInt("id"));
					userAnswer.setQid(jExpertData.optInt("qid"));
					userAnswer.setContent(jExpertData.optString("content"));
					userAnswer.setQaTitle(jExpertData.optString("qa_title"));
					userAnswer.setNickName(jExpertData.optString("nickname"));
					userAnswer.setUserTitle(jExpertData.optString("user_title"));
					userAnswer.setAvatar(jExpertData.optString("avatar"));
					userAnswer.setThreadId(jExpertData.optInt("thread_id"));
					userAnswer.setIsIcon(jExpertData.optInt("is_icon"));
					userAnswer.setViews(jExpertData.optInt("views"));
					userAnswer.setReplies(jExpertData.optInt("replies"));

					contents.add(userAnswer);
				}

			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}

	}

}
