/*
 * Builds a request, method bang.getgoods, that asks the server for goods details for a product
 * URL, and parses the reply into a PublishData. setData must run first: it builds the full request
 * URL (host, method path, method name, then the url and type parameters) and stores it, so getUrl
 * returns null before that call. The request carries no body. The nested response starts out
 * successful and becomes false on a nonzero status or unreadable data; otherwise it copies the
 * content and pic fields.
 */
package com.sylalin.ams.sns.publish;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幫買-根据url抓去商品
 * @hide
 */
public class PublishGetGoodsRequest extends DefaultAmsRequest {

    /**
     * Holds the complete request URL, not the product URL passed to setData.
     */
    private String url ;
    public PublishGetGoodsRequest() {
    }

    /**
     * set data 
     * @param url url
     */
    public void setData(String url){
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(AmsSession.sAmsRequestHost);
        urlBuffer.append(AmsSession.sAmsRequestMethod);
        urlBuffer.append(getRequestMethod());
        urlBuffer.append(AmsSession.appendRequestParam("url", url));
        urlBuffer.append(AmsSession.appendRequestParam("type", 2));
        this.url = urlBuffer.toString();
    }
    
    @Override
    public String getRequestMethod() {
        return "bang.getgoods";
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
    
    /**
     * 幫買-根据url抓去商品 的 response
     * @hide 
     */
    public static final class PublishGetGoodsResponse extends GetBaseResponse {
        private boolean mIsSuccess = true;

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }
        private PublishData contents = new PublishData();
        /**
         * 返回数据
         * @return 抓取到的商品数据
         */
        public PublishData getContent(){
            return contents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            // A nonzero status marks failure and leaves contents as an empty PublishData, never
            // null.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            }else{
                try {
                    Logger.i("jsonArray data:"+getBaseContents().getData());
                    JSONObject dataObj = new JSONObject(getBaseContents().getData());
                    // optString yields an empty string when a key is absent, so a missing content
                    // or pic field does not fail the parse.
                    contents.setContent(dataObj.optString("content"));
                    contents.setPic(dataObj.optString("pic"));
                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }

    }

}
