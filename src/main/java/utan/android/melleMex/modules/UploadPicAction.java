/*
 * Sends a user id to the image upload address in Constants.imgUpUrl and turns a status 0 reply
 * into an ImgUp carrying status, id and msg. Any other outcome gives null.
 */
package utan.android.melleMex.modules;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.vo.ImgUp;

public class UploadPicAction  extends BaseAction{

	/**
	 * 获取uploadpic信息
	 * @param mContext 
	 * @param userid 用户id
	 * @return 成功返回ImgUp，否则返回null
	 */
	public ImgUp getUploadPic(Context mContext,String userid){
	
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("userid", userid);
		
		String data = httpGet(Constants.imgUpUrl, mUtanRequestParameters);
		
		if(data != null){
			try {
				JSONObject allDataJson = new JSONObject(data);
				// getInt throws when status is missing or not a number, and the catch then leads
				// to a null return.
				int status = allDataJson.getInt("status");
				
				if(status == 0){
					JSONObject datajson = allDataJson.getJSONObject("data");
					ImgUp up = new ImgUp();
					up.status = status;
					// A missing id or msg throws before the return, so the caller never gets a
					// half-filled ImgUp.
					up.id = datajson.getInt("id");
					up.msg = datajson.getString("msg");		
					return up;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}
	
	
}
