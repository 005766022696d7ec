/*
 * Requests the top threads for one magazine id through bang.bangthreadtop and parses each "list"
 * element into a BangTopData wrapped in a BangData. setData must run before getUrl. The response
 * stays successful only when the status is 0 and the JSON parses. The list is created in the
 * constructor, so getContents is never null and may hold entries added before a failure.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.bang.BangTopData;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangThreadTopRequest extends DefaultAmsRequest {

    private String url;

    /**
     * Only magazine_id is sent; a second call replaces the URL.
     */
    public void setData(int magazineId) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("magazine_id", magazineId));
        url = sb.toString();

    }

    public static final class BangThreadTopResponse extends GetBaseResponse {

        private ListEntry content;
        /**
         * Starts true and is only cleared.
         */
        private boolean mIsSuccess = true;

        public BangThreadTopResponse() {
            content = new ListEntry();
        }

        public ListEntry getContents() {
            return content;
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    String data = getBaseContents().getData();
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray array = jsonObject.optJSONArray("list");
                    // Each element becomes one BangData, in array order.
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws when an element is not an object. That ends the
                        // loop and clears success, while the entries already added stay in
                        // content.
                        JSONObject obj = array.getJSONObject(i);
                        BangData bangData = new BangData();
                        BangTopData topData = new BangTopData();
                        topData.setThreadId(obj.optInt("id"));
                        // The title and background come from "top_title" and "top_pic"; missing
                        // keys give "".
                        topData.setContent(obj.optString("top_title"));
                        topData.setBackground(obj.optString("top_pic"));
                        JSONObject userObj = obj.optJSONObject("user");
                        // A missing user is replaced by an empty object, so avatar and realname
                        // fall back to "".
                        if (userObj == null) {
                            userObj = new JSONObject();
                        }
                        topData.setAvatar(userObj.optString("avatar"));
                        topData.setRealname(userObj.optString("realname"));
                        bangData.setBangTopData(topData);
                        content.add(bangData);
                    }

                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }
    }

    @Override
    public String getRequestMethod() {
        return "bang.bangthreadtop";
    }

    @Override
    public String getUrl() {
        // Logs and returns the URL, which is null before setData.
        Logger.i(getRequestMethod(), "getUrl():" + url);
        return url;
    }

    @Override
    public String getPost() {
        // Null; the magazine id travels in the URL.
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
