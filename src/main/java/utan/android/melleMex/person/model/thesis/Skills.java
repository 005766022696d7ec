/*
 * Holds one Skills record: identifiers, category, timing, text, media and counter values, each as
 * a String, plus a list of Tags. It has no constructor and no setters, so every field stays null
 * unless set reflectively. Callers must therefore check each value for null before use.
 */
package utan.android.melleMex.person.model.thesis;

import java.util.ArrayList;

public class Skills {

	private String id;
	private String type;
	private String category_id;
	private String category_sub_id;
	private String category_sub_name;
	private String photo_update_time;
	private String create_time;
	private String title;
	private String detail;
	/**
	 * The counters below are Strings, so callers must parse them and allow for null or non-numeric
	 * text before doing arithmetic.
	 */
	private String comment_cnt;
	private String dislike_cnt;
	private String fav_cnt;
	private String generic_cnt;
	private String like_cnt;
	private String love_cnt;
	private String num_like;
	private String num_hits;
	private String reward_val;
	private String userid;
	private String intro;
	private String video;
	private String minipic;
	private String updated;
	/**
	 * Each Tags entry holds its own skill_id; nothing here checks that it matches this record's
	 * id.
	 */
	private ArrayList<Tags> tags;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_sub_id() {
		return category_sub_id;
	}

	public String getCategory_sub_name() {
		return category_sub_name;
	}

	public String getPhoto_update_time() {
		return photo_update_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public String getComment_cnt() {
		return comment_cnt;
	}

	public String getDislike_cnt() {
		return dislike_cnt;
	}

	public String getFav_cnt() {
		return fav_cnt;
	}

	public String getGeneric_cnt() {
		return generic_cnt;
	}

	public String getLove_cnt() {
		return love_cnt;
	}

	public String getNum_like() {
		return num_like;
	}

	public String getNum_hits() {
		return num_hits;
	}

	public String getReward_val() {
		return reward_val;
	}

	public String getUserid() {
		return userid;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's edits show up here.
	 */
	public ArrayList<Tags> getTags() {
		return tags;
	}

	public String getIntro() {
		return intro;
	}

	public String getVideo() {
		return video;
	}

	public String getMinipic() {
		return minipic;
	}

	public String getUpdated() {
		return updated;
	}

	public String getLike_cnt() {
		return like_cnt;
	}

}
