/*
 * Builds the GET address for the hot-question list method with an offset parameter and turns the
 * returned JSON array into ExpertHotquestion records. setData has to run before getUrl, which only
 * returns the address setData stored. The base request class reads getUrl, getPost, getHttpMode
 * and getPriority. The nested response calls the base parse, takes the payload string from
 * getBaseContents, and adds one ExpertHotquestion per array element to its list. It clears its
 * success flag if the JSON cannot be read.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.expert.ExpertHotquestions;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertGethotquestionRequest extends DefaultAmsRequest {

	private Context mContext;
	/**
	 * Null until setData runs. Each setData call replaces it rather than adding to it.
	 */
	private String url;

	public ExpertGethotquestionRequest(Context context) {
		mContext = context;
	}

	public void setData(int offsetid) {
		StringBuffer sb = new StringBuffer();

		// Host, method prefix and method name are joined in that order, and the offset pair comes
		// last.
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("offset", offsetid));

		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "expert.gethotquestion";

	}

	@Override
	public String getUrl() {
		Logger.i(getRequestMethod(), "getUrl():" + url);
		return url;
	}

	@Override
	public String getPost() {
		// No body is sent. The offset travels only in the address built by setData.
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

	public static final class ExpertGethotquestionResponse extends
			GetBaseResponse {
		/**
		 * Starts true and only a JSONException turns it false, so a reply holding an empty array
		 * still counts as a success.
		 */
		private boolean mIsSuccess = true;

		private ExpertHotquestions contents = new ExpertHotquestions();

		public ExpertHotquestions getContents() {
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
			try {
				// The payload must be JSON array text. An object or malformed text throws here
				// before any entry is added.
				JSONArray hotquestionJson = new JSONArray(data);

				// getJSONObject throws when an element is not an object. Entries added before that
				// element stay in contents, so after a failure the list can be partly filled.
				// Missing keys do not fail the parse: optInt gives 0 and optString gives an empty
				// string.
				for (int index = 0; index < hotquestionJson.length(); index++) {
					ExpertHotquestions.ExpertHotquestion expertHotquestion = new ExpertHotquestions.ExpertHotquestion();
					JSONObject hotquestion = hotquestionJson
							.getJSONObject(index);
					expertHotquestion.setQuestionId(hotquestion
							.optInt("question_id"));
					expertHotquestion
							.setQaTitle(hotquestion.optString("qa_title"));
					expertHotquestion.setExpert(hotquestion.optInt("expert"));
					expertHotquestion.setScore(hotquestion.optInt("score"));
					expertHotquestion.setStatus(hotquestion.optInt("status"));
					expertHotquestion.setAnswerNum(hotquestion
							.optInt("answer_num"));
					expertHotquestion.setBestAnswer(hotquestion
							.optInt("best_answer"));
					expertHotquestion.setApp(hotquestion.optString("app"));
					expertHotquestion.setRef(hotquestion.optInt("ref"));
					expertHotquestion.setExpertAnswer(hotquestion
							.optInt("expert_answer"));
					expertHotquestion
							.setImages(hotquestion.optString("images"));
					expertHotquestion.setContent(hotquestion
							.optString("content"));
					expertHotquestion.setRealname(hotquestion
							.optString("realname"));
					expertHotquestion.setAvatar(hotquestion.optString("avatar"));
					expertHotquestion.setIntro(hotquestion.optString("intro"));
					expertHotquestion.setJob(hotquestion.optString("job"));
					expertHotquestion.setOrgId(hotquestion.optInt("org_id"));
					expertHotquestion.setAnswerUid(hotquestion
							.optInt("answer_uid"));
					expertHotquestion.setViews(hotquestion.optInt("views"));
					expertHotquestion.setReplies(hotquestion.optInt("replies"));
					contents.add(expertHotquestion);

				}

			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}
	}

}
