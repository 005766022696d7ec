/*
 * Asks the server to start the weekly mission for a given mid and returns the awarded score, with
 * 0 standing for any unsuccessful outcome.
 */
package utan.android.melleMex.todayAdvise.modules;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.net.UtanRequestParameters;

public class TaskAction extends BaseAction {

	public TaskAction() {
		super();
	}

	public int getTask(final Context mContext, String mid) {

		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "weekly.startmission");
		mUtanRequestParameters.put("mid", mid);

		String data = httpGet(mUtanRequestParameters);
		// Returns the score only when status is 0 and data.type is the string "true". A null
		// response, bad JSON, any other status or any other type all yield 0. When status is 0,
		// the data object is assumed to be present.
		if (data != null) {
			try {
				JSONObject json = new JSONObject(data);
				if(json.optInt("status")==0){
				JSONObject datajson = json.optJSONObject("data");
					String type = datajson.optString("type");
					if (type.equals("true")) {
						int score = datajson.optInt("score");
						return score;
			};
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return 0;
		}
		return 0;
	}

}
