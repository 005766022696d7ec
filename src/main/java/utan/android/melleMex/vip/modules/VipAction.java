/*
 * Requests a VIP order for the given vip_type through BaseAction's httpGet with request method
 * "pay.buyvip", and returns the response's "data" object.
 */
package utan.android.melleMex.vip.modules;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.net.UtanRequestParameters;

public class VipAction   extends BaseAction {
	
	/**
	 * 生成订单
	 * @param type
	 * @param mContext
	 * @return JSONObject
	 */
	public  JSONObject orderCreate(int type, Context mContext) {
		JSONObject job=null;
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("vip_type", ""+type);
		mUtanRequestParameters.put("requestMethod", "pay.buyvip");
		String data = httpGet(mUtanRequestParameters);
		// A null or empty response, unparsable JSON, or a reply without a "data" object all end in
		// null.
		if(data!=null&&!data.equals("")){
			try {
				job =new JSONObject(data);
				return job.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	

}
