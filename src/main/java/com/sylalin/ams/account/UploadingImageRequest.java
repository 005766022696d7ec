/*
 * Uploads an image file for a user and parses the reply into UploadingImageContents. setData
 * builds the URL from the session's upload host plus a userid parameter and keeps the file path,
 * which getPost hands over in place of a form body under the "file" priority.
 * UploadingImageResponse reads the raw result text as JSON and copies the status, the id and the
 * two display addresses into its contents. UploadingAvatarRequest's response reuses the same
 * contents type.
 */
package com.sylalin.ams.account;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadingImageRequest extends DefaultAmsRequest {
    private String url;

    private String filePath;

    private Context mContext;

    public UploadingImageRequest(Context context) {
        this.mContext = context;
    }

    public void setData(String userid, String filePath) {
        StringBuffer sb = new StringBuffer();
        // No separator is stripped here, so the userid parameter follows the upload host exactly
        // as appendRequestParam writes it.
        sb.append(AmsSession.sAmsRequestHostUpload);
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
        // Logs under the empty request-method tag before returning the cached URL, which is null
        // before setData runs.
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

    public static final class UploadingImageResponse extends GetBaseResponse {

        /**
         * Only a JSONException clears this; a "fail" status is recorded in contents but leaves
         * getIsSuccess true, so a failed upload shows only through contents.getStatus().
         */
        private boolean mIsSuccess = true;

        private UploadingImageContents contents = new UploadingImageContents();

        public UploadingImageContents getContents() {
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
                JSONObject json1 = new JSONObject(amsResult.toString());
                String status = json1.getString("status");
                // On "fail", both status and msg receive the text "fail"; a status other than
                // "fail" or "success" leaves contents at their empty defaults.
                if (status.equals("fail")) {
                    contents.setStatus(status);
                    contents.setMsg(status);
                } else if (status.equals("success")) {
                    // "info" is JSON text inside a string and is parsed again; its "id" is
                    // required, and a missing one throws JSONException.
                    String info = json1.getString("info");
                    JSONObject info_object = new JSONObject(info);
                    String id = info_object.getString("id");
                    contents.setId(id);
                    contents.setStatus(status);
                    // showPic is required here, while a missing show or show1 key yields "".
                    JSONObject picObj = json1.getJSONObject("showPic");
                    contents.setShow(picObj.optString("show"));
                    contents.setShow1(picObj.optString("show1"));

                }
            } catch (JSONException e) {
                mIsSuccess = false;
            }
        }

    }

    /**
     * Holds upload results, with every field starting as an empty string, so the getters return ""
     * rather than null unless a setter is passed null.
     */
    public static final class UploadingImageContents extends Entry {
        private static final long serialVersionUID = -1421921010886256586L;

        private String status = "";

        private String msg = "";

        private String info = "";

        private String id = "";

        private String show = "";

        private String show1 = "";

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public String getShow1() {
            return show1;
        }

        public void setShow1(String show1) {
            this.show1 = show1;
        }

    }
}
