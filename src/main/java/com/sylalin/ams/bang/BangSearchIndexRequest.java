/*
 * Runs a search of one kind (threads, users, products or knowledge) through search.index and
 * parses one page of results. setData builds a GET URL with the type, the URL-encoded keyword and
 * an offset. The response must be given the same type through setType before parseFrom, because
 * the type alone decides which JSON array is read and which item class is built. Each private
 * helper turns one array into a ListEntry, and parseFrom copies those entries into the
 * BangSearchIndexData together with the offset and total count. Any exception while parsing,
 * including a missing array or an unset type, marks the response as failed.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.data.bang.BangSearchIndexData;
import com.sylalin.app.data.bang.BangSearchKnowLedgeData;
import com.sylalin.app.data.bang.BangSearchProductData;
import com.sylalin.app.data.bang.BangSearchUserData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索
 */
public class BangSearchIndexRequest extends DefaultAmsRequest {

    /**
     * Stays null if setData was never called or the encoding step threw.
     */
    private String url;

    public void setData(String type, String keyword, int offsetid) {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(AmsSession.sAmsRequestHost);
            sb.append(AmsSession.sAmsRequestMethod);
            sb.append(getRequestMethod());
            sb.append(AmsSession.appendRequestParam("type", type));
            // URLEncoder encodes the keyword as UTF-8, so a space becomes "+" and each non-ASCII
            // character becomes its UTF-8 bytes as %XX; "a b" is sent as "a+b". The type is
            // appended without encoding. A null keyword throws NullPointerException here, and that
            // exception is not caught.
            sb.append(AmsSession.appendRequestParam("k", URLEncoder.encode(keyword, "utf-8")));
            // Sent under the name offset, the same key that parseFrom reads back into the offsetid
            // of the contents.
            sb.append(AmsSession.appendRequestParam("offset", offsetid));
            url = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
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

    @Override
    public String getRequestMethod() {
        return "search.index";
    }

    public static final class BangSearchIndexResponse extends GetBaseResponse {

        private boolean mIsSuccess;
        /**
         * Created in the constructor so getContents never returns null; it receives this reply's
         * items plus its offset and total count.
         */
        private BangSearchIndexData mContents;
        /**
         * Selects the parser and must match the type sent by the request; it is null until setType
         * is called.
         */
        private String mType;

        public BangSearchIndexResponse() {
            mIsSuccess = true;
            mContents = new BangSearchIndexData();
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public ListEntry getContents() {
            return mContents;
        }

        /**
         * Call before parseFrom with the type used in setData; a null type makes parseFrom fail.
         */
        public void setType(String type) {
            mType = type;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    ListEntry listEntry = new ListEntry();
                    String data = getBaseContents().getData();
                    JSONObject object = new JSONObject(data);
                    // Read before the type dispatch, so offset and total count are set even when
                    // later item parsing fails.
                    mContents.setOffsetid(object.optInt("offset"));
                    mContents.setTotalnum(object.optInt("totalnum"));
                    // An unset type throws NullPointerException here, which is caught as failure.
                    // Any string other than the four known types matches no branch and leaves
                    // listEntry empty, which still counts as success.
                    if (mType.equals("thread")) {
                        listEntry = getThreadListEntry(object);
                    } else if (mType.equals("user")) {
                        listEntry = getUserListEntry(object);
                    } else if (mType.equals("product")) {
                        listEntry = getProductListEntry(object);
                    } else if (mType.equals("knowledge")) {
                        listEntry = getKnowledgeListEntry(object);
                    }
                    // Appends the parsed items to mContents after any entries it already holds.
                    for (Entry entry : listEntry.getEntries()) {
                        mContents.add(entry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mIsSuccess = false;
                }
            }
        }

        /**
         * Threads come from the "skills" array. pics is stored as picurl and publish_time as
         * h_created, and the author's avatar and name go into a new User.
         */
        private ListEntry getThreadListEntry(JSONObject object) throws Exception {
            ListEntry listEntry = new ListEntry();
            JSONArray jsonArray = object.optJSONArray("skills");
            // optJSONArray returns null when the key is absent, so length() throws here and
            // parseFrom reports failure; an empty array gives an empty list. An element that is
            // not an object gives null from optJSONObject, and the next optInt call then throws.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject threadObject = jsonArray.optJSONObject(i);
                BangBangThreads.BangBangThread searchIndexData = new BangBangThreads.BangBangThread();
                searchIndexData.setThread_id(threadObject.optInt("threadid"));
                User user = new User();
                user.setAvatar(threadObject.optString("avatar"));
                user.setRealName(threadObject.optString("realname"));
                searchIndexData.setUser(user);
                searchIndexData.setPicurl(threadObject.optString("pics"));
                searchIndexData.setContent(threadObject.optString("content"));
                searchIndexData.setH_created(threadObject.optString("publish_time"));
                searchIndexData.setVisit_cnt(threadObject.optInt("visit_cnt"));
                searchIndexData.setComment_cnt(threadObject.optInt("comment_cnt"));
                listEntry.add(searchIndexData);
            }
            return listEntry;
        }

        /**
         * Users are the only type read from "users" rather than "skills". Each user becomes a
         * BangSearchUserData with level, flag, baby details, city and the text of the user's last
         * thread.
         */
        private ListEntry getUserListEntry(JSONObject object) throws Exception {
            ListEntry listEntry = new ListEntry();
            JSONArray jsonArray = object.optJSONArray("users");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject threadObject = jsonArray.optJSONObject(i);
                BangSearchUserData searchIndexData = new BangSearchUserData();
                searchIndexData.setId(threadObject.optInt("id"));
                searchIndexData.setAvatar(threadObject.optString("avatar"));
                searchIndexData.setRealname(threadObject.optString("realname"));
                searchIndexData.setLevel(threadObject.optInt("level"));
                searchIndexData.setFlag(threadObject.optString("flag"));
                searchIndexData.setBaby_status(threadObject.optString("baby_status"));
                searchIndexData.setBaby_sex(threadObject.optInt("baby_sex"));
                searchIndexData.setCity(threadObject.optString("city"));
                searchIndexData.setLast_thread_content(threadObject.optString("last_thread_content"));
                listEntry.add(searchIndexData);
            }
            return listEntry;
        }

        /**
         * Products are also read from "skills"; sell_cnt goes into setCell_cnt and price is kept
         * as a string.
         */
        private ListEntry getProductListEntry(JSONObject object) throws Exception {
            ListEntry listEntry = new ListEntry();
            JSONArray jsonArray = object.optJSONArray("skills");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject threadObject = jsonArray.optJSONObject(i);
                BangSearchProductData searchIndexData = new BangSearchProductData();
                searchIndexData.setId(threadObject.optInt("id"));
                searchIndexData.setTitle(threadObject.optString("title"));
                searchIndexData.setMall_pic(threadObject.optString("mall_pic"));
                searchIndexData.setPrice(threadObject.optString("price"));
                searchIndexData.setCell_cnt(threadObject.optInt("sell_cnt"));
                listEntry.add(searchIndexData);
            }
            return listEntry;
        }

        /**
         * Knowledge items are also read from "skills", keeping the id, title, minipic and the
         * comment and like counts.
         */
        private ListEntry getKnowledgeListEntry(JSONObject object) throws Exception {
            ListEntry listEntry = new ListEntry();
            JSONArray jsonArray = object.optJSONArray("skills");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject threadObject = jsonArray.optJSONObject(i);
                BangSearchKnowLedgeData searchIndexData = new BangSearchKnowLedgeData();
                searchIndexData.setId(threadObject.optInt("id"));
                searchIndexData.setTitle(threadObject.optString("title"));
                searchIndexData.setMinipic(threadObject.optString("minipic"));
                searchIndexData.setComment_cnt(threadObject.optInt("comment_cnt"));
                searchIndexData.setLike_cnt(threadObject.optInt("like_cnt"));
                listEntry.add(searchIndexData);
            }
            return listEntry;
        }

    }
}
