/*
 * Sends the user.preset call with a baby status and a birthday as URL parameters, and setData must
 * run before getUrl, which otherwise returns null. UserPresetResponse treats any non-zero base
 * status as failure and reads nothing further from the reply.
 */
package com.sylalin.ams.user;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

public class UserPresetRequest extends DefaultAmsRequest {

    private String url;

    @Override
    public String getRequestMethod() {
        return "user.preset";
    }

    public static final class UserPresetResponse extends GetBaseResponse {

        private boolean mIsSuccess = true;
        private String content = new String();

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public String getContent() {
            return content;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            // Success defaults to true, so only a non-zero status clears it.
            if (this.getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            }
        }
    }

    /**
     * Each call rebuilds url from host, method prefix, method name and the two parameters, in that
     * order.
     */
    public void setData(int babyStatus, String birthday) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("baby_status", babyStatus));
        sb.append(AmsSession.appendRequestParam("birthday", birthday));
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

}
