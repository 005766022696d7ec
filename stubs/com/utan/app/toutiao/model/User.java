// Stand-in for the news module's user model (com.utan.app.toutiao.model.User).
package com.utan.app.toutiao.model;

import java.io.Serializable;

public class User implements Serializable {

    private String avatar;
    private String realname;
    private int sex;
    /** 1 when the user has chosen a name. */
    private int nameExists;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getNameExists() {
        return nameExists;
    }

    public void setNameExists(int nameExists) {
        this.nameExists = nameExists;
    }
}
