/*
 * Sends a reply to a message thread through Message.replay and reads back counters for the user.
 * setData puts the whole request into the query URL, including the content text, and adds the
 * picture parameter only when picId is non-empty. getPost returns null, so nothing is sent as a
 * body. parseFrom checks the base status, then copies is_new_bangbang, bang_cnt and notification
 * into a UserPing, each only when present and not null. A nonzero status or unparsable data marks
 * the response as failed.
 */
package com.sylalin.ams.message;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.UserPing;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.util.StringUtils;

/**
 * @Description:回复消息接口
 */
public class RepleyMessageRequest extends DefaultAmsRequest {
    private String url;

    /**
     * Parameters go in the order thread, content, then picurl. When StringUtils.isEmpty reports
     * picId empty, the picurl parameter is left out entirely.
     */
    public void setData(String theadId, String content, String picId) {
        StringBuffer sb = new StringBuffer();
        // The host is a fixed literal here rather than the AmsSession host field that the
        // notification requests use.
        sb.append("http://m.api.example/");
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(this.getRequestMethod());
        sb.append(AmsSession.appendRequestParam("thread", theadId));
        sb.append(AmsSession.appendRequestParam("content", content));
        if(!StringUtils.isEmpty(picId))
            sb.append(AmsSession.appendRequestParam("picurl", picId));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "Message.replay";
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

    public static final class RepleyMessageResponse extends GetBaseResponse {

        private boolean mIsSuccess = true;
        private UserPing contents = new UserPing();

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public UserPing getContent() {
            return contents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    Logger.i("jsonArray data:" + getBaseContents().getData());
                    JSONObject jsonObject = new JSONObject(getBaseContents().getData());
                    // Keys that are missing keep UserPing's initial values, so a missing counter
                    // looks the same as one the server never changed.
                    if (!jsonObject.isNull("is_new_bangbang")) {
                        contents.setIsNewBangBang(jsonObject.optInt("is_new_bangbang"));
                    }
                    if (!jsonObject.isNull("bang_cnt")) {
                        contents.setBangCnt(jsonObject.optInt("bang_cnt"));
                    }
                    if (!jsonObject.isNull("notification")) {
                        contents.setNotification(jsonObject.optInt("notification"));
                    }

                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }
    }
}
