/*
 * Builds a bang.manager URL carrying the type, bang_id, skill_id and thread_id from a
 * BangManagerData. The nested response checks only the reply status: 0 keeps success, anything
 * else clears it, and no data is parsed.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.bang.BangThreadManagerData;

/**
 * 邦主操作接口
 */
public class BangThreadManagerRequest extends DefaultAmsRequest {
    private String url;

    /**
     * All four values come from the data object's getters. setData must run before getUrl, which
     * returns null until then and logs nothing in this class.
     */
    public void setData(BangThreadManagerData.BangManagerData data) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("type", data.getType()));
        sb.append(AmsSession.appendRequestParam("bang_id", data.getBang_id()));
        sb.append(AmsSession.appendRequestParam("skill_id", data.getSkill_id()));
        sb.append(AmsSession.appendRequestParam("thread_id", data.getThread_id()));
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
        return "bang.manager";
    }

    public static final class BangThreadManagerResponse extends GetBaseResponse {

        /**
         * Starts true, so failure is reported only after parseFrom sees a nonzero status.
         */
        private boolean mIsSuccess = true;

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);

            getBaseContents().getMsg();
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            }
        }
    }
}
