/*
 * Serializable holder for a mall user's profile: two user ids, two order counts, a nick, an
 * avatar, three money fields and an about link, all kept as strings. Values go in and out only
 * through plain getters and setters, with no checking or conversion, so number-like fields keep
 * whatever text was set.
 */
package com.sylalin.app.data.mall.account;

import com.sylalin.app.data.Entry;

public class MallUserProfileEntry extends Entry {

    /**
     * Fixed serialization version; an instance written with Java serialization reads back only
     * while this value still matches.
     */
    private static final long serialVersionUID = 1L;
    private String aboutUrl;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUtanUserid() {
        return utanUserid;
    }

    public void setUtanUserid(String utanUserid) {
        this.utanUserid = utanUserid;
    }

    /**
     * Order counts are strings, so callers must parse them; null or non-numeric text is returned
     * as set.
     */
    public String getNumOrder() {
        return numOrder;
    }

    public void setNumOrder(String numOrder) {
        this.numOrder = numOrder;
    }

    public String getNumUnreadOrder() {
        return numUnreadOrder;
    }

    public void setNumUnreadOrder(String numUnreadOrder) {
        this.numUnreadOrder = numUnreadOrder;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFanliMoney() {
        return fanliMoney;
    }

    public void setFanliMoney(String fanliMoney) {
        this.fanliMoney = fanliMoney;
    }

    public String getExtractableMoney() {
        return extractableMoney;
    }

    public void setExtractableMoney(String extractableMoney) {
        this.extractableMoney = extractableMoney;
    }

    public String getExtractedMoney() {
        return extractedMoney;
    }

    public void setExtractedMoney(String extractedMoney) {
        this.extractedMoney = extractedMoney;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        this.aboutUrl = aboutUrl;
    }

    /**
     * Every field here starts as null until its setter is called, and no setter rejects null or
     * empty text.
     */
    private String userid;
    private String utanUserid;
    private String numOrder;
    private String numUnreadOrder;
    private String nick;
    private String avatar;
    private String fanliMoney;
    private String extractableMoney;
    private String extractedMoney;

}
