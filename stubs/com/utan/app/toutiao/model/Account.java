// Stand-in for the news module's sign-in result (com.utan.app.toutiao.model.Account): token and user.
package com.utan.app.toutiao.model;

import java.io.Serializable;

public class Account implements Serializable {

    private String YR_TOKEN;
    private User user;

    public String getYR_TOKEN() {
        return YR_TOKEN;
    }

    public void setYR_TOKEN(String YR_TOKEN) {
        this.YR_TOKEN = YR_TOKEN;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
