/*
 * Requests one page of follow notifications through a GET to message.getListOfAttention, paged by
 * offsetId. setData must be called first to build the URL. The nested response expects the data
 * field to be a bare JSON array and maps each object onto a MessageAttentionData, adding it to a
 * ListEntry in server order. getIsSuccess reports false when the status is non-zero or parsing
 * throws.
 */
package com.sylalin.ams.newmessage;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.message.MessageAttentionData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: ListOfAttentionRequest
 * @Description: 获得关注消息列表
 */
public class ListOfAttentionRequest extends DefaultAmsRequest {

    private String url;
    
    /**
     * Appends host, method prefix and method name, then offsetId. getUrl returns null until this
     * runs, and a second call replaces the previous URL.
     */
    public void setData(int offsetId) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("offsetId", offsetId));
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

    @Override
    public String getRequestMethod() {
        return "message.getListOfAttention";
    }
    
    /**
     * @ClassName: ListOfAttentionResponse
     * @Description: response
     */
    public static class ListOfAttentionResponse extends GetBaseResponse {
        
        private boolean mIsSuccess = true;
        /**
         * Created empty in the constructor, so getContents never returns null, even after a failed
         * parse.
         */
        private ListEntry mContents;

        public ListOfAttentionResponse() {
            mContents = new ListEntry();
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public ListEntry getContents() {
            return mContents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (this.getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    String data = this.getBaseContents().getData();
                    // A data string holding an object rather than an array throws here, leaving
                    // the list empty and success false.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                       JSONObject obj = array.optJSONObject(i);
                       MessageAttentionData entry = new MessageAttentionData();
                       // Through the opt accessors, absent numeric fields read as 0 and absent
                       // string fields as an empty string.
                       entry.setId(obj.optInt("id"));
                       entry.setShowMode(obj.optInt("showMode"));
                       entry.setIsFriend(obj.optInt("isFriend"));
                       entry.setContent(obj.optString("content"));
                       entry.setUserid(obj.optInt("userid"));
                       entry.setRealname(obj.optString("realname"));
                       entry.setAvatar(obj.optString("avatar"));
                       entry.setShowTime(obj.optString("showTime"));
                       entry.setMagazineId(obj.optInt("magazineId"));
                       mContents.add(entry);
                    }
                } catch (Exception e) {
                    mIsSuccess = false;
                }
            }
        }
    }

}
