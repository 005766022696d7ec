/*
 * Holds one thread entry from a thread listing: its own text, picture and product fields, the
 * Posts that reply to it, and the User who posted it. Every field except the two lists and the
 * User is a String, so counts, flags and times come out as text, and a caller must parse them and
 * cope with null. No setter or constructor is declared, so once the object is filled it is only
 * read through its getters. The class name matches java.util.List, so a file that needs both must
 * write one of them fully qualified.
 */
package utan.android.melleMex.maBang.vo.threads;

import java.util.ArrayList;

import utan.android.melleMex.person.model.user.User;

public class List {

	private String id;
	private String h_created;
	private String picurl;
	// 高清图片
	private ArrayList<Newpicurl> newpicurl;
	private String content;
	private String orig_content;
	private String replies;
	private String user_id;
	private String is_private;
	private String tag;
	private String created;
	private String updated;
	private String datatag;
	private String clicks;
	private String mood_pic;
	
	private String userlevel;
	private String local_city_id;
	private String babybirthday;
	private String hot;
	private String fromterm;
	private String version;
	private String last_comment_time;
	
	private String status;
    private String private_bang;
    private String photo_update_time;
    
    private String flash_id;
	private String goods_id;
	private String type;
	
	private String producturl;
	private String productid;
	private String treasureurl;
	private String treasureid;
	private String sort;
	// 妈帮
	private String bangbang_logo;
	private String bangbang_id;
	
	private String thread_type;
	private String is_redirect_mellemex;
	private String url;
	private String newer;
	
	private String app_type;
	
	private String pro_type;
	
	
	/**
	 * Replies to this thread, each with its own User. Like newpicurl, this list is null until it
	 * is set.
	 */
	private ArrayList<Posts> posts;
	/**
	 * The thread's author as a whole User, kept alongside the plain user_id string. Nothing here
	 * checks that the two agree.
	 */
	private User user;

	
	public String getId() {
		return id;
	}
	
	public String getType() {
		return type;
	}
	public String getH_created() {
		return h_created;
	}
	public String getPicurl() {
		return picurl;
	}

	/**
	 * Returns the list object itself, not a copy, so a caller that adds or removes pictures
	 * changes this thread too.
	 */
	public ArrayList<Newpicurl> getNewpicurl() {
		return newpicurl;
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
	
	/**
	 * Hands out the same posts list the object holds, so any change made through it is seen by
	 * every later call.
	 */
	public ArrayList<Posts> getPosts() {
		return posts;
	}

}
