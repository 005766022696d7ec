/*
 * Builds the query URL for the bang.bangthreadessence call from page, fid and offsetid. setData
 * must run before getUrl, which otherwise logs and returns null.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.app.model.Logger;

public class BangThreadEssenceRequest extends DefaultAmsRequest {

    private String url;

    /**
     * The parameters follow the method name in the order page, fid, offsetid. Each call starts a
     * new buffer, so it replaces the earlier URL.
     */
    public void setData(int fid, int offsetid, int page) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("page", page));
        sb.append(AmsSession.appendRequestParam("fid", fid));
        sb.append(AmsSession.appendRequestParam("offsetid", offsetid));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "bang.bangthreadessence";
    }

    @Override
    public String getUrl() {
        Logger.i(getRequestMethod(), "getUrl():" + url);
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
}
