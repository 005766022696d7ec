/*
 * Builds the bang.bangthreadnew URL from page, fid and offsetid, and parses the reply into a
 * ThreadData that holds only a thread list. setData must run before getUrl. For status 0, the
 * nested response turns each "list" element into a ThreadDetailData with its counters, author and
 * babies, images and replies. A nonzero status or a JSONException clears the success flag, and
 * getContents still returns the same, possibly partly filled, ThreadData.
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
import com.sylalin.app.data.ThreadData;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangThreadNewRequest extends DefaultAmsRequest {

    /**
     * Set only by setData; null before that.
     */
    private String url;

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

    public static final class BangThreadNewResponse extends GetBaseResponse {

        /**
         * Created once in the constructor and filled in place by parseFrom.
         */
        private ThreadData contents;
        /**
         * Only ever switched to false, so it reads true unless a failure was seen.
         */
        private boolean mIsSuccess = true;

        public BangThreadNewResponse() {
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
            super.parseFrom(amsResult);
            // A nonzero status skips parsing and leaves contents without a thread list.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    String data = getBaseContents().getData();
                    JSONObject jsonData = new JSONObject(data);
                    // parse thread data
                    if (!jsonData.isNull("list")) {
                        JSONArray threadsListJson = jsonData.optJSONArray("list");
                        ListEntry listEntry = getThreadList(threadsListJson);
                        contents.setThreadList(listEntry);
                    }

                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }

        // 获取列表数据
        private ListEntry getThreadList(JSONArray array) {

            ListEntry listEntry = new ListEntry();
            // One entry per array element, in array order.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                listEntry.add(getTrhead(obj));
            }
            return listEntry;
        }

        // 获取详细帖子信息
        private Entry getTrhead(JSONObject obj) {
            ThreadDetailData data = new ThreadDetailData();
            data.setThreadId(obj.optInt("id"));
            // The thread type is read from the "type" key. The opt getters turn absent numbers
            // into 0 and absent strings into "".
            data.setThreadType(obj.optInt("type"));
            data.setContent(obj.optString("content"));
            data.setCommentCnt(obj.optInt("replies"));
            data.setVisitCnt(obj.optInt("clicks"));
            data.setPublishTime(obj.optString("h_created"));
            data.setArea(obj.optString("area"));

            // A user is attached only when "user" is present and not null. "baby_list" sits on the
            // thread object and is read only in that case.
            if (!obj.isNull("user")) {
                User user = getUser(obj.optJSONObject("user"));
                if (!obj.isNull("baby_list")) {
                    user.setBabys(getBabysData(obj));
                }
                data.setUser(user);
            }
            // Always leaves an image list on the entry, empty when "newpicurl" is absent.
            setImage(data, obj);
            // Always set, possibly to an empty list.
            data.setCommentList(getCommentList(obj));
            return data;
        }

        private ListEntry getBabysData(JSONObject jsonObject) {
            JSONArray babysArray = jsonObject.optJSONArray("baby_list");
            ListEntry listEntry = new ListEntry();
            // Each element yields one Baby with eight string fields and sex as an int.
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
            ListEntry listEntry = new ListEntry();
            if (!jsonMessage.isNull("newpicurl")) {
                JSONArray array = jsonMessage.optJSONArray("newpicurl");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    ImageData data = new ImageData();
                    data.setSmallPic(obj.optString("smallPic"));
                    data.setBigPic(obj.optString("bigPic"));
                    // Index 0 supplies the single image. With pictures a and b, the image is a's
                    // bigPic, while both stay in the list.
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
            // Only an exact "novip" means not VIP; an absent "vip" gives "" and is treated as VIP.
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

            // The null test in the condition turns a missing "posts" into an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                ThreadDetailCommentData data = new ThreadDetailCommentData();
                data.setContent(obj.optString("content"));
                data.setPublishTime(obj.optString("h_created"));
                JSONObject userObj = obj.optJSONObject("user");
                // A reply without a user object gets an empty one, so its fields fall back to ""
                // and 0.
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
                // A 0 or missing "newer" means not new; any other number means new.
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
    }

    @Override
    public String getRequestMethod() {
        // Also used as the log tag in getUrl.
        return "bang.bangthreadnew";
    }

    @Override
    public String getUrl() {
        Logger.i(getRequestMethod(), "getUrl():" + url);
        return url;
    }

    @Override
    public String getPost() {
        // Null; the parameters are carried in the URL built by setData.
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
