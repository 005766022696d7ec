/*
 * Polls User.ping with an offset id and reads the user's counters back into a UserPing. setData
 * must run before getUrl, which otherwise returns null. parseFrom marks failure on a nonzero
 * status or malformed JSON. Otherwise it copies is_new_bangbang, bang_cnt and notification, each
 * only if present and non-null, so a reply of {"bang_cnt":3} sets only the count, to 3.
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

public class UserPingRequest extends DefaultAmsRequest {
	
	private String url;
	
	public void setData(int offsetid){
		StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(this.getRequestMethod());
        // The parameter is spelled offsetid in lowercase here, unlike the offsetId of the mall
        // list request.
        sb.append(AmsSession.appendRequestParam("offsetid", offsetid));
        url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "User.ping";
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
					// An empty object parses without error, leaves every counter at its initial
					// value and still reports success.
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
