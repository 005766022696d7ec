/*
 * Builds a login request for the "User.login" method. setData composes the endpoint URL from the
 * session host, the method prefix and the method name, and a form body of email and passwd, and
 * caches both for getUrl and getPost. Call setData first, since both getters return null until it
 * runs. The URL is fixed when setData runs, so later changes to the AmsSession host fields do not
 * reach it.
 */
package com.sylalin.ams.account;

import android.content.Context;

import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;

public class LoginGetRequest extends DefaultAmsRequest {
    private String url;
    private String postData;
    private Context mContext;

    public LoginGetRequest(Context context) {
        this.mContext = context;
    }

    public void setData(String userName, String passWord) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        url = sb.toString();
        StringBuffer post = new StringBuffer();
        post.append(AmsSession.appendRequestParam("email", userName));
        post.append(AmsSession.appendRequestParam("passwd", passWord));
        // drop the leading parameter separator
        postData = post.toString().substring(1);
    }

    @Override
    public String getRequestMethod() {
        return "User.login";
    }

    @Override
    public String getUrl() {
        return url;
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
}
