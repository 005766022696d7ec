/*
 * Follows a Bang section by sending its mid as a GET parameter to feature.addtomagazine. The reply
 * status becomes a success flag plus a fixed Chinese message. setData must be called first,
 * because getUrl only returns the URL that setData built.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

/**
 * 关注帮帮专区
 */
public class BangJoinBangRequest extends DefaultAmsRequest {

    private String url;

    public void setData(int mid) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("mid", mid));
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
        return "feature.addtomagazine";
    }

    public static final class BangJoinBangResponse extends GetBaseResponse{

        private boolean mIsSuccess;
        private String mContent;

        public BangJoinBangResponse() {
            mIsSuccess = true;
            // Empty until parseFrom sets one of the two fixed messages.
            mContent = new String();
        }
        
        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public String getContent() {
            return mContent;
        }
        
        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            // Only the status is checked and the reply data is never read. Any non-zero status
            // means the follow failed, and the failure message is set alongside the flag.
            if(getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
                mContent = "关注失败";
            } else {
                mContent = "关注成功";
            }
        }
    }
}
