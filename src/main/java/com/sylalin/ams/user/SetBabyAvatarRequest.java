/*
 * Saves a baby's avatar picture URL via user.saveavatar, posting picurl, babyid and the current
 * user's id from PsPushUserData. On a successful reply, the response pulls the avatar value out of
 * the JSON data field.
 */
package com.sylalin.ams.user;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;

import org.json.JSONObject;

public class SetBabyAvatarRequest extends DefaultAmsRequest {

    @Override
    public String getRequestMethod() {
        return "user.saveavatar";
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
     * Parameter order is picurl, babyid, userid. setData must be called before getPost, which
     * otherwise returns null.
     */
    public void setData(String avatar, String babyid) {
        StringBuffer sbParam = new StringBuffer();
        sbParam.append(AmsSession.appendRequestParam("picurl", avatar));
        sbParam.append(AmsSession.appendRequestParam("babyid", babyid));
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

    public static final class SetBabyAvatarResponse extends GetBaseResponse {

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public String getContents() {
            return contents;
        }

        private String contents;

        /**
         * Failure comes only from a nonzero base status. With status 0, a data string that is null
         * or not a JSON object makes the constructor throw. The empty catch then leaves contents
         * null while mIsSuccess stays true.
         */
        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {

                try {
                    JSONObject obj = new JSONObject(getBaseContents().getData());
                    // isNull is true both for a missing key and for a JSON null, so contents is
                    // set only when avatar holds a real value. For example, data {"avatar":null}
                    // leaves contents null.
                    if (!obj.isNull("avatar")) {
                        contents = obj.optString("avatar");
                    }
                } catch (Exception e) {}

            }
        }

        private boolean mIsSuccess = true;

    }

}
