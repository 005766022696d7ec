/*
 * Uploads the current user's avatar picture URL to User.saveavatar as a POST body. The user id is
 * read from PsPushUserData for the application instance rather than passed in. The response checks
 * the base status and, on success, keeps the server message as its contents.
 */
package com.sylalin.ams.user;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;

public class SetAvatarRequest extends DefaultAmsRequest {

    @Override
    public String getRequestMethod() {
        return "User.saveavatar";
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
     * The body holds picurl then userid. The id is looked up each time setData runs, and getPost
     * returns null until this has been called.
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

    public static final class SetAvatarResponse extends GetBaseResponse {

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public String getContents() {
            return contents;
        }

        private String contents;

        /**
         * Logs the raw data field before checking status. On status 0, contents takes the base
         * message rather than the data. On any other status mIsSuccess turns false and contents
         * stays null.
         */
        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            String data = getBaseContents().getData();
            Logger.i("data:"+data);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                contents = getBaseContents().getMsg();

            }
        }

        private boolean mIsSuccess = true;

    }

}
