/*
 * Asks the server whether a chat thread may be opened with a given user, through a GET to
 * message.checkCreateChatThread carrying the userid. setData must run before getUrl, since the URL
 * is built only there. The nested response then reads a thread id from the returned data object.
 */
package com.sylalin.ams.newmessage;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CheckCreateChatThreadRequest
 * @Description: 验证创建某人聊天窗口权限接口
 **/
public class CheckCreateChatThreadRequest extends DefaultAmsRequest {

    private String url;

    /**
     * Composes host, method prefix and method name, then the userid parameter; getUrl returns null
     * until this has run, and a second call replaces the URL.
     */
    public void setData(int userid) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("userid", userid));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "message.checkCreateChatThread";
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getPost() {
        return null;
    }

    /**
     * Mode 0 goes with the null body from getPost; ReplyMessageRequest uses 1 together with a
     * body.
     */
    @Override
    public int getHttpMode() {
        return 0;
    }

    @Override
    public String getPriority() {
        return "high";
    }

    public static final class CheckCreateChatThreadResponse extends GetBaseResponse {
        private boolean mIsSuccess = true;
        /**
         * Stays 0 when the status is non-zero, when the data is not JSON, or when threadId is
         * missing or JSON null.
         */
        private Integer contents = 0;

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public Integer getContent() {
            return contents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                // A data string that is not JSON lands in the catch and sets success to false. An
                // object without threadId still counts as success, with content 0.
                try {
                    JSONObject obj = new JSONObject(getBaseContents().getData());
                    if (!obj.isNull("threadId")) {
                        contents = obj.optInt("threadId");
                    }
                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }

    }

}
