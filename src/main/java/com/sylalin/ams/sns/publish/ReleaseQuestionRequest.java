/*
 * Builds the post request that puts a question to an expert through Create.question on the newer
 * host, with the content, the images and the invited expert id as the body. setData must run
 * before getPost, which otherwise returns null. The response carries no payload: success means a
 * zero status and data that parses as a JSON object.
 */
package com.sylalin.ams.sns.publish;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家问答--发表请求
 *
 * @hide (隐藏)
 */
public class ReleaseQuestionRequest extends DefaultAmsRequest {
    private String postData;

    /**
     * 发表
     *
     * @param content        内容
     * @param images         图片
     * @param invite_expert_id 专家id
     */
    public void setData(String content, String images, int invite_expert_id) {
        // Parameters are appended in a fixed order (content, images, invite_expert_id), and the
        // first character of the joined text is then removed.
        StringBuffer postBuffer = new StringBuffer();
        postBuffer.append(AmsSession.appendRequestParam("content", content));
        postBuffer.append(AmsSession.appendRequestParam("images", images));
        postBuffer.append(AmsSession.appendRequestParam("invite_expert_id", invite_expert_id));
        postData = postBuffer.toString().substring(1);
    }


    @Override
    public String getRequestMethod() {
        // Same method as PublishRequest with type 2, spelled here with a capital C.
        return "Create.question";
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

    @Override
    public String getPriority() {
        return "high";
    }

    /**
     * 专家问答请求对应响应
     *
     * @hide (隐藏)
     */
    public static final class ReleaseQuestionResponse extends GetBaseResponse {
        private boolean mIsSuccess = true;

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        /**
         * 获取发布成功接口
         * 没有返回信息
         *
         * @return 发布后回传的数据
         */
        public String getContents() {
            return "";
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            // Any nonzero status fails at once; the data is then neither logged nor checked.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                Logger.i("getBaseContents().getData():" + getBaseContents().getData());
                try {
                    // 仅校验返回数据是否为合法 JSON
                    new JSONObject(getBaseContents().getData());
                } catch (JSONException e) {
                    // Data that is not a JSON object, such as a JSON array or plain text, also
                    // marks failure.
                    mIsSuccess = false;
                }
            }
        }
    }
}
