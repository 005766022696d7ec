/*
 * Signs in with a third-party access token and maps the reply onto a User. setData puts every
 * parameter into the URL and getPost returns null, so unlike the other account requests nothing
 * goes in a body; getHttpMode also returns 0 where they return 1. On status 0, TaoBaoLoginResponse
 * parses the data into a passport, the user fields and the first baby setting, much as
 * LoginResponse does. It also reads session_id and several extra user fields, and it never touches
 * stored cookies.
 */
package com.sylalin.ams.account;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.PassPort;
import com.sylalin.app.data.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaoBaoLoginRequest extends DefaultAmsRequest {
	private String url;

	public void setData(String access_token,String user_id,String nick ,String utan_userid) {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		// The first parameter is appended right after the method name with its separator kept,
		// unlike the body-building requests, which strip the leading one.
		sb.append(AmsSession.appendRequestParam("access_token", access_token));
		sb.append(AmsSession.appendRequestParam("user_id", user_id));
		sb.append(AmsSession.appendRequestParam("nick", nick));
		sb.append(AmsSession.appendRequestParam("utan_userid", utan_userid));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "User.taobaologin";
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

	public static final class TaoBaoLoginResponse extends GetBaseResponse {
		/**
		 * Cleared on a non-zero status or a JSONException, and never set back to true.
		 */
		private boolean mIsSuccess = true;

		private User contents = new User();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public User getContent() {
			return contents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				try {
					// Only this constructor throws JSONException; later reads use opt methods,
					// which return defaults for missing keys.
					JSONObject dataObj = new JSONObject(getBaseContents().getData());
					// -------------设置passPort--------------
					JSONObject passPortJSON = dataObj.optJSONObject("passport");
					// Requires "passport" and "user" objects in the data, because optJSONObject
					// returns null for an absent key and only JSONException is caught.
					PassPort passPort = new PassPort();
					passPort.setStatus(passPortJSON.optInt("status"));
					passPort.setUserId(passPortJSON.optString("userid"));
					passPort.setEMail(passPortJSON.optString("email"));
					passPort.setUtanXLAccount(passPortJSON.optString("utanxlAccount"));
					contents.setPassPort(passPort);
					// -------------设置user--------------
					contents.setSession_id(dataObj.optString("session_id"));
					contents.setScore(dataObj.optInt("score"));
					contents.setYRToken(dataObj.optString("YR_TOKEN"));

					JSONObject userJSON = dataObj.optJSONObject("user");
					contents.setUserId(userJSON.optString("userid"));
					contents.setEMail(userJSON.optString("email"));
					contents.setCoupons(userJSON.optInt("coupons"));
					contents.setRealName(userJSON.optString("realname"));
					contents.setNickName(userJSON.optString("nickname"));
					contents.setFlagName(userJSON.optString("flagname"));
					contents.setDomain(userJSON.optString("domain"));
					contents.setVip(userJSON.optString("vip","novip"));
					// Any vip value other than "novip" makes the user a VIP; an absent key
					// defaults to "novip" and so gives false.
					contents.setIsVip(!contents.getVip().equals("novip"));
					
					contents.setLevel(userJSON.optInt("level"));
					contents.setIdentity(userJSON.optInt("identity"));
					contents.setFlagIdentity(userJSON.optInt("flag_identity"));
					contents.setExpertStatus(userJSON.optInt("expert_status"));
					contents.setWishLevel(userJSON.optInt("wish_level"));
					contents.setCredit(userJSON.optInt("credit"));
					
					contents.setCategoryId(userJSON.optInt("category_id"));
					contents.setCategorySubId(userJSON.optInt("category_sub_id"));

					contents.setSex(userJSON.optInt("sex"));
					contents.setBirthday(userJSON.optString("birthday"));
					contents.setStar(userJSON.optInt("star"));
					contents.setDir(userJSON.optInt("dir"));
					contents.setAvatar(userJSON.optString("avatar"));
					// upload_time is read as a long, so values beyond the int range survive.
					contents.setUploadTime(userJSON.optLong("upload_time"));
					contents.setIntro(userJSON.optString("intro"));
					contents.setOrgId(userJSON.optString("org_id"));
					contents.setIsOpenAccount(userJSON.optString("is_open_account"));
					contents.setOrgName(userJSON.optString("org_name"));
					contents.setLocalName(userJSON.optString("local_name"));
					contents.setMaiShou(userJSON.optInt("maishou"));
					contents.setAttest(userJSON.optInt("attest"));
					contents.setMerchantType(userJSON.optInt("merchant_type"));
					// Only 1 means true; any other number or an absent key gives false.
					contents.setIsLocalServer(userJSON.optInt("islocalserver", 0) == 1);
					contents.setUdoutongDesc(userJSON.optString("udoutongdesc"));
					contents.setInvitFriendUrl(userJSON.optString("invitFriendUrl"));
					contents.setDayimaInvitFriendUrl(userJSON.optString("dayima_invitFriendUrl"));
					contents.setDayimaInvitFriendUrlAndroid(userJSON.optString("dayima_invitFriendUrl_android"));
					contents.setBabycount(userJSON.optInt("babycount"));

					JSONArray babyJSONArray = userJSON.optJSONArray("babysetting");
					// Uses only the first babysetting entry; without one, the empty fallback
					// object gives every baby field its opt default.
					JSONObject babyObj = babyJSONArray != null ? babyJSONArray.optJSONObject(0) : null;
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
					
				} catch (JSONException e) {
					mIsSuccess = false;
				}
			}

		}
	}
}
