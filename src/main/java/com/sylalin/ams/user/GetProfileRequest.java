/*
 * Requests one user's profile by userid and copies the reply into a single User, including an
 * optional list of Baby records. setData builds the URL on sAmsRequestHost and must run before
 * getUrl. GetProfileResponse.parseFrom calls the base parser and checks the status. It then reads
 * counters from the top-level object and personal fields from its nested user object. A nonzero
 * status, or a data string that is not a JSON object, marks failure and leaves the User unfilled.
 */
package com.sylalin.ams.user;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileRequest extends DefaultAmsRequest{

	private String url;
	private Context mContext;

	public GetProfileRequest(Context context){
		mContext = context;
	}

	public void setData(String userid){
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("userid", userid));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "User.profile";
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

	public static final class GetProfileResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		/**
		 * parseFrom fills this one User in place, and getContent returns it.
		 */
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
					getBaseContents().getData();
					// Only this constructor can throw JSONException. Every later opt call falls
					// back to a default instead, so counters missing from the reply read as 0.
					JSONObject jsonObject = new JSONObject(getBaseContents().getData());
					contents.setFriendCnt(jsonObject.optInt("friend_cnt"));
					contents.setFollowingCnt(jsonObject.optInt("following_cnt"));
					contents.setFollowerCnt(jsonObject.optInt("follower_cnt"));
					contents.setFavCnt(jsonObject.optInt("fav_cnt"));
					contents.setSkillCnt(jsonObject.optInt("skill_cnt"));
					contents.setLoveCnt(jsonObject.optBoolean("love_cnt"));
					contents.setIsAttention(jsonObject.optBoolean("is_attention"));
					contents.setLbsCity(jsonObject.optString("lbs_city"));
					contents.setFeedsNum(jsonObject.optInt("feeds_num"));

					JSONObject user = jsonObject.optJSONObject("user");
					contents.setUserId(user.optString("userid"));
					contents.setEMail(user.optString("email"));
					contents.setCoupons(user.optInt("coupons"));
					contents.setRealName(user.optString("realname"));
					contents.setNickName(user.optString("nickname"));
					contents.setFlagName(user.optString("flagname"));
					contents.setDomain(user.optString("domain"));
					// A missing vip key yields "novip", which the check below turns into isVip
					// false. Any other value gives true.
					contents.setVip(user.optString("vip", "novip"));
					contents.setBgImg(user.optString("bgimg"));

					// This reads back the vip value stored just above, so the two lines must keep
					// this order.
					contents.setIsVip(!contents.getVip().equals("novip"));
					contents.setLevel(user.optInt("level"));
					contents.setIdentity(user.optInt("identity"));
					contents.setFlagIdentity(user.optInt("flag_identity"));
					contents.setExpertStatus(user.optInt("expert_status"));
					contents.setWishLevel(user.optInt("wish_level"));
					contents.setCredit(user.optInt("credit"));

					contents.setCategoryId(user.optInt("category_id"));
					contents.setCategorySubId(user.optInt("category_sub_id"));
					contents.setSex(user.optInt("sex"));
					contents.setBirthday(user.optString("birthday"));
					contents.setStar(user.optInt("star"));
					contents.setDir(user.optInt("dir"));
					contents.setAvatar(user.optString("avatar"));
					// upload_time is read as a long, so values beyond the int range are kept.
					contents.setUploadTime(user.optLong("upload_time"));
					contents.setIntro(user.optString("intro"));

					contents.setOrgId(user.optString("org_id"));
					contents.setIsOpenAccount(user.optString("is_open_account"));
					contents.setOrgName(user.optString("org_name"));
					contents.setLocalName(user.optString("local_name"));
					contents.setMaiShou(user.optInt("maishou"));
					contents.setAttest(user.optInt("attest"));
					contents.setMerchantType(user.optInt("merchant_type"));
					// Only the value 1 gives true; 0, 2 or a missing key give false.
					contents.setIsLocalServer(user.optInt("islocalserver", 0) == 1 ? true : false);

					contents.setUdoutongDesc(user.optString("udoutongdesc"));
					contents.setInvitFriendUrl(user.optString("invitFriendUrl"));
					contents.setDayimaInvitFriendUrl(user.optString("dayima_invitFriendUrl"));
					contents.setDayimaInvitFriendUrlAndroid(user.optString("dayima_invitFriendUrl_android"));

					contents.setBabycount(user.optInt("babycount"));
					// newer follows the same rule: 1 sets true, and any other value, or no key,
					// sets false.
					if(user.optInt("newer", 0)==1){
						contents.setIsNewer(true);
					}else{
						contents.setIsNewer(false);
					}
					// When babysetting is missing or JSON null, neither setBaby nor setBabys is
					// called, and those User fields keep their defaults.
					if(!user.isNull("babysetting")){
						JSONArray jsonArray = user.optJSONArray("babysetting");
						ListEntry babysetting = new ListEntry();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject json = jsonArray.optJSONObject(i);
							Baby baby = new Baby();
							baby.setId(json.optString("id"));
							baby.setStatus(json.optString("status"));
							baby.setDeviceId(json.optString("device_id"));
							baby.setUserId(json.optString("user_id"));
							baby.setDeviceMac(json.optString("device_mac"));
							baby.setOpStatus(json.optString("op_status"));
							baby.setPregnancy(json.optString("pregnancy"));
							baby.setBirthday(json.optString("birthday"));
							baby.setRealName(json.optString("realname"));
							baby.setSex(json.optInt("sex"));
							baby.setAvatar(json.optString("avatar"));
							baby.setCreateTime(json.optString("create_time"));
							baby.setUpdateTime(json.optString("update_time"));
							baby.setTitle(json.optString("title"));
							// The first element also becomes the single baby on the User. An empty
							// array sets an empty list but no single baby.
							if(i==0){
								contents.setBaby(baby);
							}
							// Every baby, the first included, goes into the list in array order.
							babysetting.add(baby);
						}
						contents.setBabys(babysetting);
					}
				} catch (JSONException e) {
					mIsSuccess = false;
				}
			}
		}

	}
}
