/*
 * Requests one page of system notices through a GET to message.getListOfNotice, paged by offsetId.
 * setData builds the URL that getUrl returns. The nested response parses the data field as a bare
 * JSON array and keeps only each item's id, content and showTime in a MessageNoticeData. Success
 * is false when the status is non-zero or parsing throws.
 */
package com.sylalin.ams.newmessage;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.message.MessageNoticeData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: ListOfNoticesRequest
 * @Description: 获得通知列表
 */
public class ListOfNoticesRequest extends DefaultAmsRequest {

    private String url;

    /**
     * getUrl returns null before the first call, and each call overwrites the URL.
     */
    public void setData(int offsetId) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("offsetId", offsetId));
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
        return "message.getListOfNotice";
    }

    /**
     * @ClassName: ListOfNoticesResponse
     * @Description: response
     */
    public static class ListOfNoticesResponse extends GetBaseResponse {

        private boolean mIsSuccess = true;
        /**
         * Never null after construction, so callers can read it even when getIsSuccess is false.
         */
        private ListEntry mContents;

        public ListOfNoticesResponse() {
            mContents = new ListEntry(); // 创建对象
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
            if (this.getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    String data = this.getBaseContents().getData();
                    // An empty array yields an empty list, with success still true.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        MessageNoticeData entry = new MessageNoticeData();
                        // A missing id reads as 0; a missing content or showTime reads as an empty
                        // string.
                        entry.setId(obj.optInt("id"));
                        entry.setContent(obj.optString("content"));
                        entry.setShowTime(obj.optString("showTime"));
                        mContents.add(entry);
                    }
                } catch (Exception e) {
                    mIsSuccess = false;
                }
            }

        }
    }

}
