/*
 * Sends a login with email and password and turns the reply into a User. setData builds only the
 * form body, while getUrl rebuilds the endpoint from the AmsSession fields on every call, so host
 * changes made after setData still apply. LoginResponse first lets the base class extract status
 * and data. On status 0 it maps the data's passport, user and first baby setting onto one User,
 * then replaces the stored cookies with those in the reply's webView section. A non-zero status or
 * a JSONException leaves getIsSuccess false.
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

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends DefaultAmsRequest {
    private String postData;

    private Context mContext;

    public LoginRequest(Context context) {
        this.mContext = context;
    }

    /**
     * The password goes out under the key "passWord", which differs from the "passwd" key used by
     * LoginGetRequest and RegistRequest.
     */
    public void setData(String userName, String passWord) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.appendRequestParam("email", userName));
        sb.append(AmsSession.appendRequestParam("passWord", passWord));
        // drop the leading parameter separator
        postData = sb.toString().substring(1);
    }

    @Override
    public String getRequestMethod() {
        return "User.login";
    }

    @Override
    public String getUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        return sb.toString();
    }

    @Override
    public String getPost() {
        return postData;
    }

    @Override
    public int getHttpMode() {
        return 1;
    }

    @Override
    public String getPriority() {
        return "high";
    }

    /**
     * Parses a login reply; it takes a Context because parsing writes cookies through SQLiteUtils.
     */
    public static final class LoginResponse extends GetBaseResponse {
        /**
         * Starts true and is only ever cleared, never reset, so use a fresh instance for each
         * reply.
         */
        private boolean mIsSuccess = true;

        /**
         * Filled in place by parseFrom; getContents returns this same object, so any field the
         * reply lacks keeps the value User starts with.
         */
        private User contents = new User();

        private Context mContext;

        public LoginResponse(Context context) {
            super();
            this.mContext = context;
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
            // Read before the status check, but the data string is parsed only when the status is
            // 0.
            String data = getBaseContents().getData();
            // A non-zero status marks failure without touching contents or the stored cookies.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    // Only this constructor can throw JSONException in the block; every later read
                    // uses opt methods, which return defaults (empty string, 0) for missing keys
                    // instead of throwing.
                    JSONObject obj = new JSONObject(data);

                    // -------------设置passPort--------------
                    JSONObject passPortJSON = obj.optJSONObject("passport");
                    // parseFrom requires a "passport" object here and a "user" object below:
                    // optJSONObject returns null for an absent key, and only JSONException is
                    // caught.
                    PassPort passPort = new PassPort();
                    passPort.setStatus(passPortJSON.optInt("status"));
                    passPort.setUserId(passPortJSON.optString("userid"));
                    passPort.setEMail(passPortJSON.optString("email"));
                    passPort.setUtanXLAccount(passPortJSON.optString("utanxlAccount"));
                    contents.setPassPort(passPort);

                    // -------------设置user--------------
                    JSONObject userJSON = obj.optJSONObject("user");
                    contents.setUserId(userJSON.optString("userid"));
                    contents.setCoupons(userJSON.optInt("coupons"));
                    contents.setEMail(userJSON.optString("email"));
                    contents.setRealName(userJSON.optString("realname"));
                    contents.setNickName(userJSON.optString("nickname"));
                    contents.setFlagName(userJSON.optString("flagname"));
                    contents.setDomain(userJSON.optString("domain"));

                    // A missing vip key defaults to "novip", and isVip is true for any other
                    // value; for example, "vip":"gold" gives true and an absent key gives false.
                    contents.setVip(userJSON.optString("vip", "novip"));
                    contents.setIsVip(!contents.getVip().equals("novip"));

                    contents.setLevel(userJSON.optInt("level"));
                    contents.setULevel(userJSON.optInt("ulevel"));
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
                    contents.setFollowerCnt(userJSON.optInt("follower_cnt"));
                    contents.setFollowingCnt(userJSON.optInt("following_cnt"));
                    contents.setMerchantType(userJSON.optInt("merchant_type"));
                    // Only the value 1 counts as true; 0, 2 or an absent key (default 0) give
                    // false.
                    contents.setIsLocalServer(userJSON.optInt("islocalserver", 0) == 1);
                    contents.setUdoutongDesc(userJSON.optString("udoutongdesc"));
                    contents.setInvitFriendUrl(userJSON.optString("invitFriendUrl"));
                    contents.setDayimaInvitFriendUrl(userJSON.optString("dayima_invitFriendUrl"));
                    contents.setDayimaInvitFriendUrlAndroid(userJSON.optString("dayima_invitFriendUrl_android"));
                    contents.setBabycount(userJSON.optInt("babycount"));

                    // YR_TOKEN and score come from the top-level data object, not from user.
                    contents.setYRToken(obj.optString("YR_TOKEN", ""));
                    contents.setScore(obj.optInt("score", 0));

                    // -------------设置baby--------------

                    JSONArray babyshJSONArray = userJSON.optJSONArray("babysetting");
                    // Only the first babysetting entry is used. A missing array or a non-object
                    // first element falls back to an empty object, so every baby field gets its
                    // opt default (empty string or 0).
                    JSONObject babyObj = babyshJSONArray == null ? null : babyshJSONArray.optJSONObject(0);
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
                    // replace stored cookies with the ones from this login
                    SQLiteUtils.delCookies(mContext);
                    // Deletion runs whenever the status is 0 and the data parsed, even if the
                    // reply carries no webView or cookies, so such a login leaves no stored
                    // cookies at all.
                    if (!obj.isNull("webView")) {
                        JSONObject webView = obj.optJSONObject("webView");
                        // isNull is true both for an absent key and for a JSON null, so either
                        // case skips adding cookies.
                        if (!webView.isNull("cookies")) {
                            JSONObject cookiesObj = webView.optJSONObject("cookies");
                            SQLiteUtils.addCookies(mContext, toCookieMap(cookiesObj));
                        }
                    }
                } catch (JSONException e) {
                    // The cookie store is untouched on this path, because delCookies comes after
                    // the only call that can throw.
                    mIsSuccess = false;
                }
            }

        }

        /**
         * Copies each top-level key of the cookies object into a map, taking its value as a string
         * through optString; a null argument gives an empty map.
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
