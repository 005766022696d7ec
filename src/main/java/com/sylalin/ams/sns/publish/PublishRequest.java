/*
 * Builds a post request that publishes a chat, question, moment or micro-diary entry, choosing the
 * server method and the extra id parameter from one type code. setData must be called before
 * getUrl or getRequestMethod, because it sets mType, and mType picks the method name that getUrl
 * appends to the newer host. The body is form-style text made from the content, the images and,
 * depending on type, one id parameter. The response writes the returned bean count and thread id
 * into the PublishData handed to its constructor and turns that into a ThreadDetailData.
 */
package com.sylalin.ams.sns.publish;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.model.DataTypeTransformer;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闲聊-发表请求
 *
 */
public class PublishRequest extends DefaultAmsRequest {
    private String postData;
    /**
     * Type code from setData; the default 0 matches no branch in getRequestMethod.
     */
    private int mType;

    /**
     * 发表
     * @param type 类型
     * @param content 内容
     * @param images 图片
     * @param id id  问答-专家id ;  微日记-mood; 杂志-杂志id
     */
    public void setData(int type, String content, String images, int id) {
        mType = type;
        StringBuffer postBuffer = new StringBuffer();
        postBuffer.append(AmsSession.appendRequestParam("content", content));
        postBuffer.append(AmsSession.appendRequestParam("images", images));

        // Type 2 sends the id as invite_expert_id, 4 as mood and 1 as magazine_id; type 3 and any
        // other value add no id parameter.
        if (type == 2) {
            postBuffer.append(AmsSession.appendRequestParam("invite_expert_id",
                    id));
        } else if (type == 4) {
            postBuffer.append(AmsSession.appendRequestParam("mood", id));
        } else if (type == 1) {
            postBuffer.append(AmsSession.appendRequestParam("magazine_id", id));
        }

        // substring(1) drops the first character of the joined parameters, and it would throw
        // StringIndexOutOfBoundsException if the joined text were empty.
        postData = postBuffer.toString().substring(1);
    }

    @Override
    public String getPriority() {
        return "high";
    }

    @Override
    public String getRequestMethod() {
        // Stays empty for any type other than 1 to 4, which gives a URL that ends in the method
        // path alone.
        String requestMethod = "";
        if (mType == 2) {
            requestMethod = "create.question";
        } else if (mType == 3) {
            requestMethod = "create.shunjian";
        } else if (mType == 4) {
            requestMethod = "create.weiriji";
        } else if (mType == 1) {
            requestMethod = "create.xianliao";
        }
        return requestMethod;
    }

    @Override
    public String getUrl() {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(AmsSession.sAmsRequestHostNew);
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
     * 发表请求对应响应
     * 
     */
    public static final class PublishResponse extends GetBaseResponse {
        private boolean mIsSuccess = true;
        private ThreadDetailData contents;
        private PublishData publishData;
        private Context context;

        /**
         * 构造函数
         * @param context 上下文
         * @param data 发表的数据
         */
        public PublishResponse(Context context, PublishData data) {
            super();
            this.publishData = data;
            this.context = context;
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        /**
         * 获取单条闲聊或微日记的数据
         * @return 发表返回的数据
         */
        public ThreadDetailData getContents() {
            return contents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                Logger.i("getBaseContents().getData():"
                        + getBaseContents().getData());
                try {
                    JSONObject dataObj = new JSONObject(getBaseContents()
                            .getData());
                    contents = new ThreadDetailData();
                    // optInt gives 0 when add_udou or thread_id is missing; both values are
                    // written into the very PublishData object passed to the constructor.
                    publishData.setUdouCount(dataObj.optInt("add_udou"));
                    publishData.setThreadId(dataObj.optInt("thread_id"));
                    // contents stays null when the status is nonzero or the data is not a JSON
                    // object.
                    contents = DataTypeTransformer.transformThreadDetail(
                            context, publishData);
                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }
    }
}
