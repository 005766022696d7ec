/*
 * Holds one post inside a Threads object: text, timing, image and link URLs, product and treasure
 * references, app details and a nested User. Every field is a String except user. Only getters
 * exist, so values can be set only reflectively and otherwise stay null.
 */
package utan.android.melleMex.person.model.timeline;

import utan.android.melleMex.person.model.user.User;

public class Posts {
	private String id;
	private String thread_id;
	private String content;
	private String user_id;
	/**
	 * created and h_created are both kept as raw Strings; nothing here parses them or converts one
	 * into the other.
	 */
	private String created;
	private String treasureid;
	private String productid;
	private String picurl;
	private String smallpicurl;
	private String web_ref;
	/**
	 * is_private is text, not a boolean, so callers compare or parse it themselves.
	 */
	private String is_private;
	private String app_type;
	private String version;
	private String app;
	private String flash_id;
	private String flash_url;
	private String treasureurl;
	private String producturl;
	private String pro_type;
	/**
	 * getUser returns this nested object directly, so a caller's edits change it here.
	 */
	private User user;
	private String h_created;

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
