/*
 * Groups user-related server calls. Each puts a requestMethod into request parameters, calls the
 * inherited httpGet and reads the JSON reply. Adding a friend yields a flag or -1, and the profile
 * fetch needs a stored login. The startup call returns image URLs and also sets
 * Constants.loopTime, while the notification click report ignores its reply.
 */
package utan.android.melleMex.modules;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.application.MyApplication;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.login.modules.LoginAction;
import utan.android.melleMex.login.vo.LoginUser;
import utan.android.melleMex.net.UtanRequestParameters;

public class UserAction extends BaseAction{

	
	/**
	 * 添加好友
	 * @param mRequestParameters 请求参数
	 * @return 失败返回-1，成功返回服务器的flag
	 */
	public int AddFriend(RequestParameters mRequestParameters){
		// This writes into the caller's parameters, so the same object carries this requestMethod
		// afterwards.
		mRequestParameters.put("requestMethod", "User.addfriend");
		
		String data = httpGet(mRequestParameters);
		if(data != null){
			try {
				JSONObject jsondata = new JSONObject(data);
				// isNull covers both a missing key and a JSON null, giving -1 instead of an
				// exception. Any status other than 0 also ends at the final -1.
				if(jsondata.isNull("status")){
					return -1;
				}
				int status = jsondata.getInt("status");
				if(status == 0){
					JSONObject dataObj = jsondata.optJSONObject("data");
					if(dataObj == null){
						return -1;
					}
					// optInt yields 0 when flag is absent, so a success reply without a flag
					// returns 0, not -1.
					int flag = dataObj.optInt("flag");
					return flag;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return -1;
	}
	
	/**
	 * 获取用户信息
	 * 启动页
	 */
	public boolean getLoginUserInfoByNet(){
		
		LoginAction mLoginAction = new LoginAction();
		LoginUser usershare = mLoginAction.getLoginUserInfoFromPreferences(MyApplication.getInstanse().getApplicationContext());
		
		// A missing or empty stored userid skips the request and returns false.
		if(usershare != null && usershare.userid != null && !usershare.userid.equals("")){
		
			UtanRequestParameters mconnectParameters = new UtanRequestParameters();
			mconnectParameters.put("requestMethod", "User.profile");
			mconnectParameters.put("userid", usershare.userid);
			
			String data = httpGet(mconnectParameters);
			if(data != null){
				// Returns true for any non-null reply; the status inside that reply is not
				// examined here.
				saveLoginUserInfo(data,usershare.YR_TOKEN);
				return true;
			}
		}
			
		return false;
	}
	
	/**
	 * 获得启动页广告的接口
	 * @return 广告图片地址列表，失败返回null
	 */
	public List<String> getAdByNet(){
		
			UtanRequestParameters mRequestParameters = new UtanRequestParameters();
			mRequestParameters.put("requestMethod", "User.startup");
			
			String data = httpGet(mRequestParameters);
			List<String> banners = new ArrayList<String>();
			if(data != null){
			
					try {
						JSONObject resultObj = new JSONObject(data);
						String status = resultObj.optString("status");
						if(status.equals("0")){
							// If data or its image array is missing, the null causes a
							// NullPointerException, which the catch of Exception turns into a null
							// return.
							JSONObject dataObj = resultObj.optJSONObject("data");
							
							// This is set before the image array is read, so it changes even when
							// the method later returns null. A missing key stores 0.
							Constants.loopTime = dataObj.optInt("android_notification_time");
							
							JSONArray startup_imageArray = dataObj.optJSONArray("startup_image_android");
							
							int j = startup_imageArray.length();
							for(int i=0;i<j;i++){
								String banner = startup_imageArray.optString(i);
								banners.add(banner);
							}
						
							// An empty image array gives an empty list, so only null signals
							// failure.
							return banners;
						}
						
					}catch (Exception e) {
						e.printStackTrace();
					}
			}
			return null;		
	}
	
	/**
	 * 通知点击统计
	 * @param user_id 用户ID
	 * @param noti_id 通知ID
	 * @param type 消息类型
	 * @param content 消息推送内容
	 */
	public void notifyClick(String user_id,String noti_id,String type,String content){
		
		UtanRequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "Notification.click");
		mRequestParameters.put("user_id", user_id);
		mRequestParameters.put("noti_id", noti_id);
		mRequestParameters.put("type", type);
		mRequestParameters.put("content", content);
		
		httpGet(mRequestParameters);
	}	
}
