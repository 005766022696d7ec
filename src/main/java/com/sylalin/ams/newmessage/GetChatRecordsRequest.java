/*
 * Fetches the message history of one conversation thread through a GET to Message.dialog and turns
 * it into a list of MessageDialog entries. The constructor stores the application context in a
 * static field, which the nested response reads during parsing to learn the current user id, so a
 * request must be constructed before any response is parsed. setData builds the URL. parseFrom
 * reads the messages array from the data object, converts each item, and marks it as sent by this
 * user or by the other party.
 */
package com.sylalin.ams.newmessage;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.push.PsPushUserData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import utan.android.melleMex.maBang.vo.MessageDialog;

/**
 * @ClassName: GetChatRecordsRequest
 * @Description: 获取对话记录接口
 */
public class GetChatRecordsRequest extends DefaultAmsRequest {

    private String url;
    /**
     * Static, so each construction replaces the context seen by all instances and by every
     * response parse. The application context is kept rather than the one passed in.
     */
    public static Context mContext;

    public GetChatRecordsRequest(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setData(String thread_id) {
        StringBuffer sb = new StringBuffer();
        // Uses sAmsRequestHost, while the other requests in this package use sAmsRequestHostNew.
        // The thread id is sent under the parameter name thread.
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("thread", thread_id));
        url = sb.toString();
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
        return "Message.dialog";
    }

    /**
     * @ClassName: GetChatRecordsResponse
     * @Description: Message.dialog response
     */
    public static class GetChatRecordsResponse extends GetBaseResponse {
        private boolean mIsSuccess = true;
        private ListEntry mContents;

        public GetChatRecordsResponse() {
            mContents = new ListEntry();
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public ListEntry getContents() {
            return mContents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    // The data is an object whose messages array holds the records. If that key is
                    // absent, array is null and the loop's length call throws into the catch
                    // below.
                    String data = getBaseContents().getData();
                    JSONObject dialogObj = new JSONObject(data);
                    JSONArray array = dialogObj.optJSONArray("messages");

                    for (int i = 0; i < array.length(); i++) {
                        MessageDialog entry = new MessageDialog();
                        JSONObject obj = array.optJSONObject(i);
                        entry.setShowUserId(obj.optString("show_userid"));
                        entry.setContent(obj.optString("content"));
                        entry.setCreated(obj.optString("created"));
                        // the sort time, as ListOfDialogRequest reads it
                        try {
                            // The pattern is read in the default time zone. A missing created
                            // field gives an empty string, which fails to parse and leaves 0.
                            entry.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(entry.getCreated()).getTime());
                        } catch (ParseException e) {
                            entry.setCreateTime(0L);
                        }
                        entry.setUserAvatar(obj.optString("user_avatar"));
                        entry.setUserName(obj.optString("user_name"));
                        entry.setContentPic(obj.optString("content_pic"));

                        // Read again for each entry from the stored context. An entry whose
                        // show_userid equals it is typed self; every other entry is typed other.
                        String userId = PsPushUserData.getUserId(mContext);

                        if (entry.getShowUserId().equals(userId)) {
                            entry.setType("self");
                        } else {
                            entry.setType("other");
                        }

                        mContents.add(entry);
                    }
                } catch (Exception e) {
                    mIsSuccess = false;
                }
            }
        }
    }
}
