/*
 * Requests the top thread list and parses it into a ListEntry of ThreadDetailData, one per array
 * element. setData takes no parameters, only joins host, method prefix and method name, and must
 * precede getUrl. ThreadTopResponse parses the envelope first and, on status 0, reads the data
 * string as a JSON array. Each element goes through setThreadList, which builds a fresh
 * ThreadDetailData, tags it with its array index and appends it to the shared contents list. The
 * bang, image, user and comment helpers write into the ThreadDetailData passed to them rather than
 * into a field.
 */
package com.sylalin.ams.sns;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadTopRequest extends DefaultAmsRequest {

    public static final String TYPE_DATA = "data";

    public static final String TYPE_NEW = "new";

    public static final boolean IS_REFRESH_FALSE = false;

    public static final boolean IS_REFRESH_TRUE = true;

    private String url;

    /**
     * Takes no paging parameters, so the URL is just host, method prefix and method name. Each
     * call rebuilds it.
     */
    public void setData() {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {

        return "threadlist.toplist";
    }

    @Override
    public String getUrl() {
        Logger.i(getRequestMethod(), "getUrl():" + url);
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

    public static final class ThreadTopResponse extends GetBaseResponse {

        private boolean mIsSuccess = true;
        /**
         * Created eagerly so getContents() never returns null. On a nonzero status or a parse
         * failure it stays empty, because items are added only after the array parses.
         */
        private ListEntry contents = new ListEntry();

        public ListEntry getContents() {
            return contents;
        }

        @Override
        public boolean getIsSuccess() {

            return mIsSuccess;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);

            // Any nonzero status skips parsing entirely and leaves contents empty.
            if (getBaseContents().getStatus() != 0) {// 返回状态非0表示请求失败

                mIsSuccess = false;

            } else {
                String data;
                try {
                    data = getBaseContents().getData();

                    // The data string must be a top-level array. An object or malformed text
                    // raises JSONException here and marks failure before any thread is added.
                    JSONArray array = new JSONArray(data);
                    JSONObject obj;
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.optJSONObject(i);
                        // The loop index becomes the item's index, so three elements carry 0, 1
                        // and 2 in server order.
                        this.setThreadList(obj, i);
                    }

                } catch (JSONException e) {
                    mIsSuccess = false;
                }

            }

        }

        /**
         * Unlike the detail parser, this reads bg_color_type and takes the URL from web_url
         * instead of share_url. It also reads no share content, mood or recommendation fields.
         */
        private void setThreadList(JSONObject jsonData, int index) {
            ThreadDetailData mContent = new ThreadDetailData();
            mContent.setIndex(index);
            mContent.setThreadId(jsonData.optInt("id"));
            mContent.setThreadType(jsonData.optInt("thread_type"));
            mContent.setContent(jsonData.optString("content"));
            mContent.setCommentCnt(jsonData.optInt("comment_cnt"));
            mContent.setVisitCnt(jsonData.optInt("visit_cnt"));
            mContent.setLoveCnt(jsonData.optInt("love_cnt"));
            mContent.setPublishTime(jsonData.optString("publish_time"));
            mContent.setArea(jsonData.optString("area"));

            // 背景色
            mContent.setBgColorType(jsonData.optInt("bg_color_type"));

            // 网页链接
            mContent.setUrl(jsonData.optString("web_url"));

            // The author is built only when "user" is present and not JSON null.
            if (!jsonData.isNull("user")) {
                User user = getUser(jsonData);
                if (!jsonData.isNull("baby_list")) {
                    user.setBabys(getBabysData(jsonData.optJSONObject("baby_list")));
                }
                mContent.setUser(user);
            }
            setBang(mContent, jsonData);
            setImage(mContent, jsonData);
            setCommentList(mContent, jsonData);

            contents.add(mContent);

        }

        /**
         * Turns the "baby_list" array of the given object into Baby entries in array order,
         * copying ids, age and birthday as strings and sex as an int.
         */
        private ListEntry getBabysData(JSONObject babysObject) {
            JSONArray babysArray = babysObject.optJSONArray("baby_list");
            JSONObject babyObject;
            Baby baby;
            ListEntry listEntry = new ListEntry();
            for (int i = 0; i < babysArray.length(); i++) {
                baby = new Baby();
                babyObject = babysArray.optJSONObject(i);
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

        /**
         * Reads the "bang" object, including its icon, which the detail parser does not copy.
         */
        private void setBang(ThreadDetailData mContent, JSONObject jsonMessage) {

            JSONObject obj = jsonMessage.optJSONObject("bang");
            BangData data = new BangData();
            data.setBangId(obj.optInt("id"));
            data.setBangName(obj.optString("name"));
            data.setBangIcon(obj.optString("icon"));
            data.setMagazineId(obj.optInt("magazine_id"));
            mContent.setBang(data);
        }

        private void setImage(ThreadDetailData mContent, JSONObject jsonMessage) {

            // A missing "image_list" gives an empty list rather than null. The first element's
            // bigPic also becomes the thread's cover image.
            JSONArray array = jsonMessage.optJSONArray("image_list");
            JSONObject obj;
            ListEntry listEntry = new ListEntry();
            for (int i = 0; array != null && i < array.length(); i++) {
                obj = array.optJSONObject(i);
                ImageData data = new ImageData();

                if (i == 0) {
                    mContent.setImage(obj.optString("bigPic"));
                }
                data.setSmallPic(obj.optString("smallPic"));
                data.setBigPic(obj.optString("bigPic"));
                listEntry.add(data);
            }

            mContent.setImageList(listEntry);

        }

        /**
         * is_vip maps to true only for exactly 1. is_mengzhu is set only when present and not
         * null, and is_maishou falls back to 0.
         */
        private User getUser(JSONObject jsonThread) {
            JSONObject obj = jsonThread.optJSONObject("user");
            User user = new User();
            user.setUserId(obj.optString("userid"));
            user.setRealName(obj.optString("realname"));
            user.setAvatar(obj.optString("avatar"));
            user.setLevel(obj.optInt("level"));
            user.setCategory(obj.optInt("category"));
            int vip = obj.optInt("is_vip");
            if (vip == 1) {
                user.setIsVip(true);
            } else {
                user.setIsVip(false);
            }
            user.setMaiShou(obj.optInt("is_maishou"));
            if (!obj.isNull("is_mengzhu")) {
                user.setIsMengzhu(obj.optInt("is_mengzhu"));
            }
            return user;

        }

        /**
         * Builds a lighter comment form than the detail parser. It reads only content, publish
         * time and an author with name, avatar, category, VIP flag, is_maishou and is_mengzhu.
         * Post ids, floors, user ids, pictures and shares are not read, and a missing
         * "comment_list" gives an empty list.
         */
        private void setCommentList(ThreadDetailData mContent, JSONObject json) {
            JSONArray array = json.optJSONArray("comment_list");
            JSONObject obj;
            ListEntry listEntry = new ListEntry();
            ThreadDetailCommentData data;
            for (int i = 0; array != null && i < array.length(); i++) {
                obj = array.optJSONObject(i);
                data = new ThreadDetailCommentData();
                data.setContent(obj.optString("content"));
                data.setPublishTime(obj.optString("publish_time"));
                JSONObject userObj = obj.optJSONObject("user");
                User user = new User();
                user.setRealName(userObj.optString("realname"));
                user.setCategory(userObj.optInt("category"));
                int vip = userObj.optInt("is_vip");
                if (vip == 1) {
                    user.setIsVip(true);
                } else {
                    user.setIsVip(false);
                }
                user.setMaiShou(userObj.optInt("is_maishou"));
                if (!userObj.isNull("is_mengzhu")) {
                    user.setIsMengzhu(userObj.optInt("is_mengzhu"));
                }
                user.setAvatar(userObj.optString("avatar"));
                data.setUser(user);
                listEntry.add(data);

            }

            mContent.setCommentList(listEntry);
        }

    }

}
