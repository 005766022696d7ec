/*
 * Holds one message record as plain fields: an owner user id, a string of user ids, user and talk
 * counts, the newest message id and intro, the intro text, content and picture, an illegality
 * code, a status and two time values. It only stores and returns values and checks none of them.
 */
package com.sylalin.app.data.message;

import com.sylalin.app.data.Entry;

public class MessageStationLettersEntry extends Entry {

    private static final long serialVersionUID = 1L;

    /**
     * The field names keep their underscore form and the accessors follow them (getUser_num,
     * setNew_msg_id), so any code that maps values by bean property name sees exactly these names.
     */
    private int userid;
    /**
     * The whole id list is one string, and its format is neither checked nor split here.
     */
    private String userid_list;
    private int user_num;
    private int talk_num;
    private int new_msg_id;
    private String new_intro;
    private String intro;
    private String content;
    private String content_pic;
    /**
     * Illegality and status are plain int codes with no range check; both read 0 until set.
     */
    private int illegality;
    private int status;
    /**
     * Both times are stored as int, not long, and are taken unchanged in whatever unit the caller
     * supplies.
     */
    private int create_time;
    private int update_time;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserid_list() {
        return userid_list;
    }

    public void setUserid_list(String userid_list) {
        this.userid_list = userid_list;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getTalk_num() {
        return talk_num;
    }

    public void setTalk_num(int talk_num) {
        this.talk_num = talk_num;
    }

    public int getNew_msg_id() {
        return new_msg_id;
    }

    public void setNew_msg_id(int new_msg_id) {
        this.new_msg_id = new_msg_id;
    }

    public String getNew_intro() {
        return new_intro;
    }

    public void setNew_intro(String new_intro) {
        this.new_intro = new_intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_pic() {
        return content_pic;
    }

    public void setContent_pic(String content_pic) {
        this.content_pic = content_pic;
    }

    public int getIllegality() {
        return illegality;
    }

    public void setIllegality(int illegality) {
        this.illegality = illegality;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }


}
