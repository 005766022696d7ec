/*
 * Builds the query URL for the bang.bangthread call and parses its reply into a ThreadData holding
 * a header and a thread list. setData must run before getUrl is read, since url stays null until
 * then. The nested response lets the base class read the reply first. When the status is 0 it
 * parses the data string as JSON: "head" goes through getHeader, and "list" goes through
 * getThreadList, which builds each thread with its images, author, babies and replies. A nonzero
 * status or a JSONException clears the success flag, and any parts already stored in contents stay
 * there.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.data.ThreadData;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangThreadHeadData;
import com.sylalin.app.model.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangThreadDetailRequest extends DefaultAmsRequest {

    /**
     * Written only by setData and returned by getUrl.
     */
    private String url;

    /**
     * Each call starts a new buffer, so the last call's page, fid and offsetid replace any earlier
     * URL; the parameters follow the method name in that order.
     */
    public void setData(int fid, int offsetid, int page) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("page", page));
        sb.append(AmsSession.appendRequestParam("fid", fid));
        sb.append(AmsSession.appendRequestParam("offsetid", offsetid));
        url = sb.toString();
    }

    /**
     * contents is created in the constructor and never reassigned, so getContents never returns
     * null, even after a failed parse.
     */
    public static final class BangThreadDetailResponse extends GetBaseResponse {

        private ThreadData contents;
        /**
         * Starts true and is only ever cleared, so a response whose parseFrom never ran also
         * reports success.
         */
        private boolean mIsSuccess = true;

        public BangThreadDetailResponse() {
            contents = new ThreadData();
        }

        public ThreadData getContents() {
            return contents;
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            // Must run first, because the status and data read below come from getBaseContents.
            super.parseFrom(amsResult);
            // Any status other than 0 skips JSON parsing, leaving contents as constructed.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    String data = getBaseContents().getData();
                    JSONObject jsonData = new JSONObject(data);
                    // parse header data
                    if (!jsonData.isNull("head")) {
                        JSONObject headJsonObject = jsonData.optJSONObject("head");
                        if (headJsonObject != null) {
                            contents.setHeaderData(getHeader(headJsonObject));
                        }
                    }
                    // parse thread data
                    if (!jsonData.isNull("list")) {
                        JSONArray threadsListJson = jsonData.optJSONArray("list");
                        ListEntry listEntry = getThreadList(threadsListJson);
                        contents.setThreadList(listEntry);
                    }
                } catch (JSONException e) {
                    // Thrown for unparsable data; whatever was already stored on contents is kept.
                    mIsSuccess = false;
                }
            }
        }

        // 获取列表数据
        private ListEntry getThreadList(JSONArray array) {

            // One entry per array element, in array order.
            ListEntry listEntry = new ListEntry();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                listEntry.add(getTrhead(obj));
            }
            return listEntry;
        }

        // 获取详细帖子信息
        private Entry getTrhead(JSONObject obj) {
            // The opt getters turn absent numbers into 0 and absent strings into "", so a sparse
            // thread object still yields an entry. The type is read from "thread_type".
            ThreadDetailData data = new ThreadDetailData();
            data.setThreadId(obj.optInt("id"));
            data.setThreadType(obj.optInt("thread_type"));
            data.setContent(obj.optString("content"));
            data.setCommentCnt(obj.optInt("replies"));
            data.setVisitCnt(obj.optInt("clicks"));
            data.setPublishTime(obj.optString("h_created"));
            data.setArea(obj.optString("area"));
            setImage(data, obj);

            if (!obj.isNull("user")) {
                User user = getUser(obj.optJSONObject("user"));
                // "baby_list" is read from the thread object, not the user object, and is attached
                // only when a user exists.
                if (!obj.isNull("baby_list")) {
                    user.setBabys(getBabysData(obj));
                }
                data.setUser(user);
            }
            // Always set; a missing "posts" gives an empty list.
            data.setCommentList(getCommentList(obj));
            return data;
        }

        /**
         * Copies nine fields of each "baby_list" element into a Baby; sex is the only one read as
         * a number.
         */
        private ListEntry getBabysData(JSONObject jsonObject) {
            JSONArray babysArray = jsonObject.optJSONArray("baby_list");
            ListEntry listEntry = new ListEntry();
            for (int i = 0; i < babysArray.length(); i++) {
                Baby baby = new Baby();
                JSONObject babyObject = babysArray.optJSONObject(i);
                baby.setUserId(babyObject.optString("user_id"));
                baby.setId(babyObject.optString("id"));
                baby.setRealName(babyObject.optString("name"));
                baby.setAvatar(babyObject.optString("avatar"));
                baby.setAge(babyObject.optString("age"));
                baby.setSex(babyObject.optInt("sex"));
                baby.setBirthday(babyObject.optString("birthday"));
                baby.setPregnancy(babyObject.optString("pregnancy"));
                baby.setStatus(babyObject.optString("status"));
                listEntry.add(baby);
            }
            return listEntry;
        }

        // 设置图片
        private void setImage(ThreadDetailData threadData, JSONObject jsonMessage) {
            // The list exists before the check, so a thread without "newpicurl" gets an empty
            // image list.
            ListEntry listEntry = new ListEntry();
            if (!jsonMessage.isNull("newpicurl")) {
                JSONArray array = jsonMessage.optJSONArray("newpicurl");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    ImageData data = new ImageData();
                    data.setSmallPic(obj.optString("smallPic"));
                    data.setBigPic(obj.optString("bigPic"));
                    // The first picture's big URL also becomes the thread's single image. With
                    // pictures a and b, the image is a's bigPic, while both stay in the list.
                    if (i == 0) {
                        threadData.setImage(data.getBigPic());
                    }
                    listEntry.add(data);
                }
            }
            threadData.setImageList(listEntry);
        }

        private User getUser(JSONObject obj) {
            User user = new User();
            user.setAvatar(obj.optString("avatar"));
            user.setUserId(obj.optString("user_id"));
            user.setRealName(obj.optString("realname"));
            user.setAttest(obj.optInt("attest"));
            // Only the exact string "novip" means not VIP; a missing key reads as "" and so counts
            // as VIP.
            if (obj.optString("vip").equals("novip")) {
                user.setIsVip(false);
            } else {
                user.setIsVip(true);
            }
            return user;
        }

        // 获取回复列表
        private ListEntry getCommentList(JSONObject json) {
            JSONArray array = json.optJSONArray("posts");
            ListEntry listEntry = new ListEntry();

            // Testing array for null in the loop condition makes a missing or non-array "posts"
            // give zero iterations.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                ThreadDetailCommentData data = new ThreadDetailCommentData();
                data.setContent(obj.optString("content"));
                data.setPublishTime(obj.optString("h_created"));

                // A reply without a user object gets an empty one, so its User fields fall back to
                // "" and 0.
                JSONObject userObj = obj.optJSONObject("user");
                if (userObj == null) {
                    userObj = new JSONObject();
                }
                User user = new User();
                user.setRealName(userObj.optString("realname"));
                if (userObj.optString("vip").equals("novip")) {
                    user.setIsVip(false);
                } else {
                    user.setIsVip(true);
                }
                user.setMaiShou(userObj.optInt("maishou"));
                user.setAvatar(userObj.optString("avatar"));
                user.setAttest(userObj.optInt("attest"));
                // Any nonzero "newer", for example 2, marks the author as new.
                if (userObj.optInt("newer") == 0) {
                    user.setIsNewer(false);
                } else {
                    user.setIsNewer(true);
                }

                data.setUser(user);
                listEntry.add(data);
            }
            return listEntry;
        }

        private BangThreadHeadData getHeader(JSONObject jsonObject) {
            BangThreadHeadData headData = new BangThreadHeadData();
            headData.setBang_id(jsonObject.optInt("bang_id"));
            headData.setMagazine_id(jsonObject.optInt("magazine_id"));
            headData.setName(jsonObject.optString("name"));
            headData.setSort_name(jsonObject.optString("sort_name"));
            headData.setDesc(jsonObject.optString("desc"));
            headData.setAvatar(jsonObject.optString("avatar"));
            headData.setPic(jsonObject.optString("pic"));
            headData.setLogo(jsonObject.optString("logo"));
            headData.setConmment_num(jsonObject.optInt("comment_num"));
            headData.setIs_submit(jsonObject.optInt("is_submit"));
            headData.setManager(jsonObject.optString("manager"));
            headData.setThread_num(jsonObject.optInt("thread_num"));
            // setPic is called again with "picurl", so the value from "pic" is always replaced, by
            // "" when "picurl" is missing.
            headData.setPic(jsonObject.optString("picurl"));
            headData.setTotal_view(jsonObject.optInt("total_view"));
            headData.setIsJoin(jsonObject.optInt("is_join"));
            headData.setTotal_comment(jsonObject.optInt("total_comment"));
            JSONArray memberArray = jsonObject.optJSONArray("member");
            ListEntry memberListEntry = new ListEntry();
            // Declared outside the loops because the member loop and the publish type loop both
            // reuse it.
            int i = 0;
            for (i = 0; i < memberArray.length(); i++) {
                JSONObject memberObject = memberArray.optJSONObject(i);
                User user = new User();
                user.setUserId(memberObject.optString("user_id"));
                user.setAvatar(memberObject.optString("avatar"));
                memberListEntry.add(user);
            }
            headData.setMemberListEntry(memberListEntry);
            ArrayList<String> publishList = new ArrayList<String>();
            
            // When the key is missing or null, setPublishType is never called. An empty array sets
            // it to null explicitly, and a non-empty one wraps the collected strings.
            if(!jsonObject.isNull("can_send_thread_type")){
                JSONArray publishArray = jsonObject.optJSONArray("can_send_thread_type");
                for (i = 0; i < publishArray.length(); i++) {
                    // optString turns non-string elements to text; a number 3 becomes "3".
                    String type = publishArray.optString(i);
                    publishList.add(type);
                }
                
                if(publishArray.length()>0){
                    PublishTypeData sendType = new PublishTypeData();
                    sendType.setPublishTypeList(publishList);
                    headData.setPublishType(sendType);
                }else{
                    headData.setPublishType(null);
                }
            }

            return headData;
        }

    }

    @Override
    public String getRequestMethod() {
        // setData appends this name to the URL, and getUrl uses it as the log tag.
        return "bang.bangthread";
    }

    @Override
    public String getUrl() {
        // Logs and returns the URL, which is null if setData was not called.
        Logger.i(getRequestMethod(), "getUrl():" + url);
        return url;
    }

    @Override
    public String getPost() {
        // No body; every parameter travels in the query string built by setData.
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
}
