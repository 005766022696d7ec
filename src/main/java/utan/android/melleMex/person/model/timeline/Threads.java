/*
 * Holds one thread: its own text, status, counters, media and link fields as Strings, a User, a
 * list of Posts and a list of Newpicurl. Content reaches it through getThreads, and each Posts in
 * its list holds its own User. No setters or constructor exist, so every field is set reflectively
 * or stays null.
 */
package utan.android.melleMex.person.model.timeline;

import java.util.ArrayList;

import utan.android.melleMex.maBang.vo.threads.Newpicurl;
import utan.android.melleMex.person.model.user.User;

public class Threads {

	private String id;
	private String type;
	private String picurl;
	private String content;
	/**
	 * content and orig_content are stored separately; no code here derives one from the other.
	 */
	private String orig_content;
	/**
	 * replies and clicks are counts held as Strings, so callers must parse them and handle null or
	 * non-numeric text.
	 */
	private String replies;
	private String user_id;
	private String is_private;
	private String tag;
	private String created;
	private String updated;
	private String datatag;
	private String clicks;
	private String mood_pic;
	private String producturl;
	private String productid;
	private String treasureurl;
	private String treasureid;
	private String version;

	private String local_city_id;
	private String hot;
	private String fromterm;
	private String is_redirect_mellemex;
	private String url;
	/**
	 * This User belongs to the thread and is separate from the User held by each Posts entry.
	 */
	private User user;
	private String flash_id;
	private String pro_type;
	private String bangbang_id;
	private String bangbang_logo;

	/**
	 * babybirthday, sort and the fields below are plain Strings too; none is converted or checked
	 * here.
	 */
	private String babybirthday;
	private String sort;

	private String last_comment_time;
	private String thread_type;
	private String newer;
	private String userlevel;
	private String status;
	private String goods_id;
	private String private_bang;
	private String photo_update_time;
	/**
	 * getPosts returns this list itself, so adding or removing entries through it changes this
	 * thread.
	 */
	private ArrayList<Posts> posts;
	private String app_type;

	/**
	 * Typed by Newpicurl from another package, so changes to that class reach this one.
	 */
	private ArrayList<Newpicurl> newpicurl;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getContent() {
		return content;
	}

	public String getOrig_content() {
		return orig_content;
	}

	public String getReplies() {
		return replies;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getIs_private() {
		return is_private;
	}

	public String getTag() {
		return tag;
	}

	public String getCreated() {
		return created;
	}

	public String getUpdated() {
		return updated;
	}

	public String getDatatag() {
		return datatag;
	}

	public String getClicks() {
		return clicks;
	}

	public String getMood_pic() {
		return mood_pic;
	}

	public String getProducturl() {
		return producturl;
	}

	public String getProductid() {
		return productid;
	}

	public String getTreasureurl() {
		return treasureurl;
	}

	public String getTreasureid() {
		return treasureid;
	}

	public String getSort() {
		return sort;
	}

	public String getUserlevel() {
		return userlevel;
	}

	public String getLocal_city_id() {
		return local_city_id;
	}

	public String getBabybirthday() {
		return babybirthday;
	}

	public String getHot() {
		return hot;
	}

	public String getFromterm() {
		return fromterm;
	}

	public String getVersion() {
		return version;
	}

	public String getLast_comment_time() {
		return last_comment_time;
	}

	public String getStatus() {
		return status;
	}

	public String getPrivate_bang() {
		return private_bang;
	}

	public String getPhoto_update_time() {
		return photo_update_time;
	}

	public String getFlash_id() {
		return flash_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getApp_type() {
		return app_type;
	}

	public String getThread_type() {
		return thread_type;
	}

	public String getNewer() {
		return newer;
	}

	public String getPro_type() {
		return pro_type;
	}

	public String getBangbang_logo() {
		return bangbang_logo;
	}

	public String getBangbang_id() {
		return bangbang_id;
	}

	public String getIs_redirect_mellemex() {
		return is_redirect_mellemex;
	}

	public String getUrl() {
		return url;
	}

	public User getUser() {
		return user;
	}

	public ArrayList<Posts> getPosts() {
		return posts;
	}

	/**
	 * Returns the same list object, or null when nothing set it.
	 */
	public ArrayList<Newpicurl> getNewpicurl() {
		return newpicurl;
	}

}
