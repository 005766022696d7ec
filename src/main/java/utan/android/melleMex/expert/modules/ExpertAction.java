package utan.android.melleMex.expert.modules;

import android.content.Context;

import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.StringUtils;

/**
 * Expert requests of the older layer.
 */
public class ExpertAction extends BaseAction {

	/**
	 * Sends an application to become an expert; picurl is the id of the uploaded proof.
	 * Returns {status, msg} (the data part's when the call itself succeeded), or null when
	 * nothing readable came back.
	 */
	public String[] uploadExpertApply(Context mContext, String mobile, String name, String intro, String company, String picurl) {
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "user.applyexpert");
		mRequestParameters.put("mobile", mobile);
		mRequestParameters.put("realname", name);
		mRequestParameters.put("intro", intro);
		mRequestParameters.put("company", company);
		mRequestParameters.put("picurl", picurl);
		String data = httpPost(mRequestParameters);
		if (!StringUtils.isEmpty(data)) {
			try {
				JSONObject mJSONObject = new JSONObject(data);
				JSONObject dataObject = mJSONObject.optJSONObject("data");
				if (mJSONObject.optString("status").equals("0") && dataObject != null) {
					mJSONObject = dataObject;
				}
				return new String[] { mJSONObject.optString("status"), mJSONObject.optString("msg") };
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
