/*
 * Sends the app's account requests to the server through BaseAction's httpGet and httpPost, and
 * keeps login state in three private SharedPreferences files: one for third-party tokens, one for
 * the current user's id, avatar and YR_TOKEN, and one for a list of saved user names. Password,
 * sign-up and third-party logins parse the JSON reply and treat status "0" as success, and only
 * then save the user through saveLoginUserInfo. They give the caller {status, msg}, or null when
 * no usable reply came back. The network methods block, so the QQ and Weibo listeners call them
 * from an AsyncTask. Saving a user whose id differs from the one in MelleMexPreference also resets
 * its first-visit flag.
 */
package utan.android.melleMex.login.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.account.UserOtherLoginRequest;
import com.sylalin.app.data.User;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.Utility;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.application.MyApplication;
import utan.android.melleMex.cache.MelleMexPreference;
import utan.android.melleMex.login.vo.LoginUser;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.StringUtils;

public class LoginAction extends BaseAction {
	
	public static final int resultCode_PlazaNextPage = 1000;
	/**
	 * Name of the preferences file that holds every third-party token, uid and expiry that the
	 * token methods below write or read.
	 */
	private static String weibo_token_SharedPreferences = "other_outh_token";
	/**
	 * Keys within the token file. The *_token keys follow the "<type>_token" pattern that
	 * deleteTokenByPreferences builds, so passing "sina" there blanks sina_token.
	 */
	public static final String sina_token_key = "sina_token";
	public static final String sina_uid_key = "sina_uid";
	public static final String sina_expires_key = "sina_expires";
	public static final String qqz_token_key = "qqz_token";
	public static final String qqz_openid_key = "qqz_uid";
	public static final String qqz_expires_key = "qqz_expires";
   //qq 微博
	public static final String qq_wb_token_key = "qqwb_token";
	public static final String qq_wb_openid_key = "qqwb_uid";
	public static final String qq_wb_expires_key = "qqwb_expires";
	
	//第三方登录类型
	public final static String otherLogin_qq="qqhl";  //qq互联
	/**
	 * Provider names sent as the "type" parameter of otherLogin. QQConnectListener passes
	 * otherLogin_qq and SinaWeiboAuthListener passes this one.
	 */
	public final static String otherLogin_sina_wb="weibo";  //新浪微博登陆
	public final static String otherLogin_renren="renren";  //人人登陆
	public final static String otherLogin_qq_wb="qqwb";  //腾讯微博
	
	/**
	 * Preferences file holding the signed-in user's UserId, UserAvatar and YR_TOKEN;
	 * clearLoginUserInfoToPreferences, and so outLogin, empties it.
	 */
	private String utanLoginUserInfo ="utan_login_userInfo";
	/**
	 * Preferences file whose single "userList" string holds remembered user names, each stored as
	 * "name|" and joined by "~".
	 */
	private String utanLoginUserList ="utan_login_user_list";

    /**
     * commit() writes synchronously, so the value is stored before the Weibo listener moves on to
     * the server login.
     */
    public static void saveTokenToPreferences(Context mContext,String key, String value){
    	SharedPreferences mSharedPreferences = mContext.getSharedPreferences(weibo_token_SharedPreferences, Context.MODE_PRIVATE);
    	SharedPreferences.Editor mEdit =mSharedPreferences.edit();
    	mEdit.putString(key, value);
    	mEdit.commit();
    	
    }
    
	/**
	 * Starts Weibo authorization, and the listener receives the result. When the "com.weibo"
	 * package is present, authorization starts only if the named SsoHandler class can be loaded;
	 * otherwise the ClassNotFoundException message is printed and the listener is not called.
	 */
	public static void sinaLogin(Activity mActivity,SsoHandler mSsoHandler,WeiboAuthListener listener){
		if (!Utility.isHasPackageName(mActivity, "com.weibo"))
		{
			Logger.e("", "采用普通授权");
			mSsoHandler.authorize(listener);
		}else {
			 
			try
			{
	            Class.forName("com.weibo.sdk.android.sso.SsoHandler");
	            mSsoHandler.authorize(listener);
			}
			 catch (ClassNotFoundException e) {
			    	System.out.println(e.getMessage());
			    }
			}
	}
	
	/**
	 * Exchanges a provider token for an app login through the "User.oauth" method. openid is sent
	 * only when it is non-empty: the QQ flow passes it and Weibo passes null. Returns {status,
	 * msg} from the reply, or null when the request gave no data or the reply is not JSON.
	 */
	public String[] otherLogin(Context mContext,String token,String type,String openid){
		Logger.e("", "otherLogin");
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "User.oauth");
		mUtanRequestParameters.put("token", token);
		mUtanRequestParameters.put("type", type);
		if(openid!=null&&!openid.equals("")){
			mUtanRequestParameters.put("openid", openid);
		}
		String data = httpGet(mUtanRequestParameters);
		Logger.e("", "otherLogin data:"+data);
		if(data!=null){
			try {
				JSONObject loginJSON=new JSONObject(data);
				String status=loginJSON.optString("status");
				// On status "0" the reply must carry data.user.userid. A new id resets the
				// first-visit flag before the id is stored, so switching accounts clears the flag.
				if(status.equals("0")){
					PsPushUserData.Login(mContext, loginUser(mContext, data));
					String userId=loginJSON.optJSONObject("data").optJSONObject("user").optString("userid");
					if(!userId.equals(MelleMexPreference.getInstance(mContext).getUserId())){
						MelleMexPreference.getInstance(mContext).storeFristVisitBang(false);
						MelleMexPreference.getInstance(mContext).storeUserId(userId);
					}
				}
				// Success also records the login kind with MamabAdmin, passes the parsed user to
				// PsPushUserData and stores it with the inherited one-argument saveLoginUserInfo.
				if(status.equals("0")){
					MamabAdmin.getInstance(mContext).setRegist(mContext, 3);
					MamabAdmin.getInstance(mContext).json_data(mContext,data, MamabAdmin.logintype[2]);
					PsPushUserData.Login(mContext, loginUser(mContext, data));
					saveLoginUserInfo(data);
				}
				return new String[]{status,loginJSON.optString("msg")};
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 淘宝登陆
	 */
	public  String  taoBaoLoginUtan(Context mContext,String token , String user_id, String nick){
		// Returns the raw reply of "user.taobaologin" unparsed, so the caller must read the status
		// itself.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
    	mUtanRequestParameters.put("requestMethod","user.taobaologin");
		mUtanRequestParameters.put("access_token", token);
		mUtanRequestParameters.put("user_id", user_id);		
		mUtanRequestParameters.put("nick", nick);		
		return httpGet(mUtanRequestParameters);
	}
	
	/**
	 * Stores a number in the token file. getTokenIntByPreferences reads it back and returns 0 for
	 * a missing key.
	 */
	public  void saveTokenLongToPreferences(Context mContext,String key,Long value){
    	SharedPreferences mSharedPreferences = mContext.getSharedPreferences(weibo_token_SharedPreferences, Context.MODE_PRIVATE);
    	SharedPreferences.Editor mEdit =mSharedPreferences.edit();
    	mEdit.putLong(key, value);
    	mEdit.commit();
    }
	
	
	/**
	 * Returns a boxed Long; a missing key yields 0, never null.
	 */
	public Long getTokenIntByPreferences(Context mContext,String key){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(weibo_token_SharedPreferences, Context.MODE_PRIVATE);
		return mSharedPreferences.getLong(key, 0);
	}
	
	/**
	 * Returns null when the key was never written and "" after deleteTokenByPreferences has
	 * blanked it, so callers should test for both.
	 */
	public  String getTokenByPreferences(Context mContext,String key){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(weibo_token_SharedPreferences, Context.MODE_PRIVATE);
		return  mSharedPreferences.getString(key,null);
	}
	
	
	/**
	 * Reads the long at "<type>_time", for example "sina_time" for type "sina"; returns 0 when the
	 * key is absent.
	 */
	public long getTokenTimeByPreferences(Context mContext,String type){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(weibo_token_SharedPreferences, Context.MODE_PRIVATE);
		 return mSharedPreferences.getLong(type+"_time", 0);
	}
	
    /**
     * A null type clears the whole token file. Otherwise only "<type>_token" is overwritten with
     * "", and the uid and expiry keys stay in place.
     */
    public void deleteTokenByPreferences(Context mContext,String type){
    	SharedPreferences mSharedPreferences = mContext.getSharedPreferences(weibo_token_SharedPreferences, Context.MODE_PRIVATE);
    	SharedPreferences.Editor mEdit =mSharedPreferences.edit();
    	if(type==null){
    		mEdit.clear(); 
    		mEdit.commit();
    	}else{
    		mEdit.putString(type+"_token", "");
    		mEdit.commit();
    	}
    }
    
    /**
     * Expects a non-null userid. An id that differs from the one MelleMexPreference holds resets
     * the first-visit flag and stores the new id; then the avatar, id and YR_TOKEN are committed
     * to the user-info file.
     */
    public void saveLoginUserInfoToPreferences(Context mContext,LoginUser loginUserInfo){
    	if(!loginUserInfo.userid.equals(MelleMexPreference.getInstance(mContext).getUserId())){
    		MelleMexPreference.getInstance(mContext).storeFristVisitBang(false);
    		MelleMexPreference.getInstance(mContext).storeUserId(loginUserInfo.userid);
    	}
    	SharedPreferences mSharedPreferences = mContext.getSharedPreferences(utanLoginUserInfo, Context.MODE_PRIVATE);
    	SharedPreferences.Editor mEdit =mSharedPreferences.edit();
    	mEdit.putString("UserAvatar", loginUserInfo.avatar);
    	mEdit.putString("UserId", loginUserInfo.userid);
    	mEdit.putString("YR_TOKEN", loginUserInfo.YR_TOKEN);
    	mEdit.commit();
    }
    
    /**
     * 保存登录账号信息: the user of a login, sign-up or profile reply, with the given YR_TOKEN
     * (the reply's own when null).
     */
    @Override
    public void saveLoginUserInfo(String data, String YR_TOKEN) {
    	// A parse failure is printed and nothing is saved. A reply without data or without
    	// data.user is also ignored.
    	try {
    		JSONObject dataObj = new JSONObject(data).optJSONObject("data");
    		JSONObject userObj = dataObj == null ? null : dataObj.optJSONObject("user");
    		if (userObj != null) {
    			LoginUser loginUser = new LoginUser();
    			loginUser.userid = userObj.optString("userid");
    			loginUser.avatar = userObj.optString("avatar");
    			// An explicit token wins: saveLoginUserInfo(reply, "abc") stores "abc" even when
    			// data.YR_TOKEN is present. With null, the reply's data.YR_TOKEN is used, or ""
    			// when it is absent (optString's default).
    			loginUser.YR_TOKEN = YR_TOKEN != null ? YR_TOKEN : dataObj.optString("YR_TOKEN");
    			// Uses the application context because this method receives no Context from its
    			// caller.
    			saveLoginUserInfoToPreferences(MyApplication.getInstanse().getApplicationContext(), loginUser);
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

    /** The user of a login reply, as PsPushUserData.Login stores it. */
    private User loginUser(Context context, String data) {
    	// Parses the same JSON text again, as bytes, through the AMS response type to build the
    	// User handed to PsPushUserData.
    	UserOtherLoginRequest.UserOtherLoginResponse response = new UserOtherLoginRequest.UserOtherLoginResponse(context);
    	response.parseFrom(new AmsResult(data.getBytes()));
    	return response.getContents();
    }

    /**
     * Wipes the user-info file; after this, getLoginUserInfoFromPreferences returns a LoginUser
     * whose fields it did not set.
     */
    public void clearLoginUserInfoToPreferences(){
    	SharedPreferences mSharedPreferences = MyApplication.getInstanse().getApplicationContext().getSharedPreferences(utanLoginUserInfo, Context.MODE_PRIVATE);
    	SharedPreferences.Editor mEdit =mSharedPreferences.edit();
    	mEdit.clear();
    	mEdit.commit();
    }
    
    /**
     * "-100" marks a missing value. The fields are copied only when a YR_TOKEN is stored, so a
     * saved id without a token still yields an unfilled LoginUser; callers should check YR_TOKEN
     * on the result.
     */
    public LoginUser getLoginUserInfoFromPreferences(Context mContext){
    	SharedPreferences mSharedPreferences = mContext.getSharedPreferences(utanLoginUserInfo, Context.MODE_PRIVATE);
    	LoginUser mLoginUser=new LoginUser();
    	String userid=mSharedPreferences.getString("UserId", "-100");
    	String userAvatar=mSharedPreferences.getString("UserAvatar", "-100");
    	String YR_TOKEN=mSharedPreferences.getString("YR_TOKEN", "-100");
    	if(!YR_TOKEN.equals("-100")){
    		mLoginUser.userid = userid;
    		mLoginUser.avatar = userAvatar;
    		mLoginUser.YR_TOKEN = YR_TOKEN;
    	}
    	return mLoginUser;
    }
    
    /**
     * Opens QQ login with the listed permission scopes. QQConnectListener then logs into the app
     * server with the returned openid and token and starts redirectIntent.
     */
    public  void qqConnectLogin(Activity mActivity,Tencent mTencent,Intent redirectIntent){
    	   mTencent.login(mActivity, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", new QQConnectListener(mActivity,redirectIntent));
    }
	
	 /**
     * 填信息登录
     * @return
     * 	返回{status,msg}
     */
    public String[] login(final Context context, String userName, String passWord){
    	// Password login posts "User.login", sending the user name in the "email" field. On status
    	// "0" the user goes to PsPushUserData and is saved. Returns {status, msg}, or null when
    	// there is no reply or it is not JSON.
    	UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
    	mUtanRequestParameters.put("requestMethod","User.login");
    	mUtanRequestParameters.put("email", userName);
    	mUtanRequestParameters.put("passwd", passWord);
    	String data=httpPost(mUtanRequestParameters);
    	if(data!=null){
			try {
				JSONObject loginJSON=new JSONObject(data);
				String status=loginJSON.optString("status");
				if(status.equals("0")){
					PsPushUserData.Login(context, loginUser(context, data));
					saveLoginUserInfo(data);
				}
				return new String[]{status,loginJSON.optString("msg")};
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
    }
    
    /**
     * 手机验证码请求
     */
    public String[] getVerifyByPhoneNum(String phoneNum){
    	// Asks the server to text a code to the number. Returns {status, msg}, or null for an
    	// empty reply or bad JSON.
    	UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
    	mUtanRequestParameters.put("requestMethod","User.sendmobilecode");
    	mUtanRequestParameters.put("mobile",phoneNum);
    	String data=httpGet(mUtanRequestParameters);
    	String []result=null;
    	try {
			if(!StringUtils.isEmpty(data)){
				JSONObject object=new JSONObject(data);
				result = new String[]{object.optString("status"),object.optString("msg")};
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * 验证手机验证码,返回{status,code}
     */
    public String[] verifyPhoneMsgCode(String phoneNum,String msgCode){
    	// Returns {"-1", ""} when there is no reply or it cannot be parsed. code is filled only on
    	// status "0". A status "0" reply that lacks data throws inside the try after status was
    	// set, so the result is {"0", ""}.
    	UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
    	mUtanRequestParameters.put("requestMethod","User.checkmobilecode");
    	mUtanRequestParameters.put("mobile",phoneNum);
    	mUtanRequestParameters.put("mobilecode",msgCode);
    	String data=httpGet(mUtanRequestParameters);
    	String status="-1";
    	String code = "";
    	try {
    		if(!StringUtils.isEmpty(data)){
    			JSONObject resultObj = new JSONObject(data);
    			status=resultObj.optString("status");
    			if (status.equals("0")) {
    				code = resultObj.getJSONObject("data").optString("code");
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return new String[]{status,code};
    }
    
    /**
     * 注册请求
     * @return
     * 	返回{status,msg}
     */
	public String[] reg(String userName, String passWord) {
		// Email sign-up posts "User.signup". On status "0" the reply's user is saved as the
		// logged-in user. Returns {status, msg}, or null when there is no usable reply.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
    	mUtanRequestParameters.put("requestMethod","User.signup");
    	mUtanRequestParameters.put("email", userName);
    	mUtanRequestParameters.put("passwd", passWord);
    	
    	String data=httpPost(mUtanRequestParameters);
    	if(data!=null){
			try {
				JSONObject loginJSON=new JSONObject(data);
				String status=loginJSON.optString("status");
				if(status.equals("0")){
					saveLoginUserInfo(data);
				}
				return new String[]{status,loginJSON.optString("msg")};
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
    
	/**
	 * 手机号注册
	 */
     public String[] regByPhone(String phoneNum, String passWord,String msgCode) {
		// Phone sign-up reuses "User.signup": it sends the phone number in the "email" field
		// together with the code texted by getVerifyByPhoneNum.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
    	mUtanRequestParameters.put("requestMethod","User.signup");
    	mUtanRequestParameters.put("email", phoneNum);
    	mUtanRequestParameters.put("passwd", passWord);
    	mUtanRequestParameters.put("mobilecode", msgCode);
    	String data=httpPost(mUtanRequestParameters);
    	if(data!=null){
			try {
				JSONObject loginJSON=new JSONObject(data);
				String status=loginJSON.optString("status");
				if(status.equals("0")){
					saveLoginUserInfo(data);
				}
				return new String[]{status,loginJSON.optString("msg")};
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

    /**
     * 忘记密码
     */
    public String findPwdByUserName(String userName){
    	// Returns only the status string, or "-1" when the reply is empty or cannot be parsed.
    	UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
    	mUtanRequestParameters.put("requestMethod","User.forgotpassword");
    	mUtanRequestParameters.put("username", userName);
    	String data=httpGet(mUtanRequestParameters);
    	String status="-1";
		try {
			if(!StringUtils.isEmpty(data)){
				JSONObject resultObj = new JSONObject(data);
				status=resultObj.optString("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return status;
    }
    
    /**
     * 修改密码
     */
    public String[] changepassword(String oldpasswd, String newpasswd){
		// Stays null unless a JSON reply arrives. On status "0" a fixed success message replaces
		// the server's msg.
		String[] strings=null;
    	UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
    	mUtanRequestParameters.put("requestMethod","User.changepassword");
    	mUtanRequestParameters.put("oldpasswd", oldpasswd);
    	mUtanRequestParameters.put("newpasswd", newpasswd);
    	String data=httpPost(mUtanRequestParameters);
    	if(data!=null){
    		try {
				JSONObject resultObj = new JSONObject(data);
				String status=resultObj.optString("status");
				if(status.equals("0")){
					strings=new String[]{status,"恭喜您，修改密码成功"};
				}else{
					strings=new String[]{status,resultObj.optString("msg")};
				}
				return strings;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return strings;
    }
    
    /**
     * 请求用户配置
     */
    public void getUserCofig(){
    	// Sends the request and does not use the reply.
    	UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
    	mUtanRequestParameters.put("requestMethod","User.getconfig");
    	httpGet(mUtanRequestParameters);
    }
    
    /**
     * Clears only the stored user info and swallows any failure; the tokens and the saved user
     * list remain.
     */
    public void outLogin(){
    	try {
			clearLoginUserInfoToPreferences();
		} catch (Exception e) {
		}
    }
    
    /**
     * Splits "userList" on "~" and each item on its first "|". For example, "alice|~bob|" gives
     * ["alice",""] and ["bob",""], and an empty string gives an empty list. Element 0 is the user
     * name.
     */
    public ArrayList<String[]> getUserList(Context mContext){
    	SharedPreferences mSharedPreferences = mContext.getSharedPreferences(utanLoginUserList, Context.MODE_PRIVATE);
    	String userList=mSharedPreferences.getString("userList", "");
    	ArrayList<String[]> lists=new ArrayList<String[]>();
    	if(!userList.equals("")){
        	String []userItem=userList.split("~");
        	for(String item:userItem){
        		String [] arr=item.split("\\|", 2);
        		lists.add(arr);
        	}
    	}
    	return lists;
    }
    
    /**
     * Matches on element 0 only, case-sensitively; an empty list returns false.
     */
    public boolean judeUserHasSave(Context mContext,ArrayList<String[]> lists,String userName){
    	if(lists.size()>0){
    		for(int i=0;i<lists.size();i++){
    			if(lists.get(i)[0].equals(userName)){
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * Rebuilds the string from the remaining names: each is written as name+"|~" and the final "~"
     * is trimmed. Removing alice from "alice|~bob|" leaves "bob|", and removing the last name
     * stores "". A null name changes nothing.
     */
    public void deleteUserByList(Context mContext,String userName){
    	if(userName!=null){
    		ArrayList<String[]> userList=getUserList(mContext);
    		 StringBuffer mStringBuffer=new StringBuffer();
    		 for(String[] userItem:userList){
    			 if(!userItem[0].equals(userName)){
    				 mStringBuffer.append(userItem[0]+"|~");
    			 }
    		 }
    		 SharedPreferences mSharedPreferences = mContext.getSharedPreferences(utanLoginUserList, Context.MODE_PRIVATE);
         	 SharedPreferences.Editor mEdit =mSharedPreferences.edit();
         	 String fdata="";
         	 if(mStringBuffer.length()>0){
                  fdata=mStringBuffer.replace(mStringBuffer.length()-1, mStringBuffer.length(), "").toString(); 
         	 }
         	 mEdit.putString("userList", fdata);
        	 mEdit.commit();
    	}
    }
    
    /**
     * Does nothing for a null name or password, or for a name already in the list. Otherwise the
     * list is rewritten in the same "name|~" form with the final "~" trimmed, writing only element
     * 0 of each entry; adding bob to "alice|" stores "alice|~bob|".
     */
    public void addUserToList(Context mContext,String userName,String passWord){
    	if(userName!=null&&passWord!=null){
    		ArrayList<String[]> userList=getUserList(mContext);
    		if(!judeUserHasSave(mContext,userList, userName)){
    			userList.add(new String[]{userName, passWord});
    			 StringBuffer mStringBuffer=new StringBuffer();
    			 for(String[] userItem:userList){
    		    		 mStringBuffer.append(userItem[0]+"|~");
    		    	}
    			 if(mStringBuffer.length()>0){
    			   String  fdata=mStringBuffer.replace(mStringBuffer.length()-1, mStringBuffer.length(), "").toString();
            	 
            	   SharedPreferences mSharedPreferences = mContext.getSharedPreferences(utanLoginUserList, Context.MODE_PRIVATE);
            	   SharedPreferences.Editor mEdit =mSharedPreferences.edit();
            	   mEdit.putString("userList", fdata);
            	   mEdit.commit();
    			 }
    		}
    	}
    }
 
}
