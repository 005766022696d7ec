/*
 * Builds a parameterless GET request for bang.bangListOfPost, with no response class of its own.
 * Unlike the other requests here it takes its host from sAmsRequestHostNew, and setData must run
 * before getUrl returns a URL.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;

/**
 * 帮帮列表帖子列表
 */
public class BangListOfPostRequest extends DefaultAmsRequest {

    private String url;

    public void setData() {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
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
        return "bang.bangListOfPost";
    }
}
