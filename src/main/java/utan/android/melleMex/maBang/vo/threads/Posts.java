/*
 * Holds one post within a thread, which points back to its thread through thread_id. It carries
 * the post's text, picture URLs, product and treasure links, and the posting User. Every field but
 * user is a String and no setter exists, so values arrive already filled and are only read through
 * getters.
 */
package utan.android.melleMex.maBang.vo.threads;

import utan.android.melleMex.person.model.user.User;

public class Posts {

	private String app;
	private String app_type;
	private String content;
	private String created;
	private String flash_id;
	private String flash_url;
	private String h_created;
	private String id;
	
	private String is_private;
	
	/**
	 * picurl and smallpicurl are kept as two separate strings here, whereas List keeps its sized
	 * pictures in a Newpicurl list.
	 */
	private String picurl;	
	private String pro_type;
	
	private String productid;
	private String producturl;
	private String smallpicurl;
	
	private String thread_id;
	private String treasureid;
	private String treasureurl;
	
	/**
	 * user_id is a plain string and user is the full object; nothing here keeps the two in step.
	 */
	private String user_id;
	
	private String version;
	private String web_ref;
	
	private User user;

	public String getId() {
		return id;
	}

	public String getThread_id() {
		return thread_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getContent() {
		return content;
	}
	public String getCreated() {
		return created;
	}
	public String getTreasureid() {
		return treasureid;
	}
	public String getProductid() {
		return productid;
	}
	
	public String getPicurl() {
		return picurl;
	}
	
	public String getSmallpicurl() {
		return smallpicurl;
	}
	
	
	public String getWeb_ref() {
		return web_ref;
	}
	public String getIs_private() {
		return is_private;
	}

	public String getApp_type() {
		return app_type;
	}

	public String getVersion() {
		return version;
	}
	public String getApp() {
		return app;
	}

	public String getFlash_id() {
		return flash_id;
	}

	public String getFlash_url() {
		return flash_url;
	}

	public String getTreasureurl() {
		return treasureurl;
	}

	public String getProducturl() {
		return producturl;
	}

	public String getPro_type() {
		return pro_type;
	}

	public User getUser() {
		return user;
	}

	public String getH_created() {
		return h_created;
	}
}
