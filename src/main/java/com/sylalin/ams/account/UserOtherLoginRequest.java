/*
 * Builds the request URL for a third-party login call from a token, a type and an optional openid,
 * and turns the reply into a User with a nested PassPort and Baby. setData has to run before the
 * request is sent, because getUrl only returns the url that setData stored. There is no body, so
 * every parameter travels in the URL. After the base class has parsed the result,
 * UserOtherLoginResponse.parseFrom checks the status. It then copies the passport, user and first
 * baby fields into contents and replaces the stored cookies with the ones under webView.cookies.
 */
package com.sylalin.ams.account;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.PassPort;
import com.sylalin.app.data.User;
import com.sylalin.app.model.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户第三方登录
 */
public class UserOtherLoginRequest extends DefaultAmsRequest {

	private String url;

	@Override
	public String getRequestMethod() {
		return "User.oauth";
	}

	/**
	 * The URL is built as host, method prefix, method name and then the parameters. If this is
	 * never called, getUrl returns null.
	 */
	public void setData(String token, String type, String openid) {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("token", token));
		sb.append(AmsSession.appendRequestParam("type", type));
		// token and type are appended on every call, even when null or empty. openid is appended
		// only when it is non-null and not the empty string.
		if (openid != null && !openid.equals("")) {
			sb.append(AmsSession.appendRequestParam("openid", openid));
		}
		url = sb.toString();
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getPost() {
		// A null post means no body is sent; all parameters are already in the URL from setData.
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

	public static final class UserOtherLoginResponse extends GetBaseResponse {

		/**
		 * Starts true and is cleared only by a nonzero status or a JSONException, so a response
		 * that has not been parsed still reports success.
		 */
		private boolean mIsSuccess = true;
		private User contents = new User();
		private Context mContext;

		/**
		 * The context is kept only for the cookie store that parseFrom rewrites.
		 */
		public UserOtherLoginResponse(Context context) {
			mContext = context;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public User getContents() {
			return contents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// With a nonzero status the data is never read, and contents stays the blank User
			// created with the field.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					Logger.i("getBaseContents().getData():" + getBaseContents().getData());
					// The data must be a JSON object with "passport" and "user" objects. YR_TOKEN
					// and score are read from this top level, not from "user".
					JSONObject obj = new JSONObject(getBaseContents().getData());
					JSONObject passPortJSON = obj.optJSONObject("passport");
					PassPort passPort = new PassPort();
					passPort.setStatus(passPortJSON.optInt("status"));
					passPort.setUserId(passPortJSON.optString("userid"));
					passPort.setEMail(passPortJSON.optString("email"));
					passPort.setUtanXLAccount(passPortJSON.optString("utanxlAccount"));
					contents.setPassPort(passPort);
					JSONObject userJSON = obj.optJSONObject("user");
					contents.setUserId(userJSON.optString("userid"));
					contents.setCoupons(userJSON.optInt("coupons"));
					contents.setEMail(userJSON.optString("email"));
					contents.setRealName(userJSON.optString("realname"));
					contents.setNickName(userJSON.optString("nickname"));
					contents.setFlagName(userJSON.optString("flagname"));
					contents.setDomain(userJSON.optString("domain"));
					// A missing vip value becomes "novip", and isVip is true for any other value.
					// For example, "vip2" gives true and an absent key gives false.
					contents.setVip(userJSON.optString("vip", "novip"));
					contents.setIsVip(!contents.getVip().equals("novip"));
					contents.setLevel(userJSON.optInt("level"));
					contents.setIdentity(userJSON.optInt("identity"));
					contents.setFlagIdentity(userJSON.optInt("flag_identity"));
					contents.setExpertStatus(userJSON.optInt("expert_status"));
					contents.setWishLevel(userJSON.optInt("wish_level"));
					contents.setCredit(userJSON.optInt("credit"));
					contents.setSex(userJSON.optInt("sex"));
					contents.setStar(userJSON.optInt("star"));
					contents.setAvatar(userJSON.optString("avatar"));
					contents.setIntro(userJSON.optString("intro"));
					contents.setOrgId(userJSON.optString("org_id"));
					contents.setIsOpenAccount(userJSON.optString("is_open_account"));
					contents.setOrgName(userJSON.optString("org_name"));
					contents.setLocalName(userJSON.optString("local_name"));
					contents.setMaiShou(userJSON.optInt("maishou"));
					contents.setAttest(userJSON.optInt("attest"));
					contents.setMerchantType(userJSON.optInt("merchant_type"));
					// Only the value 1 counts as a local server; 0, 2 or a missing key all give
					// false.
					contents.setIsLocalServer(userJSON.optInt("islocalserver", 0) == 1 ? true : false);
					contents.setUdoutongDesc(userJSON.optString("udoutongdesc"));
					contents.setInvitFriendUrl(userJSON.optString("invitFriendUrl"));
					contents.setDayimaInvitFriendUrl(userJSON.optString("dayima_invitFriendUrl"));
					contents.setDayimaInvitFriendUrlAndroid(userJSON.optString("dayima_invitFriendUrl_android"));
					contents.setBabycount(userJSON.optInt("babycount"));
					contents.setYRToken(obj.optString("YR_TOKEN", ""));
					contents.setScore(obj.optInt("score", 0));
					// Only the first babysetting element is used. If the array is missing, empty
					// or starts with a non-object, an empty object takes its place, so the Baby is
					// still set, with empty strings and 0 values.
					JSONArray babyArray = userJSON.optJSONArray("babysetting");
					JSONObject babyObj = babyArray == null ? null : babyArray.optJSONObject(0);
					if (babyObj == null) {
						babyObj = new JSONObject();
					}
					Baby baby = new Baby();
					baby.setId(babyObj.optString("id"));
					baby.setStatus(babyObj.optString("status"));
					baby.setOpStatus(babyObj.optString("op_status"));
					baby.setPregnancy(babyObj.optString("pregnancy"));
					baby.setBirthday(babyObj.optString("birthday"));
					baby.setRealName(babyObj.optString("realname"));
					baby.setSex(babyObj.optInt("sex"));
					baby.setAvatar(babyObj.optString("avatar"));
					baby.setCreateTime(babyObj.optString("create_time"));
					baby.setUpdateTime(babyObj.optString("update_time"));
					baby.setTitle(babyObj.optString("title"));
					contents.setBaby(baby);

					// Old cookies are deleted before the new ones are added. A reply without
					// webView.cookies therefore leaves no stored cookies. This step runs only when
					// parsing has got this far.
					SQLiteUtils.delCookies(mContext);
					if (!obj.isNull("webView")) {
						JSONObject webObj = obj.optJSONObject("webView");
						if (!webObj.isNull("cookies")) {
							JSONObject cookiesObj = webObj.optJSONObject("cookies");
							SQLiteUtils.addCookies(mContext, toCookieMap(cookiesObj));
						}
					}
				} catch (JSONException e) {
					// Fields copied into contents before the exception keep their values, even
					// though the response now reports failure.
					mIsSuccess = false;
				}
			}
		}

		/**
		 * Each key of cookiesObj becomes a map entry, with its value read as a string through
		 * optString. A null object gives an empty map, and the key order is not kept.
		 */
		private HashMap<String, String> toCookieMap(JSONObject cookiesObj) {
			HashMap<String, String> cookies = new HashMap<String, String>();
			if (cookiesObj != null) {
				Iterator<?> itt = cookiesObj.keys();
				while (itt.hasNext()) {
					String key = itt.next().toString();
					String value = cookiesObj.optString(key);
					cookies.put(key, value);
				}
			}
			return cookies;
		}
	}
}
