/*
 * Sends a new message to a user through Message.send and parses the same counter reply as the
 * thread reply request. setData builds the query URL from toId and content, a fixed skill_id of 0,
 * and picurl when picId is non-empty; getUrl returns null before it runs. The nested response
 * copies is_new_bangbang, bang_cnt and notification into a UserPing when present. It flags failure
 * on a nonzero status or on data that is not a JSON object.
 */
package com.sylalin.ams.message;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.UserPing;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.util.StringUtils;

/**
 * @Description:发送消息请求接口
 */
public class SendMessageRequest extends DefaultAmsRequest{
	
	private String url;
	
	public void setData(String toId, String content, String picId){
		StringBuffer sb = new StringBuffer();
        sb.append("http://m.api.example/");
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(this.getRequestMethod());
        sb.append(AmsSession.appendRequestParam("toId", toId));
        sb.append(AmsSession.appendRequestParam("content", content));
        // skill_id is sent as the string 0 on every call; callers have no parameter to choose
        // another value.
        sb.append(AmsSession.appendRequestParam("skill_id", "0"));
        if(!StringUtils.isEmpty(picId))
        	sb.append(AmsSession.appendRequestParam("picurl", picId));
        url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "Message.send";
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
	
	/**
	 * Has the same simple name as the response nested in UserPingRequest but is a separate class,
	 * so code that uses both must qualify it through SendMessageRequest.
	 */
	public static final class UserPingResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		private UserPing contents = new UserPing();
		
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}
		
		public UserPing getContent(){
			return contents;
		}
		
		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			if(getBaseContents().getStatus()!=0){
				mIsSuccess=false;
			}else{
	    		try {
					Logger.i("jsonArray data:" + getBaseContents().getData());
					JSONObject jsonObject = new JSONObject(getBaseContents().getData());
					if(!jsonObject.isNull("is_new_bangbang")){
						contents.setIsNewBangBang(jsonObject.optInt("is_new_bangbang"));
					}
					if(!jsonObject.isNull("bang_cnt")){
						contents.setBangCnt(jsonObject.optInt("bang_cnt"));
					}
					if(!jsonObject.isNull("notification")){
						contents.setNotification(jsonObject.optInt("notification"));
					}

				} catch (JSONException e) {
					mIsSuccess=false;
				}
			}
		}
	}

}
