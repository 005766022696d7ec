/*
 * Requests one notification by numeric id through User.notificationinfo and copies its fields into
 * a NotificationInfo. setData builds the URL that getUrl returns, so it has to be called first.
 * parseFrom reads the base status, then parses the data as a JSON object and descends into the
 * optional notification object and its optional dataObj and user children. A nonzero status or
 * malformed JSON sets the failure flag. A missing or null notification key leaves contents empty
 * but still reports success.
 */
package com.sylalin.ams.message;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.NotificationInfo;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationInfoRequest extends DefaultAmsRequest {
    private String url;

    public void setData(int id) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(this.getRequestMethod());
        sb.append(AmsSession.appendRequestParam("id", id));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "User.notificationinfo";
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

    public static final class NotificationInfoResponse extends GetBaseResponse {

        private boolean mIsSuccess = true;
        private NotificationInfo contents = new NotificationInfo();

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public NotificationInfo getContent() {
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
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case skips filling contents.
                    if (!jsonObject.isNull("notification")) {
                        JSONObject notificationJSON = jsonObject.optJSONObject("notification");
                        contents.setType(notificationJSON.optInt("type"));
                        contents.setContent(notificationJSON.optString("content"));
                        contents.setPosition(notificationJSON.optString("position"));
                        // dataObj and user are handled separately: either may be absent, which
                        // leaves itemId or userPic unset while the other fields are still filled.
                        if (!notificationJSON.isNull("dataObj")) {
                            JSONObject dataObj = notificationJSON.optJSONObject("dataObj");
                            // The item id is kept as a string even when the server sends a number,
                            // because optString converts it; an id of 42 becomes "42".
                            contents.setItemId(dataObj.optString("id"));
                        }
                        if (!notificationJSON.isNull("user")) {
                            JSONObject userObj = notificationJSON.optJSONObject("user");
                            contents.setUserPic(userObj.optString("avatar"));
                        }
                    }
                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }
    }
}
