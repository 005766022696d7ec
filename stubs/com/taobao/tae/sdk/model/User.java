// Stand-in for the Taobao TAE SDK: a Taobao user (no one is signed in here).
package com.taobao.tae.sdk.model;

public class User {
    public String id;
    public String nick;
    public String avatarUrl;
}
