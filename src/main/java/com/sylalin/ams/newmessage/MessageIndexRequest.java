/*
 * Fetches the message summary through a GET to message.index, passing a lastTime. The nested
 * response reads one data object into a MessageData: a new lastTime, the isClean and cleanFlag
 * pair, the groups under other, and the conversations under inbox. parseFrom drives the two
 * private helpers. Each helper builds a fresh ListEntry of MessageInboxData and hands it to
 * MessageData.
 */
package com.sylalin.ams.newmessage;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.message.MessageData;
import com.sylalin.app.data.message.MessageInboxData;
import com.sylalin.app.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MessageIndexRequest
 * @Description: ams new message接口
 */
public class MessageIndexRequest extends DefaultAmsRequest {

    private String url;

    /**
     * lastTime is a long passed to appendRequestParam unchanged. getUrl returns null until this
     * runs.
     */
    public void setData(long lastTime) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("lastTime", lastTime));
        url = sb.toString();

    }

    @Override
    public String getRequestMethod() {
        return "message.index";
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

    public static final class MessageIndexResponse extends GetBaseResponse {

        private boolean mIsSuccess = true;
        /**
         * Created with the response, so getContent is non-null even when parsing fails; on failure
         * its fields keep MessageData's defaults.
         */
        private MessageData contents = new MessageData();

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public MessageData getContent() {
            return contents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            this.getBaseContents().getData();
            if (this.getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    JSONObject dataObj = new JSONObject(this.getBaseContents().getData());
                    // A missing lastTime or isClean reads as 0, and a missing cleanFlag as an
                    // empty string.
                    contents.setLastTime(dataObj.optLong("lastTime"));
                    contents.setIsClean(dataObj.optInt("isClean"));
                    contents.setCleanFlag(dataObj.optString("cleanFlag"));
                    // When other or inbox is absent or null, the matching list on MessageData is
                    // never set, rather than being set to an empty list.
                    if (!dataObj.isNull("other")) {// 系统消息
                        JSONArray arrayOther = dataObj.optJSONArray("other");
                        setOtherData(arrayOther);
                    }

                    if (!dataObj.isNull("inbox")) {// 私信
                        JSONArray arrayInbox = dataObj.optJSONArray("inbox");
                        setInboxData(arrayInbox);
                    }

                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }

        // 系统消息, createTime 以秒给出时换算为毫秒
        private void setOtherData(JSONArray array) {

            ListEntry other = new ListEntry();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);

                MessageInboxData data = new MessageInboxData();
                data.setType(obj.optString("type"));
                data.setContent(obj.optString("content"));
                data.setShowTime(obj.optString("showTime"));
                // Values up to 9999999999 are taken as seconds: 1500 becomes 1500000. A value of
                // 10000000000 is kept as it is. A missing createTime reads as 0 and stays 0.
                if (obj.optLong("createTime") <= 9999999999L) {
                    data.setCreateTime(obj.optLong("createTime") * 1000);
                } else {
                    data.setCreateTime(obj.optLong("createTime"));
                }
                // The unread count comes from num here, but from unreadNum in the inbox items.
                data.setUnReadNum(obj.optInt("num"));
                other.add(data);
            }
            contents.setSystemMessages(other);
        }

        // 私信
        private void setInboxData(JSONArray array) {
            // Each call replaces the inbox list on contents rather than appending to an earlier
            // one.
            ListEntry inbox = new ListEntry();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);

                MessageInboxData data = new MessageInboxData();
                data.setThreadId(obj.optInt("threadId"));
                data.setShowUserid(obj.optInt("showUserid"));
                data.setUserName(obj.optString("userName"));
                data.setUserAvatar(obj.optString("userAvatar"));
                String content = obj.optString("content");
                // An item with empty or missing content shows the picture placeholder text instead
                // of an empty line.
                if (StringUtils.isEmpty(content)) {
                    content = "[图片]";
                }
                data.setContent(content);
                data.setContentPic(obj.optString("contentPic"));
                // The type is fixed to other for every inbox item. showUserid is read as an int
                // here, unlike the string ids in the dialog responses.
                data.setType("other");
                data.setShowTime(obj.optString("showTime"));
                data.setCreateTime(obj.optLong("updateTime")); // 毫秒
                data.setUnReadNum(obj.optInt("unreadNum"));
                data.setChatId(obj.optInt("chatId"));
                inbox.add(data);
            }
            contents.setInboxMessages(inbox);
        }

    }

}
