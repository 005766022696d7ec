/*
 * Sends a reply into a chat thread as a POST to message.reply. setData assembles the body from
 * threadId, content and picurl and keeps it in the url field, which getPost returns. getUrl builds
 * the endpoint afresh on each call. The nested response checks only the status.
 */
package com.sylalin.ams.newmessage;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

/**
 * @ClassName: ReplyMessageRequest
 * @Description: 发送回复的消息
 */
public class ReplyMessageRequest extends DefaultAmsRequest {

    private String url;

    /**
     * Must run before the request is sent, or getPost returns null. content and picurl are passed
     * to appendRequestParam as given.
     */
    public void setData(int threadId, String content, String picurl) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.appendRequestParam("threadId", threadId));
        sb.append(AmsSession.appendRequestParam("content", content));
        sb.append(AmsSession.appendRequestParam("picurl", picurl));
        // without the leading separator, as the other POST bodies
        url = sb.toString().substring(1);
    }

    @Override
    public String getUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        return sb.toString();
    }

    @Override
    public String getPost() {
        return url;
    }

    @Override
    public int getHttpMode() {
        // Mode 1 goes with the non-null body from getPost; the other requests here use 0 with a
        // null body.
        return 1;
    }

    @Override
    public String getPriority() {
        return "high";
    }

    @Override
    public String getRequestMethod() {
        return "message.reply";
    }

    public static class ReplyMessageResponse extends GetBaseResponse {
        private boolean mIsSuccess = true;

        public ReplyMessageResponse() {
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            // No data is read back, so a zero status is the only sign of success.
            if (this.getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            }
        }
    }
}
