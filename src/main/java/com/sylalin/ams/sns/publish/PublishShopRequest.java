/*
 * Builds the post request that publishes a shopping thread under Bang.newthread, in one of two
 * forms. The first setData sends a priced item with content, condition, prices, city and picture
 * ids. The second sends a thread built from a product link, optionally tied to a helper id.
 * Whichever setData runs last replaces postData, so one request sends only one form. The response
 * only checks the status and that the data parses as a JSON object.
 */
package com.sylalin.ams.sns.publish;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幫買-发表请求
 * 
 * @hide 类已隐藏
 */
public class PublishShopRequest extends DefaultAmsRequest {

    private String postData;
    /**
     * Needed only by the link-based setData, which reads the current user id through it.
     */
    private Context mContext;
    private int mType;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     */
    public PublishShopRequest(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * 编辑发布数据
     * 
     * @param content
     *            内容
     * @param newLevel
     *            新度(见商场帖子接口文档)
     * @param originPrice
   *            购买价格
     * @param price
     *              闲聊价格
     * @param submitCity
     *              编辑城市
     * @param images 图片地址
     */
    public void setData(String content, int newLevel, int originPrice, int price, String submitCity, String images) {
        StringBuffer postBuffer = new StringBuffer();
        postBuffer.append(AmsSession.appendRequestParam("thread[content]", content));
        postBuffer.append(AmsSession.appendRequestParam("thread[new_level]", newLevel));
        postBuffer.append(AmsSession.appendRequestParam("thread[origin_price]", originPrice));
        // datatag is fixed at 16 for this priced form and at 14 for the link form.
        postBuffer.append(AmsSession.appendRequestParam("thread[datatag]", 16));
        postBuffer.append(AmsSession.appendRequestParam("thread[price]", price));
        postBuffer.append(AmsSession.appendRequestParam("thread[submit_city]", submitCity));
        postBuffer.append(AmsSession.appendRequestParam("pids", images));
        postData = postBuffer.toString().substring(1);
    }
    /**
     * 按商品链接编辑发布数据
     * @param bangId 帮帮id, 为 -1 时不传
     * @param producturl 商品url
     * @param content 内容
     */
    public void setData(int bangId, String producturl, String content) {
        StringBuffer postBuffer = new StringBuffer();
        postBuffer.append(AmsSession.appendRequestParam("thread[type]", 3));
        postBuffer.append(AmsSession.appendRequestParam("thread[datatag]", 14));
        // The user id is read from push user data through the context given to the constructor, at
        // the moment setData runs.
        postBuffer.append(AmsSession.appendRequestParam("thread[user_id]",PsPushUserData.getUserId(mContext)));
        postBuffer.append(AmsSession.appendRequestParam("thread[private_id]", 0));
        postBuffer.append(AmsSession.appendRequestParam("thread[share]", 0));
        // -1 means no helper id, and bangbang_id is then left out; for example, setData(-1, link,
        // text) sends only the thread fields, producturl and content.
        if (bangId != -1 ) {
            postBuffer.append(AmsSession.appendRequestParam("bangbang_id", bangId));
        }
        postBuffer.append(AmsSession.appendRequestParam("producturl", producturl));
        postBuffer.append(AmsSession.appendRequestParam("thread[content]", content));
        // Drops the first character of the joined parameters, as the other setData does.
        postData = postBuffer.toString().substring(1);
    }

    @Override
    public String getPriority() {
        return "high";
    }

    @Override
    public String getRequestMethod() {
        return "Bang.newthread";
    }


    @Override
    public String getUrl() {
        StringBuffer urlBuffer = new StringBuffer();
        // Unlike PublishRequest and the two Release requests, this one uses sAmsRequestHost rather
        // than sAmsRequestHostNew.
        urlBuffer.append(AmsSession.sAmsRequestHost);
        urlBuffer.append(AmsSession.sAmsRequestMethod);
        urlBuffer.append(getRequestMethod());
        return urlBuffer.toString();
    }

    @Override
    public String getPost() {
        return postData;
    }

    @Override
    public int getHttpMode() {
        return 1;
    }

    /**
     * 幫買-发表 请求 对应 响应
     * @hide 类已隐藏
     */
    public static final class PublishShopResponse extends GetBaseResponse {
        private boolean mIsSuccess = true;
        private int contents;

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        /**
         * 获取发布数据回传值
         * @return 发布后回传的数据
         */
        public int getContents() {
            return contents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            // Success needs a zero status and data that is a JSON object; nothing is read from
            // that object.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                Logger.i("getBaseContents().getData():" + getBaseContents().getData());
                try {
                    // 仅校验返回数据是否为合法 JSON
                    new JSONObject(getBaseContents().getData());
                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }
    }
}
