// Stand-in for the Taobao TAE SDK: the Taobao session, never signed in.
package com.taobao.tae.sdk.model;

public class Session {

    public boolean isLogin() {
        return false;
    }

    public String getUserId() {
        return null;
    }

    public long getLoginTime() {
        return 0;
    }

    public User getUser() {
        return null;
    }
}
