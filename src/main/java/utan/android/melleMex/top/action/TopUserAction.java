/*
 * Fetches one ranking list of users for the given type through the ranking.index request and
 * returns the parsed entries.
 */
package utan.android.melleMex.top.action;

import java.util.ArrayList;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.top.model.Data;
import utan.android.melleMex.top.model.TopUserRequestData;
import utan.android.melleMex.util.GsonUtil;
import utan.android.melleMex.util.StringUtils;

public class TopUserAction extends BaseAction {

	public ArrayList<Data> getTopUser(String type) {
		ArrayList<Data> list = null;
		RequestParameters parameters = new UtanRequestParameters();
		parameters.put("requestMethod", "ranking.index");
		parameters.put("type", type);

		String data = httpGet(parameters);
		if (!StringUtils.isEmpty(data)) {
			TopUserRequestData topUserRequestData = GsonUtil.fromJson(data,
					TopUserRequestData.class);
			// The result stays null when the response is empty, does not parse to an object, or
			// has no data list, so callers must handle null rather than an empty list.
			if (topUserRequestData != null&&topUserRequestData.getData()!=null) {
				list=topUserRequestData.getData();
			}
		}
		return list;
	}
}
