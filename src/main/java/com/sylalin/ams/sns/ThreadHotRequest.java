/*
 * Builds the GET URL for the hot thread list, paged by a next cursor and a refresh value passed as
 * strings. setData must run before getUrl, which logs the stored URL under the method name and
 * returns it.
 */
package com.sylalin.ams.sns;

import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.app.model.Logger;

public class ThreadHotRequest extends DefaultAmsRequest {

    public static final String TYPE_DATA = "data";

    public static final String TYPE_NEW = "new";

    public static final boolean IS_REFRESH_FALSE = false;

    public static final boolean IS_REFRESH_TRUE = true;

    private String url;

    /**
     * Each call replaces url. The parameters are appended in the order next, then refresh, each
     * through AmsSession.appendRequestParam.
     */
    public void setData(String next, String refresh) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("next", next));
        sb.append(AmsSession.appendRequestParam("refresh", refresh));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {

        return "threadlist.hot";
    }

    @Override
    public String getUrl() {
        // Logs on every call, so a URL that was never set shows up in the log as null.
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
