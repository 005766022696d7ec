/*
 * Saves the current user's background image URL through User.savebgimg, posting picurl plus the
 * user id taken from PsPushUserData. On success, the response reads the bgimg value from the JSON
 * data field into contents.
 */
package com.sylalin.ams.user;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;

import org.json.JSONObject;

public class SetBgImgRequest extends DefaultAmsRequest {

    @Override
    public String getRequestMethod() {
        return "User.savebgimg";
    }

    @Override
    public String getUrl() {
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(AmsSession.sAmsRequestHost);
        sbUrl.append(AmsSession.sAmsRequestMethod);
        sbUrl.append(getRequestMethod());
        return sbUrl.toString();
    }

    /**
     * The avatar argument is sent as picurl for the background image. The body is picurl then
     * userid, and getPost returns null until this runs.
     */
    public void setData(String avatar) {
        StringBuffer sbParam = new StringBuffer();
        sbParam.append(AmsSession.appendRequestParam("picurl", avatar));
        sbParam.append(AmsSession.appendRequestParam("userid",
                PsPushUserData.getUserId(SylalinApplication.getInstance())));
        postData = sbParam.toString().substring(1);
    }

    private String postData;

    @Override
    public String getPost() {
        return postData;
    }

    @Override
    public int getHttpMode() {
        return 1;
    }

    @Override
    public String getPriority() {
        return "high";
    }

    public static final class SetBgImgResponse extends GetBaseResponse {

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public String getContents() {
            return contents;
        }

        private String contents;

        /**
         * Logs the raw data string first, then any nonzero base status marks failure. Parse errors
         * are swallowed, leaving contents null and mIsSuccess true.
         */
        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            String data = getBaseContents().getData();
            Logger.i("data:" + data);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {

                try {

                    JSONObject obj = new JSONObject(getBaseContents().getData());
                    // There is no isNull check here. optString returns an empty string when bgimg
                    // is missing, so contents becomes "" instead of staying null.
                    contents = obj.optString("bgimg");
                } catch (Exception e) {

                }

            }
        }

        private boolean mIsSuccess = true;

    }

}
