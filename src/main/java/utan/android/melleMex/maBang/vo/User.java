/*
 * Holds one user's profile as public fields, each also reachable through a getter and setter that
 * reads or writes it directly with no checks or conversion. Strings mostly default to empty and
 * ints to 0, so a new User yields non-null text for them, while mBabySetting starts null. It
 * extends Entry and declares its own serialVersionUID. Accessor names mirror the field names as
 * they stand, which gives forms like getFlag_identity and getmBabySetting.
 */
package utan.android.melleMex.maBang.vo;

import com.sylalin.app.data.Entry;

public class User extends Entry {
	private static final long serialVersionUID = 1L;
	public String intro = ""; // 基本信息、自我介绍
	public String is_manager = ""; // 是否是管理员
	/**
	 * Coordinates are kept as text; parse them before any arithmetic, and expect an empty string
	 * when unset.
	 */
	public String lat = ""; // 地理坐标纬度
	public String lng = ""; // 地理坐标经度
	public String birthday = ""; // 出生年月日
	public String userid = "";
	public String realname = ""; // 真实姓名
	public String nickname = ""; // 用户名 派豆的昵称，不能和Ucar相同
	public String flagname = ""; // 用户标识 是为了登陆更加多样
	public String domain = ""; // 个性化域名
	public String avatar = ""; // 头像URL
	public String deviceid = "";
	public String babytime = ""; // 宝宝时间
	public int sex = 0; // 性别 1：女 0：男
	/**
	 * Unlike the other text fields this starts non-empty, so an unset title is never blank.
	 */
	public String title = "备孕"; // 怀孕阶段主题 头衔
	public int attest = 0; // 用户等级 头衔对应死数字
	public boolean isVip = false; // 是否是VIP
	public boolean isNewer = false; // 是否是新注册用户
	/**
	 * No initializer, so Java's default of 0 applies.
	 */
	public int coupons; // 优惠券的数目
	public int maishou = 0; // 该问题用户被标记为有效问题次数

	public int star = 0; // 星级对应数字
	/**
	 * Starts as "0" to match star's default, but the two are stored separately and nothing keeps
	 * them in step later.
	 */
	public String strstar = "0"; // 星级名称

	public String vip = ""; // VIP等级 对应数字0：非VIP
	public String local_name = ""; // 所在地
	/**
	 * Independent of the vip string above; setting one leaves the other unchanged.
	 */
	public int level = 0; // 会员等级 string版VIP等级0：非VIP

	public int identity = 0; // 身份
	public int flag_identity = 0; // 用户身份标示
	public int expert_status = 0; // 是否为专家
	public int wish_level = 0; // 许愿等级
	public int credit = 0; // 积分
	public String email = ""; // 新增 邮箱
	public String honor = ""; // 新增 荣誉

	public int getLevel() {
		return level;
	}

	/**
	 * Stores any int as given, negatives included; callers own the range.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getFlag_identity() {
		return flag_identity;
	}

	public void setFlag_identity(int flag_identity) {
		this.flag_identity = flag_identity;
	}

	public int getExpert_status() {
		return expert_status;
	}

	public void setExpert_status(int expert_status) {
		this.expert_status = expert_status;
	}

	public int getWish_level() {
		return wish_level;
	}

	public void setWish_level(int wish_level) {
		this.wish_level = wish_level;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	/**
	 * Stays null until setmBabySetting is called, unlike the defaulted fields above.
	 */
	public BabySetting mBabySetting;

	public String getUserid() {
		return userid;
	}

	/**
	 * Accepts null, which replaces the empty default, so getUserid can return null after this; the
	 * other String setters behave the same way.
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFlagname() {
		return flagname;
	}

	public void setFlagname(String flagname) {
		this.flagname = flagname;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getBabytime() {
		return babytime;
	}

	public void setBabytime(String babytime) {
		this.babytime = babytime;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAttest() {
		return attest;
	}

	public void setAttest(int attest) {
		this.attest = attest;
	}

	/**
	 * Reads the boolean isVip field, not the vip string.
	 */
	public boolean isVip() {
		return isVip;
	}

	/**
	 * Overloaded with setVip(String): a boolean argument sets isVip, a String sets vip, and
	 * neither call touches the other field or level.
	 */
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public boolean isNewer() {
		return isNewer;
	}

	public void setNewer(boolean isNewer) {
		this.isNewer = isNewer;
	}

	public int getCoupons() {
		return coupons;
	}

	public void setCoupons(int coupons) {
		this.coupons = coupons;
	}

	public int getMaishou() {
		return maishou;
	}

	public void setMaishou(int maishou) {
		this.maishou = maishou;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getStrstar() {
		return strstar;
	}

	public void setStrstar(String strstar) {
		this.strstar = strstar;
	}

	public String getVip() {
		return vip;
	}

	/**
	 * Writes only the vip text; setVip(true) resolves to the boolean overload instead.
	 */
	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getLocal_name() {
		return local_name;
	}

	public void setLocal_name(String local_name) {
		this.local_name = local_name;
	}

	/**
	 * Can return null, since mBabySetting has no initializer.
	 */
	public BabySetting getmBabySetting() {
		return mBabySetting;
	}

	public void setmBabySetting(BabySetting mBabySetting) {
		this.mBabySetting = mBabySetting;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIs_manager() {
		return is_manager;
	}

	public void setIs_manager(String is_manager) {
		this.is_manager = is_manager;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

}
