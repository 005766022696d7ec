/*
 * Unfollows a Bang section by sending its mid as a GET parameter to feature.removemagazine. The
 * reply status becomes a success flag plus a fixed Chinese message. setData must run before
 * getUrl, since the URL is only assembled there.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

/**
 * 离开帮帮专区
 */
public class BangLeaveBangRequest extends DefaultAmsRequest {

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
        return "feature.removemagazine";
    }

    public static final class BangLeaveBangResponse extends GetBaseResponse{

        private boolean mIsSuccess;
        private String mContent;

        public BangLeaveBangResponse() {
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
            // Only the status matters here; the reply data is not parsed. Any non-zero status
            // means the unfollow failed, and the failure text is set together with the flag.
            if(getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
                mContent = "取消关注失败";
            } else {
                mContent = "取消关注成功";
            }
        }
    }
}
