/*
 * Uploads an avatar image file for a user or a baby and reads back the new image id and display
 * address. setData picks one of two upload endpoints by type, adds the userid parameter and keeps
 * the file path, which getPost returns in place of a form body under the "file" priority.
 * UploadingAvatarResponse parses the raw result text rather than the base contents. It reports
 * success only when the status is "success" and the info and showPic parts parse.
 */
package com.sylalin.ams.account;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadingAvatarRequest extends DefaultAmsRequest {

    /**
     * Pass one of these two values as upAvatarType to setData, which compares them with equals.
     */
    public static final String upUserAvatar = "useravatar";
    public static final String upBabyAvatar = "babyavatar";

    public static final int TYPE_UPAVATAR_ONE = 0;
    public static final int TYPE_UPAVATAR_TWO = 1;

    private String url;

    private String filePath;

    public void setData(String userid, String filePath, String upAvatarType) {
        StringBuffer sb = new StringBuffer();
        // upAvatarType must be non-null; a value matching neither constant leaves the URL holding
        // only the userid parameter.
        if (upAvatarType.equals(upUserAvatar)) {
            sb.append("http://up1.app-host.example/api/mobile_avatar_up.php?");
        } else if (upAvatarType.equals(upBabyAvatar)) {
            sb.append("http://up1.app-host.example/api/baby_avatar_up.php?");
        }
        sb.append(AmsSession.appendRequestParam("userid", userid));
        this.filePath = filePath;
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "";
    }

    @Override
    public String getUrl() {
        Logger.i(getRequestMethod(), "getUrl():" + url);
        return url;
    }

    @Override
    public String getPost() {
        return filePath;
    }

    @Override
    public int getHttpMode() {
        return 1;
    }

    @Override
    public String getPriority() {
        return "file";
    }

    public static final class UploadingAvatarResponse extends GetBaseResponse {

        private boolean mIsSuccess = true;

        /**
         * Reuses the contents type of UploadingImageRequest and fills only its id, status and show
         * fields.
         */
        private UploadingImageRequest.UploadingImageContents contents = new UploadingImageRequest.UploadingImageContents();

        public UploadingImageRequest.UploadingImageContents getContents() {
            return contents;
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            try {
                // Reads the whole result as JSON; "status" and "showPic" are read with get
                // methods, so a missing one throws JSONException and marks failure.
                JSONObject json1 = new JSONObject(amsResult.toString());
                String status = json1.getString("status");
                contents.setStatus(status);
                if (status.equals("success")) {
                    // "info" holds JSON text, so it is read as a string and parsed a second time.
                    JSONObject info = new JSONObject(json1.getString("info"));
                    contents.setId(info.optString("id"));

                    JSONObject pic = json1.getJSONObject("showPic");
                    // Stores the "show1" value in the show field, so show1 itself stays empty.
                    contents.setShow(pic.optString("show1"));
                } else {
                    mIsSuccess = false;
                }
            } catch (JSONException e) {
                mIsSuccess = false;
            }
        }

    }
}
