/*
 * Builds the URL for the User.delbangnotification call with a notification id, and checks the
 * reply. setData must run before getUrl, which returns null until then. The response verifies only
 * the status and that the data string parses as a JSON object. parseFrom does not fill its
 * NotificationInfo, so getContent returns the empty instance created with the response.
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

public class NotificationCloseRequest extends DefaultAmsRequest {
    private String url;

    /**
     * The id is passed as a string here, while NotificationInfoRequest takes an int.
     */
    public void setData(String id) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(this.getRequestMethod());
        sb.append(AmsSession.appendRequestParam("id", id));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "User.delbangnotification";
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

    public static final class NotificationCloseResponse extends GetBaseResponse {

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
                // A nonzero status counts as failure without the data being looked at.
                mIsSuccess = false;
            } else {
                try {
                    Logger.i("jsonArray data:" + getBaseContents().getData());
                    // Only checks that the response data is valid JSON
                    new JSONObject(getBaseContents().getData());
                } catch (JSONException e) {
                    // Data that is not a JSON object, such as an array, lands here and marks the
                    // call as failed.
                    mIsSuccess = false;
                }
            }
        }
    }
}
