package utan.android.melleMex.todayAdvise.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.todayAdvise.vo.Ad;
import utan.android.melleMex.todayAdvise.vo.QuestionCate;
import utan.android.melleMex.todayAdvise.vo.QuestionItem;
import utan.android.melleMex.todayAdvise.vo.WeeklyMum;
import utan.android.melleMex.util.Tools;

public class AdviseAction extends BaseAction {

	public AdviseAction() {
		super();
	}

	/**
	 * Returns null when there is no response, when status is not 0, or when the JSON cannot be
	 * parsed.
	 */
	public WeeklyMum getAdviseList() {
		String deviceId = Tools.getDeviceId();

		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "Weekly.mum");
		mUtanRequestParameters.put("deviceId", deviceId);

		String data = httpGet(mUtanRequestParameters);

		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				// Because getInt is used, a missing status counts as a parse failure and the
				// method returns null.
				int status = allDataJson.getInt("status");
				if (status == 0) {
					JSONObject datajson = allDataJson.optJSONObject("data");
					JSONArray categoriesArr = datajson
							.optJSONArray("categories");
					JSONArray unfold = datajson.optJSONArray("unfold");
					JSONObject topskill = datajson.optJSONObject("topskill");

					WeeklyMum mum = new WeeklyMum();
					mum.listQuestionCate = this
							.JSONToQuestionCateList(categoriesArr);
					mum.listAd = this
							.JSONToAdList(datajson.optJSONArray("ad"));
					mum.title = topskill.optString("title");
					mum.content = topskill.optString("detail");
					mum.picUrl = topskill.optString("minipic");
					mum.missionId = datajson.optString("mission_id");
					mum.missionState = datajson.optInt("f_mission");
					mum.missionUrl = datajson.optString("mission_url");
					mum.score = datajson.optInt("score");
					mum.skillid = topskill.optString("id");
					mum.babytitle=datajson.optString("title");

					// When unfold is absent or empty, mum.unfold is left unassigned instead of
					// being set to a zero-length array.
					if (unfold != null && unfold.length() > 0) {
						mum.unfold = new int[unfold.length()];
						for (int i = 0; i < unfold.length(); i++) {
							mum.unfold[i] = unfold.optInt(i);
						}
					}
					return mum;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取启动接口返回的自动点击url地址
	 * 
	 * @return autoclick_url，失败时为null
	 */
	public String getTodayAutoAclickURL() {
		String s = null;
		HashMap<String, String> mhashmap = new HashMap<String, String>();

		UtanRequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "User.startup");
		String data = httpGet(mRequestParameters);

		if (data != null) {
			// The catch below takes any Exception, so a missing data object also ends in a null
			// result.
			try {
				JSONObject resultObj = new JSONObject(data);
				// Status is compared as text, so both a numeric 0 and the string "0" match.
				if (resultObj.optString("status").equals("0")) {
					JSONObject json = resultObj.optJSONObject("data");
					// optString gives an empty string, not null, when the key is missing.
					String autoclick_url = json.optString("autoclick_url");
					return autoclick_url;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * A category that lacks its title or skills, or holds a malformed skill, is dropped whole. The
	 * remaining categories keep their order.
	 */
	private List<QuestionCate> JSONToQuestionCateList(JSONArray categoriesArr) {
		List<QuestionCate> listQuestionCate = new ArrayList<QuestionCate>();
		int len = categoriesArr.length();
		for (int i = 0; i < len; i++) {
			QuestionCate mQuestionCate = new QuestionCate();
			try {
				JSONObject categoriesArrItem = categoriesArr.optJSONObject(i);
				mQuestionCate.title = categoriesArrItem.getString("title");

				mQuestionCate.skills = new ArrayList<QuestionItem>();
				JSONArray skills = categoriesArrItem.optJSONArray("skills");
				int lenj = skills.length();
				for (int j = 0; j < lenj; j++) {
					QuestionItem mQuestionItem = new QuestionItem();
					JSONObject skillsItem = skills.optJSONObject(j);
					mQuestionItem.id = skillsItem.getString("id");
					mQuestionItem.picUrl = skillsItem.getString("minipic");
					mQuestionItem.content = skillsItem.getString("detail");
					mQuestionCate.skills.add(mQuestionItem);
				}

				listQuestionCate.add(mQuestionCate);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return listQuestionCate;
	}

	/**
	 * An ad that lacks icon or link is skipped, and the remaining ads keep their order.
	 */
	private List<Ad> JSONToAdList(JSONArray jsonarr) {
		List<Ad> listAd = new ArrayList<Ad>();
		int len = jsonarr.length();
		for (int i = 0; i < len; i++) {
			Ad mAd = new Ad();
			try {
				JSONObject categoriesArrItem = jsonarr.optJSONObject(i);
				mAd.picUrl = categoriesArrItem.getString("icon");
				mAd.link = categoriesArrItem.getString("link");
				listAd.add(mAd);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return listAd;
	}

}
