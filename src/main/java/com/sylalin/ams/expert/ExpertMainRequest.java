/*
 * Builds the GET address for the expert home screen, which takes no parameters, and parses a JSON
 * object holding four arrays: banners, speakers, big sorts and hot questions. Each array is read
 * into a fresh local list of typed entries. The lists are stored into the ExpertMain contents only
 * after all four have been read. setData must run before getUrl, which returns the stored address.
 * A JSONException from any array leaves the contents untouched and marks the response failed.
 */
package com.sylalin.ams.expert;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.expert.ExpertBanner;
import com.sylalin.app.data.expert.ExpertBigsort;
import com.sylalin.app.data.expert.ExpertHotquestions;
import com.sylalin.app.data.expert.ExpertMain;
import com.sylalin.app.data.expert.ExpertSpeaker;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertMainRequest extends DefaultAmsRequest {

	private Context mContext;
	private String url;

	public ExpertMainRequest(Context context) {
		mContext = context;
	}

	/**
	 * No query pair is appended, so the address is just host, method prefix and method name.
	 */
	public void setData() {
		StringBuffer sb = new StringBuffer();

		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());

		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "expert.main";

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

	/**
	 * getContents returns an object even when parsing failed, so check getIsSuccess before using
	 * it.
	 */
	public static final class ExpertMainResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;

		private ExpertMain contents = new ExpertMain();

		public ExpertMain getContents() {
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
				JSONObject json = new JSONObject(data);

				// getJSONArray throws when the key is missing or is not an array. All four keys
				// (banner, speaker, bigsort and hotquestion) are therefore required, and one
				// absent key fails the whole response.
				JSONArray bannerJson = json.getJSONArray("banner");
				// The ListEntry collections stay local until the end, so a later failure never
				// leaves contents with some sections updated and others not.
				ListEntry banners = new ListEntry();
				for (int bannerIndex = 0; bannerIndex < bannerJson.length(); bannerIndex++) {
					ExpertBanner expertBanner = new ExpertBanner();
					JSONObject banner = bannerJson.getJSONObject(bannerIndex);
					expertBanner.setPic(banner.optString("pic"));
					expertBanner.setUrl(banner.optString("url"));
					expertBanner.setStatus(banner.optString("status"));
					expertBanner.setType(banner.optString("type"));
					// The JSON key here is userid without an underscore, unlike the user_id key
					// read by other expert payloads.
					expertBanner.setUserId(banner.optInt("userid"));
					banners.add(expertBanner);
				}

				JSONArray speakerJson = json.getJSONArray("speaker");
				ListEntry speakers = new ListEntry();
				for (int speakerIndex = 0; speakerIndex < speakerJson.length(); speakerIndex++) {
					ExpertSpeaker expertSpeaker = new ExpertSpeaker();
					JSONObject speaker = speakerJson.getJSONObject(speakerIndex);
					expertSpeaker.setId(speaker.optInt("id"));
					expertSpeaker.setContent(speaker.optString("content"));
					expertSpeaker.setApp(speaker.optString("app"));
					expertSpeaker.setRef(speaker.optInt("ref"));
					speakers.add(expertSpeaker);
				}

				JSONArray bigsortJson = json.getJSONArray("bigsort");
				ListEntry bigsorts = new ListEntry();
				for (int bigsortIndex = 0; bigsortIndex < bigsortJson.length(); bigsortIndex++) {
					ExpertBigsort expertBigsort = new ExpertBigsort();
					JSONObject bigsort = bigsortJson.getJSONObject(bigsortIndex);
					expertBigsort.setId(bigsort.optInt("id"));
					expertBigsort.setTitle(bigsort.optString("title"));
					expertBigsort.setIcon(bigsort.optString("icon"));
					bigsorts.add(expertBigsort);
				}

				// Hot questions are read with the same keys and setters as in the hot-question
				// list request, so a change to that record's fields has to be made in both places.
				JSONArray hotquestionJson = json.getJSONArray("hotquestion");
				ExpertHotquestions hotquestions = new ExpertHotquestions();
				for (int hotquestionIndex = 0; hotquestionIndex < hotquestionJson.length(); hotquestionIndex++) {
					ExpertHotquestions.ExpertHotquestion expertHotquestion = new ExpertHotquestions.ExpertHotquestion();
					JSONObject hotquestion = hotquestionJson.getJSONObject(hotquestionIndex);
					expertHotquestion.setQuestionId(hotquestion.optInt("question_id"));
					expertHotquestion.setQaTitle(hotquestion.optString("qa_title"));
					expertHotquestion.setExpert(hotquestion.optInt("expert"));
					expertHotquestion.setScore(hotquestion.optInt("score"));
					expertHotquestion.setStatus(hotquestion.optInt("status"));
					expertHotquestion.setAnswerNum(hotquestion.optInt("answer_num"));
					expertHotquestion.setBestAnswer(hotquestion.optInt("best_answer"));
					expertHotquestion.setApp(hotquestion.optString("app"));
					expertHotquestion.setRef(hotquestion.optInt("ref"));
					expertHotquestion.setExpertAnswer(hotquestion.optInt("expert_answer"));
					expertHotquestion.setImages(hotquestion.optString("images"));
					expertHotquestion.setContent(hotquestion.optString("content"));
					expertHotquestion.setRealname(hotquestion.optString("realname"));
					expertHotquestion.setAvatar(hotquestion.optString("avatar"));
					expertHotquestion.setIntro(hotquestion.optString("intro"));
					expertHotquestion.setJob(hotquestion.optString("job"));
					expertHotquestion.setOrgId(hotquestion.optInt("org_id"));
					expertHotquestion.setAnswerUid(hotquestion.optInt("answer_uid"));
					expertHotquestion.setViews(hotquestion.optInt("views"));
					expertHotquestion.setReplies(hotquestion.optInt("replies"));
					hotquestions.add(expertHotquestion);
				}
				// These four assignments are the only writes to contents. They run only after
				// every array has parsed, so on failure contents keeps whatever it held before.
				contents.setExpertBanner(banners);
				contents.setExpertSpeaker(speakers);
				contents.setExpertBigsort(bigsorts);
				contents.setExpertHotquestion(hotquestions);

			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}
	}

}
