/*
 * Makes the server calls for profile data: fetching a profile, saving user and baby details, and
 * uploading user or baby avatars. Each method starts from a fresh UtanRequestParameters, adds a
 * requestMethod and its fields, sends them through BaseAction's httpGet/httpPost or HttpHelper,
 * and reads the JSON reply, where status "0" means success. Changing an avatar takes two requests:
 * the image goes to an upload endpoint whose reply must say "success", and the id it returns is
 * then saved with User.saveavatar. The profile methods catch any exception and return defaults,
 * while the avatar methods catch only JSONException and return null.
 */
package utan.android.melleMex.person.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.FilePart;
import utan.android.melleMex.common.net.HttpHelper;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.login.vo.LoginUser;
import utan.android.melleMex.maBang.vo.BabySetting;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.StringUtils;

public class PersonAction extends BaseAction {
/**
 * Baby avatar upload endpoint. It ends in "?" so the string from getRquestParam can be appended as
 * the query.
 */
private static final String upload_baby_avatar = "http://upload.babyapp.example/api/baby_avatar_up.php?";

private static final String upload_mobile_avatar = "http://upload.babyapp.example/api/mobile_avatar_up.php?";
    /**
     * Requests User.profile for pUserid and copies the user fields and the first babysetting entry
     * into a new LoginUser. If the reply is empty or its status is not "0", the LoginUser keeps
     * its default fields. If parsing throws partway, the fields already set stay set, because the
     * exception is caught and the same object is returned.
     */
    public LoginUser getCurrentUserInfo(String pUserid) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "User.profile");
        mRequestParameters.put("userid", pUserid);
        String data = httpGet(mRequestParameters);
        JSONObject mJSONObject = null;
        LoginUser loginUser = new LoginUser();
        try {
            if (!StringUtils.isEmpty(data)) {
                mJSONObject = new JSONObject(data);
                if (mJSONObject.optString("status").equals("0")) {
                    JSONObject juser = mJSONObject.optJSONObject("data").optJSONObject("user");
                    loginUser.avatar = juser.optString("avatar");
                    loginUser.sex = juser.optInt("sex");
                    loginUser.realname = juser.optString("realname");
                    loginUser.birthday = juser.optString("birthday");
                    // Unlike the opt calls, getString throws when userid is missing. The catch
                    // then returns the user with mBabySetting still null.
                    loginUser.userid = juser.getString("userid");
                    // Only the first entry is read. A missing array throws before mBabySetting is
                    // created. An empty array gives a null entry, which throws at the first field
                    // read, after an empty BabySetting has already been assigned.
                    JSONObject jsonObject = juser.optJSONArray("babysetting").optJSONObject(0);

                    loginUser.mBabySetting = new BabySetting();
                    loginUser.mBabySetting.status = jsonObject.optString("status");
                    loginUser.mBabySetting.id = jsonObject.optString("id");
                    loginUser.mBabySetting.realname = jsonObject.optString("realname");
                    loginUser.mBabySetting.op_status = jsonObject.optString("op_status");
                    loginUser.mBabySetting.pregnancy = jsonObject.optString("pregnancy");
                    loginUser.mBabySetting.birthday = jsonObject.optString("birthday");
                    loginUser.mBabySetting.sex = jsonObject.optInt("sex");
                    loginUser.mBabySetting.avatar = jsonObject.optString("avatar");
                    loginUser.mBabySetting.update_time = jsonObject.optString("update_time");
                    loginUser.mBabySetting.create_time = jsonObject.optString("create_time");
                    loginUser.mBabySetting.title = jsonObject.optString("title");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginUser;
    }

    /**
     * Posts User.saveprofile with the user fields and returns {status, title}, where title comes
     * from the first babysetting in the reply. A reply with no status key gives "" as the status,
     * because optString returns an empty string.
     */
    public String[] updateCurrentUserInfo(String pUserId, String pName, String pBirthDay, String pSex) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "User.saveprofile");
        mRequestParameters.put("user[user_id]", pUserId);
        mRequestParameters.put("user[realname]", pName);
        mRequestParameters.put("user[birthday]", pBirthDay);
        mRequestParameters.put("user[sex]", pSex);
        String data = httpPost(mRequestParameters);
        JSONObject mJSONObject = null;
        // Stays "-1" only when the reply is empty or is not valid JSON.
        String status = "-1";
        String title = "";
        try {
            if (!StringUtils.isEmpty(data)) {
                mJSONObject = new JSONObject(data);
                status = mJSONObject.optString("status");
                if (status.equals("0")) {
                    JSONObject dataObject = mJSONObject.optJSONObject("data");
                    JSONObject juser = dataObject.optJSONObject("user");
                    // A missing data, user or babysetting throws a NullPointerException here. It
                    // is caught, so the result is status "0" with an empty title.
                    title = juser.optJSONArray("babysetting").optJSONObject(0).optString("title");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] str = new String[] {
                status, title
        };
        return str;
    }

    /**
     * Posts User.savebaby. The fields sent depend on pStatus, which must not be null: "2" sends
     * pBirthDay as the pregnancy field, "3" sends name, birthday and sex, and any other value
     * sends only the user id, baby id and status. It returns {status, title} with the same
     * defaults and parsing as updateCurrentUserInfo.
     */
    public String[] updateCurrentBabyInfo(String pUserId, String pId, String pName, String pBirthDay, String pSex, String pStatus) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "User.savebaby");
        mRequestParameters.put("babysetting[user_id]", pUserId);
        mRequestParameters.put("babysetting[id]", pId);
        mRequestParameters.put("babysetting[status]", pStatus);
        if (pStatus.equals("2")) {
            mRequestParameters.put("babysetting[pregnancy]", pBirthDay);
        } else if (pStatus.equals("3")) {
            mRequestParameters.put("babysetting[realname]", pName);
            mRequestParameters.put("babysetting[birthday]", pBirthDay);
            mRequestParameters.put("babysetting[sex]", pSex);
        }
        String data = httpPost(mRequestParameters);
        JSONObject mJSONObject = null;
        String status = "-1";
        String title = "";
        try {
            if (!StringUtils.isEmpty(data)) {
                mJSONObject = new JSONObject(data);
                status = mJSONObject.optString("status");
                if (status.equals("0")) {
                    JSONObject dataObject = mJSONObject.optJSONObject("data");
                    JSONObject juser = dataObject.optJSONObject("user");
                    title = juser.optJSONArray("babysetting").optJSONObject(0).optString("title");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] str = new String[] {
                status, title
        };
        return str;
    }

    /**
     * Uploads the file at pPath as the Filedata part. If the upload reply says "success", it posts
     * User.saveavatar with the returned info id as picurl. It returns {save status, upload msg,
     * avatar}, and the avatar is filled only when the save status is "0". It returns null when the
     * upload reply is null, is not "success", or is not valid JSON.
     */
    public String[] updateCurrentUserPic(Context mContext, String pPath, String pUserid) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("userid", pUserid);

        List<FilePart> fileList = new ArrayList<FilePart>();
        FilePart mFilePart = new FilePart("Filedata", pPath, null);
        fileList.add(mFilePart );

        // The common parameters, including userid, travel in the URL query of the upload request.
        String tempData = HttpHelper.getInstance().httpPostWithFile(upload_mobile_avatar + mRequestParameters.getRquestParam(), null, fileList, null);
        JSONObject mJSONObject = null;
        if (tempData != null) {
            try {
                mJSONObject = new JSONObject(tempData);
                if (mJSONObject.optString("status").equals("success")) {
                    JSONObject info = mJSONObject.optJSONObject("info");
                    String picId = info.optString("id");
                    // The same parameter object is reused, so the save request carries the common
                    // fields and userid as well as picurl and requestMethod.
                    mRequestParameters.put("picurl", picId);
                    mRequestParameters.put("requestMethod", "User.saveavatar");
                    // The main host URL is passed explicitly through BaseAction's two-argument
                    // httpPost.
                    String data = httpPost("http://m.babyapp.example/", mRequestParameters);
                    JSONObject jsonObject = new JSONObject(data);
                    String avatar = "";
                    String status = jsonObject.optString("status", "");
                    if (status.equals("0")) {
                        avatar = jsonObject.optJSONObject("data").optString("avatar");
                    }
                    // The message comes from the upload reply, not from the save reply.
                    String[] sss = new String[] {
                            status, mJSONObject.optString("msg"), avatar
                    };
                    return sss;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Follows the same two-step flow as updateCurrentUserPic. It uploads to the baby avatar
     * endpoint and adds babyid to the save request, and its return values and null cases are the
     * same.
     */
    public String[] updateCurrentBabyPic(Context mContext, String pPath, String pUserid, String pBabyId) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("userid", pUserid);

        List<FilePart> fileList = new ArrayList<FilePart>();
        FilePart mFilePart = new FilePart("Filedata", pPath, null);
        fileList.add(mFilePart);

        String tempData = HttpHelper.getInstance().httpPostWithFile(upload_baby_avatar + mRequestParameters.getRquestParam(), null, fileList, null);
        JSONObject mJSONObject = null;
        if (tempData != null) {
            try {
                mJSONObject = new JSONObject(tempData);
                if (mJSONObject.optString("status").equals("success")) {
                    JSONObject infoJson = mJSONObject.optJSONObject("info");
                    mRequestParameters.put("requestMethod", "User.saveavatar");
                    mRequestParameters.put("babyid", pBabyId);
                    mRequestParameters.put("picurl", infoJson.optString("id"));
                    String data = httpPost("http://m.babyapp.example/", mRequestParameters);
                    JSONObject jsonObject = new JSONObject(data);
                    String avatar = "";
                    String status = jsonObject.optString("status", "");
                    if (status.equals("0")) {
                        avatar = jsonObject.optJSONObject("data").optString("avatar");
                    }
                    String[] sss = new String[] {
                            status, mJSONObject.optString("msg"), avatar
                    };
                    return sss;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
