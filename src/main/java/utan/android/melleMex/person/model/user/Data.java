/*
 * Holds one user's profile: the User itself, an intro text, counts of friends, followings,
 * followers, favourites and skills, a follow flag and a city, each behind a plain getter and
 * setter. The counts are kept as strings, so readers must parse them before doing any arithmetic.
 */
package utan.android.melleMex.person.model.user;

public class Data {
	private String intro;
	private User user;
	private String friend_cnt;//好友数量
	private String following_cnt;//关注数量
	/**
	 * Follower count, text like the other counts; null until set.
	 */
	private String follower_cnt;
	private String fav_cnt;
	private String skill_cnt;
	/**
	 * Whether the current viewer follows this user; false until set.
	 */
	private boolean is_attention;
	private String lbs_city;
	
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getFriend_cnt() {
		return friend_cnt;
	}

	public void setFriend_cnt(String friend_cnt) {
		this.friend_cnt = friend_cnt;
	}

	public String getFollowing_cnt() {
		return following_cnt;
	}

	public void setFollowing_cnt(String following_cnt) {
		this.following_cnt = following_cnt;
	}

	public String getFollower_cnt() {
		return follower_cnt;
	}

	public void setFollower_cnt(String follower_cnt) {
		this.follower_cnt = follower_cnt;
	}

	public String getFav_cnt() {
		return fav_cnt;
	}

	public void setFav_cnt(String fav_cnt) {
		this.fav_cnt = fav_cnt;
	}

	public String getSkill_cnt() {
		return skill_cnt;
	}

	public void setSkill_cnt(String skill_cnt) {
		this.skill_cnt = skill_cnt;
	}

	public boolean isIs_attention() {
		return is_attention;
	}

	public void setIs_attention(boolean is_attention) {
		this.is_attention = is_attention;
	}

	public String getLbs_city() {
		return lbs_city;
	}

	public void setLbs_city(String lbs_city) {
		this.lbs_city = lbs_city;
	}
}
