/*
 * Carries one user's profile fields, mostly as plain getters over private fields with no
 * constructor logic. A few counters, flags and lists have setters, so screens can change them in
 * place; the rest change only when the whole object is rebuilt or read back. Because the class is
 * Serializable, a copy written and read with Java serialization carries every field, including
 * those with no setter, and every object it references must be serializable too.
 */
package utan.android.melleMex.person.model.user;

import java.io.Serializable;
import java.util.ArrayList;

import utan.android.melleMex.movie.entity.picsEntity;

/**
 * Mostly read-only. Only the counts, coupons, is_open_movie, is_attention, movie_pics_content and
 * noreadcount have setters. All other fields keep whatever was written when the object was filled.
 */
public class User implements Serializable{
	/**
	 * The id is fixed, so serialized copies can still be read after compatible field changes.
	 * Changing it makes earlier streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The only numeric id here; every other identifier, such as domain or device_id, is held as a
	 * String.
	 */
	private int userid;
	private String email;
	private String realname;
	private String nickname;
	private String flagname;
	private String domain;
	private String vip;
	/**
	 * These int fields read 0 when never filled, so an absent value cannot be told apart from a
	 * real 0.
	 */
	private int level,identity,flag_identity,expert_status,wish_level,credit,category_id,category_sub_id,sex,star,server,dir;
	/**
	 * avatar, upload_time and intro are Strings returned as stored; intro here is separate from
	 * the intro field of Data.
	 */
	private String avatar,upload_time,intro;
	private int org_id;
	private String org_name,goodat;
	private int local_county_id,local_prov_id,local_city_id;
	private String local_name;
	private int happy_num;
	private String happy_say,happy_say_keyword,happysay_update_time;
	private int blood, htp;
	private String birthday,create_time,update_time,device_id,bgimg,lurkingvip;
	/**
	 * All of these counts are Strings, not ints, so a caller has to parse them, and a null or
	 * non-numeric value makes Integer.parseInt throw.
	 */
	private String user_receive_address,avatar4,maishou,newer,attest,fancount,giftcount,opinioncount,advicecount,articlecount,casecount,noreadcount;
	private String merchant_type;//1B2C(自营) 2CPS（婴爽联盟） 3其他
	/**
	 * ceap_level_intro starts as "" rather than null, unlike every other String here.
	 */
	private String islocalserver,ceap_level_intro="";
	private String exam_type,udoutongdesc,invitFriendUrl,babycount;//0无资格，1非正式员工，2员工，3主管，4店长，5区域经理
	/**
	 * The getter hands out this same list, so a caller that edits it edits this User. The list may
	 * be null.
	 */
	private ArrayList<Babysetting> babysetting;//宝宝的类别
	/**
	 * The same five counts also live on Data as separate fields; setting one here does not change
	 * a Data object's value, and setting it on Data does not change it here.
	 */
	private String friend_cnt;//好友数量
	private String following_cnt;//关注数量
	private String follower_cnt;
	private String fav_cnt;
	private String skill_cnt;
	private String coupons;//代金券
	private String lbs_city;//首次登录城市
	private int age;
	private boolean is_expert;
	private String zixunTelphone;//专家咨询通道电话
	 private String ulevel;  
	 private String manyidu;
	 /**
	  * 怀孕多少周
	  */
	 private String babytime;
	 
	/**
	 * A String flag, not a boolean, so callers compare its text; it reads null until set.
	 */
	private String is_open_movie;
	

	public String getIs_open_movie() {
		return is_open_movie;
	}

	public void setIs_open_movie(String is_open_movie) {
		this.is_open_movie = is_open_movie;
	}

	/**
	 * Coupons are text like the other counts, and the setter lets the value change without
	 * rebuilding the User.
	 */
	public String getCoupons() {
		return coupons;
	}

	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}

	/**
	 * A primitive boolean, so it reads false until set, and false cannot tell an unfollowed user
	 * from an unknown state.
	 */
	private boolean is_attention;
	/**
	 * The getter returns this same list, not a copy.
	 */
	private ArrayList<picsEntity> movie_pics_content;
	
	


	public  ArrayList<picsEntity> getMovie_pics_content() {
		return movie_pics_content;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list show up here; the list is also
	 * written on serialization, so its picsEntity elements must be Serializable or writeObject
	 * throws NotSerializableException.
	 */
	public  void setMovie_pics_content( ArrayList<picsEntity> movie_pics_content) {
		this.movie_pics_content = movie_pics_content;
	}

	/**
	 * Static accessor for the fixed id; it returns 1 whatever the instance, since serialVersionUID
	 * is a constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getUserid() {
		return userid;
	}

	public String getEmail() {
		return email;
	}

	public String getRealname() {
		return realname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFlagname() {
		return flagname;
	}

	public String getDomain() {
		return domain;
	}

	public String getVip() {
		return vip;
	}

	public int getLevel() {
		return level;
	}

	public int getIdentity() {
		return identity;
	}

	public int getFlag_identity() {
		return flag_identity;
	}

	public int getExpert_status() {
		return expert_status;
	}

	public int getWish_level() {
		return wish_level;
	}

	public int getCredit() {
		return credit;
	}

	public int getCategory_id() {
		return category_id;
	}

	public int getCategory_sub_id() {
		return category_sub_id;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getStar() {
		return star;
	}

	public int getServer() {
		return server;
	}

	public int getDir() {
		return dir;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUpload_time() {
		return upload_time;
	}

	public String getIntro() {
		return intro;
	}

	public int getOrg_id() {
		return org_id;
	}

	public String getOrg_name() {
		return org_name;
	}

	public String getGoodat() {
		return goodat;
	}

	public int getLocal_county_id() {
		return local_county_id;
	}

	public int getLocal_prov_id() {
		return local_prov_id;
	}

	public int getLocal_city_id() {
		return local_city_id;
	}

	public String getLocal_name() {
		return local_name;
	}

	public int getHappy_num() {
		return happy_num;
	}

	public String getHappy_say() {
		return happy_say;
	}

	public String getHappy_say_keyword() {
		return happy_say_keyword;
	}

	public String getHappysay_update_time() {
		return happysay_update_time;
	}

	public int getBlood() {
		return blood;
	}

	public int getHtp() {
		return htp;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getBgimg() {
		return bgimg;
	}

	public String getLurkingvip() {
		return lurkingvip;
	}

	public String getUser_receive_address() {
		return user_receive_address;
	}

	public String getAvatar4() {
		return avatar4;
	}

	public String getMaishou() {
		return maishou;
	}

	public String getNewer() {
		return newer;
	}

	public String getAttest() {
		return attest;
	}

	public String getFancount() {
		return fancount;
	}

	public String getGiftcount() {
		return giftcount;
	}

	public String getOpinioncount() {
		return opinioncount;
	}

	public String getAdvicecount() {
		return advicecount;
	}

	public String getArticlecount() {
		return articlecount;
	}

	public String getCasecount() {
		return casecount;
	}

	public String getNoreadcount() {
		return noreadcount;
	}

	/**
	 * noreadcount has a setter, so the unread count can be changed locally without refilling the
	 * whole User.
	 */
	public void setNoreadcount(String noreadcount) {
		this.noreadcount = noreadcount;
	}

	public String getMerchant_type() {
		return merchant_type;
	}

	public String getIslocalserver() {
		return islocalserver;
	}

	public String getCeap_level_intro() {
		return ceap_level_intro;
	}

	public String getExam_type() {
		return exam_type;
	}

	public String getUdoutongdesc() {
		return udoutongdesc;
	}

	public String getInvitFriendUrl() {
		return invitFriendUrl;
	}

	public String getBabycount() {
		return babycount;
	}

	/**
	 * Babysetting elements are serialized with the User, so they must be Serializable for a User
	 * holding a non-null list to be written.
	 */
	public ArrayList<Babysetting> getBabysetting() {
		return babysetting;
	}

	public String getFriend_cnt() {
		return friend_cnt;
	}

	/**
	 * The setters for the five counts store the new text as given; nothing checks that it parses
	 * as a number.
	 */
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

	public String getLbs_city() {
		return lbs_city;
	}

	/**
	 * Reads 0 when age was never filled.
	 */
	public int getAge() {
		return age;
	}

	public boolean isIs_expert() {
		return is_expert;
	}

	public String getZixunTelphone() {
		return zixunTelphone;
	}

	public String getUlevel() {
		return ulevel;
	}

	public String getManyidu() {
		return manyidu;
	}

	public String getBabytime() {
		return babytime;
	}

	public boolean isIs_attention() {
		return is_attention;
	}

	/**
	 * Lets a follow or unfollow be shown on this User without fetching it again.
	 */
	public void setIs_attention(boolean is_attention) {
		this.is_attention = is_attention;
	}

}
