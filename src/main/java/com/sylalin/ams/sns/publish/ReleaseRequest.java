/*
 * Builds the post request that publishes a chat post through create.xianliao on the newer host,
 * with the content, the images and a magazine id as the body. It sends the same method and fields
 * as PublishRequest given type 1, but without a type switch. setData must run before getPost,
 * which otherwise returns null. The response reports success only for a zero status with data that
 * parses as a JSON object.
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
 * 隐藏接口
 * @hide 隐藏接口
 *
 */
public class ReleaseRequest extends DefaultAmsRequest {
    private String postData;

    /**
     * 发表
     *
     * @param content
     *            内容
     * @param images
     *            图片
     * @param magazine_id
     *             杂志id
     */
    public void setData(String content, String images, int magazine_id) {
        StringBuffer postBuffer = new StringBuffer();
        postBuffer.append(AmsSession.appendRequestParam("content", content));
        postBuffer.append(AmsSession.appendRequestParam("images", images));
        postBuffer.append(AmsSession.appendRequestParam("magazine_id", magazine_id));
        // Removes the first character of the joined content, images and magazine_id parameters.
        postData = postBuffer.toString().substring(1);
    }

    @Override
    public String getRequestMethod() {
        return "create.xianliao";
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
     * 隐藏接口
     * @hide 隐藏接口
     *
     */
    public static final class ReleaseResponse extends GetBaseResponse {
        /**
         * Starts true and is cleared only inside parseFrom, so it reads true before any response
         * is parsed.
         */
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
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                Logger.i("getBaseContents().getData():" + getBaseContents().getData());
                try {
                    // 仅校验返回数据是否为合法 JSON
                    new JSONObject(getBaseContents().getData());
                } catch (JSONException e) {
                    // Invalid JSON marks failure even when the status was zero.
                    mIsSuccess = false;
                }
            }
        }
    }
}
