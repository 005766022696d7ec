/*
 * Holds one user's profile as a plain bean. Each private field has a getter and setter that store
 * or return the value unchanged, with no validation, defaults or derived values. Boxed fields read
 * null until set, while the primitive isMengzhu reads 0. Nested objects (Baby, PassPort,
 * ListEntry) are held by reference, and their getters return that same object. Fields that look
 * related, such as mVip and mIsVip, the level fields, the category ids, and mBaby, mBabys and
 * mBabycount, are stored independently, so updating one never updates another.
 */
package com.sylalin.app.data;

public class User extends Entry {
	/**
	 * Java serialization checks this number; changing it makes instances serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 8899572398200533463L;
	private String mUserId;
	private String mEMail;
	private String mRealName;
	private String mNickName;
	private Integer mIdentity;
	private String mFlagName;
	private Integer mFlagIdentity;
	private Integer mAttest;
	private Integer mExpertStatus;
	private Integer mMerchantType;
	private String mDomain;
	/**
	 * mVip is a String and mIsVip is a Boolean; they are separate fields, and setting one leaves
	 * the other as it was.
	 */
	private String mVip;
	private Boolean mIsVip;
	/**
	 * mLevel, mWishLevel and mULevel are stored separately; none is computed from another.
	 */
	private Integer mLevel;
	private Integer mWishLevel;
	private Integer mCredit;
	private Integer mSex;
	private Integer mStar;
	private String mAvatar;
    private String mAvatar4;
	private String mIntro;
	private String mOrgId;
	private String mOrgName;
	private String mBirthday;
	/**
	 * Typed Boolean despite its name, unlike the Integer loveCnt in ThreadDetailData, so it holds
	 * true, false or null rather than a count.
	 */
	private Boolean mLoveCnt;
	private String mLbsCity;
	private Boolean mIsAttention;
	private Integer mFeedsNum;
	private Integer mScore;
	private String mLocalName;
	private String mUdoutongDesc;
	private String mInvitFriendUrl;
	private String mDayimaInvitFriendUrl;
	
	private String mBabyTime;
	/**
	 * Not updated by setBaby or setBabys; keeping it in step with mBabys is left to the caller.
	 */
	private Integer mBabycount;
	private Integer mCoupons;
	/**
	 * A primitive int, so it reads 0 when never set, while the boxed fields around it read null.
	 */
	private int isMengzhu;
	private String mDayimaInvitFriendUrlAndroid;
	/**
	 * mCategoryId, mCategorySubId and category (declared further down) are three separate values,
	 * each with its own accessors.
	 */
	private Integer mCategoryId;
	private Integer mCategorySubId;
	/**
	 * A single Baby held by reference; getBaby returns the same object, so changes made through it
	 * show up in this User.
	 */
	private Baby mBaby;
	private Boolean mIsNewer;
	private Integer mULevel;
	
	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	
	public Integer getCoupons() {
		return mCoupons;
	}

	public void setCoupons(Integer coupons) {
		this.mCoupons = coupons;
	}
	
	public String getEMail() {
		return mEMail;
	}

	public void setEMail(String EMail) {
		this.mEMail = EMail;
	}

	public String getRealName() {
		return mRealName;
	}

	public void setRealName(String realName) {
		this.mRealName = realName;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public String getFlagName() {
		return mFlagName;
	}

	public void setFlagName(String flagName) {
		this.mFlagName = flagName;
	}

	public String getDomain() {
		return mDomain;
	}

	public void setDomain(String domain) {
		this.mDomain = domain;
	}

	public String getVip() {
		return mVip;
	}

	public void setVip(String vip) {
		this.mVip = vip;
	}

	public Boolean getIsVip() {
		return mIsVip;
	}

	public void setIsVip(Boolean isVip) {
		this.mIsVip = isVip;
	}

	public Integer getLevel() {
		return mLevel;
	}

	public void setLevel(Integer level) {
		this.mLevel = level;
	}

	public Integer getIdentity() {
		return mIdentity;
	}

	public void setIdentity(Integer identity) {
		this.mIdentity = identity;
	}

	public Integer getFlagIdentity() {
		return mFlagIdentity;
	}

	public void setFlagIdentity(Integer flagIdentity) {
		this.mFlagIdentity = flagIdentity;
	}

	public Integer getExpertStatus() {
		return mExpertStatus;
	}

	public void setExpertStatus(Integer expertStatus) {
		this.mExpertStatus = expertStatus;
	}

	public Integer getWishLevel() {
		return mWishLevel;
	}

	public void setWishLevel(Integer wishLevel) {
		this.mWishLevel = wishLevel;
	}

	public Integer getCredit() {
		return mCredit;
	}

	public void setCredit(Integer credit) {
		this.mCredit = credit;
	}

	public Integer getSex() {
		return mSex;
	}

	public void setSex(Integer sex) {
		this.mSex = sex;
	}

	public Integer getStar() {
		return mStar;
	}

	public void setStar(Integer star) {
		this.mStar = star;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String avatar) {
		this.mAvatar = avatar;
	}

	public String getIntro() {
		return mIntro;
	}

	public void setIntro(String intro) {
		this.mIntro = intro;
	}

	public String getOrgId() {
		return mOrgId;
	}

	public void setOrgId(String orgId) {
		this.mOrgId = orgId;
	}
	
	/**
	 * Declared between methods; Java lets accessors above or below use it wherever it sits.
	 */
	private String mIsOpenAccount; // 是否开户
	
	public String getIsOpenAccount() {
		return mIsOpenAccount;
	}

	public void setIsOpenAccount(String isOpenAccount) {
		this.mIsOpenAccount = isOpenAccount;
	}

	public String getOrgName() {
		return mOrgName;
	}

	public void setOrgName(String orgName) {
		this.mOrgName = orgName;
	}

	public String getLocalName() {
		return mLocalName;
	}

	public void setLocalName(String localName) {
		this.mLocalName = localName;
	}

	/**
	 * Reads mMaiShou, which is declared further down; field order does not matter to method
	 * bodies.
	 */
	public Integer getMaiShou() {
		return mMaiShou;
	}

	public void setMaiShou(Integer maiShou) {
		this.mMaiShou = maiShou;
	}

	public Integer getAttest() {
		return mAttest;
	}

	public void setAttest(Integer attest) {
		this.mAttest = attest;
	}

	public Integer getMerchantType() {
		return mMerchantType;
	}

	public void setMerchantType(Integer merchantType) {
		this.mMerchantType = merchantType;
	}

	public Integer getScore() {
		return mScore;
	}

	public void setScore(Integer score) {
		this.mScore = score;
	}

	/**
	 * Uses an "is" prefix but returns a boxed Boolean, so the result can be null.
	 */
	public Boolean isIsLocalServer() {
		return mIsLocalServer;
	}

	public void setIsLocalServer(Boolean isLocalServer) {
		this.mIsLocalServer = isLocalServer;
	}

	public String getUdoutongDesc() {
		return mUdoutongDesc;
	}

	public void setUdoutongDesc(String mUdoutongDesc) {
		this.mUdoutongDesc = mUdoutongDesc;
	}

	public String getInvitFriendUrl() {
		return mInvitFriendUrl;
	}

	public void setInvitFriendUrl(String invitFriendUrl) {
		this.mInvitFriendUrl = invitFriendUrl;
	}

	private Integer mMaiShou; // 卖售标识
	private Boolean mIsLocalServer;

	public String getYRToken() {
		return mYRToken;
	}

	/**
	 * The parameter name differs from the field's, but the value is stored as given.
	 */
	public void setYRToken(String rYToken) {
		mYRToken = rYToken;
	}

	/**
	 * Stored exactly as passed in, with no copy or check.
	 */
	private String mYRToken;

	public Baby getBaby() {
		return mBaby;
	}

	public void setBaby(Baby baby) {
		this.mBaby = baby;
	}

	/**
	 * Held by reference like mBaby; getPassPort returns the same object.
	 */
	private PassPort mPassPort;

	public PassPort getPassPort() {
		return mPassPort;
	}

	public void setPassPort(PassPort passPort) {
		this.mPassPort = passPort;
	}

	public String getDayimaInvitFriendUrl() {
		return mDayimaInvitFriendUrl;
	}

	public void setDayimaInvitFriendUrl(String dayimaInvitFriendUrl) {
		this.mDayimaInvitFriendUrl = dayimaInvitFriendUrl;
	}

	public String getDayimaInvitFriendUrlAndroid() {
		return mDayimaInvitFriendUrlAndroid;
	}

	public void setDayimaInvitFriendUrlAndroid(String dayimaInvitFriendUrlAndroid) {
		this.mDayimaInvitFriendUrlAndroid = dayimaInvitFriendUrlAndroid;
	}

	public Integer getBabycount() {
		return mBabycount;
	}

	public void setBabycount(Integer babycount) {
		this.mBabycount = babycount;
	}

	public String getBabyTime() {
		return mBabyTime;
	}

	public void setBabyTime(String babyTime) {
		this.mBabyTime = babyTime;
	}

	public Boolean getIsNewer() {
		return mIsNewer;
	}

	public void setIsNewer(Boolean mIsNewer) {
		this.mIsNewer = mIsNewer;
	}

	public int getIsMengzhu() {
		return isMengzhu;
	}

	public void setIsMengzhu(int isMengzhu) {
		this.isMengzhu = isMengzhu;
	}

	public Integer getULevel() {
		return mULevel;
	}

	public void setULevel(Integer uLevel) {
		this.mULevel = uLevel;
	}

	private String babyStatus;

	public String getBabyStatus() {
		return babyStatus;
	}

	public void setBabyStatus(String babyStatus) {
		this.babyStatus = babyStatus;
	}

	private String mBgImg;

	public String getBgImg() {
		return mBgImg;
	}

	public void setBgImg(String bgImg) {
		this.mBgImg = bgImg;
	}

	/**
	 * Unlike the m-prefixed fields, its accessors keep the underscore: getSession_id and
	 * setSession_id.
	 */
	private String session_id;

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	private Integer category;

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	/**
	 * A list kept apart from mBaby and mBabycount; setting it changes neither of them.
	 */
	private ListEntry mBabys;

	public ListEntry getBabys() {
		return mBabys;
	}

	public void setBabys(ListEntry babys) {
		this.mBabys = babys;
	}

	private Integer mDir;

	public Integer getDir() {
		return mDir;
	}

	public void setDir(Integer dir) {
		this.mDir = dir;
	}
	
	/**
	 * A boxed Long, so it is null when unset; this class applies no unit or conversion to it.
	 */
	private Long mUploadTime;
	
	public Long getUploadTime() {
		return mUploadTime;
	}

	public void setUploadTime(Long uploadTime) {
		this.mUploadTime = uploadTime;
	}
	
	public Integer getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.mCategoryId = categoryId;
	}
	
	public String getBirthday() {
		return mBirthday;
	}

	public void setBirthday(String birthday) {
		this.mBirthday = birthday;
	}
	
	/**
	 * These five counters are plain stored values; nothing here increments or recomputes them.
	 */
	private Integer mFriendCnt;
	private Integer mFollowingCnt;
	private Integer mFollowerCnt;
	private Integer mFavCnt;
	private Integer mSkillCnt;
	
	public Integer getFriendCnt() {
		return mFriendCnt;
	}

	public void setFriendCnt(Integer mFriendCnt) {
		this.mFriendCnt = mFriendCnt;
	}

	public Integer getFollowingCnt() {
		return mFollowingCnt;
	}

	public void setFollowingCnt(Integer mFollowingCnt) {
		this.mFollowingCnt = mFollowingCnt;
	}

	public Integer getFollowerCnt() {
		return mFollowerCnt;
	}

	public void setFollowerCnt(Integer mFollowerCnt) {
		this.mFollowerCnt = mFollowerCnt;
	}

	public Integer getFavCnt() {
		return mFavCnt;
	}

	public void setFavCnt(Integer mFavCnt) {
		this.mFavCnt = mFavCnt;
	}

	public Integer getSkillCnt() {
		return mSkillCnt;
	}

	public void setSkillCnt(Integer mSkillCnt) {
		this.mSkillCnt = mSkillCnt;
	}
	
	/**
	 * Returns Boolean to match mLoveCnt, so code expecting a numeric count from this getter will
	 * not compile.
	 */
	public Boolean getLoveCnt() {
		return mLoveCnt;
	}

	public void setLoveCnt(Boolean mLoveCnt) {
		this.mLoveCnt = mLoveCnt;
	}

	public String getLbsCity() {
		return mLbsCity;
	}

	public void setLbsCity(String mLbsCity) {
		this.mLbsCity = mLbsCity;
	}

	public Boolean getIsAttention() {
		return mIsAttention;
	}

	public void setIsAttention(Boolean mIsAttention) {
		this.mIsAttention = mIsAttention;
	}

	public Integer getFeedsNum() {
		return mFeedsNum;
	}

	public void setFeedsNum(Integer mFeedsNum) {
		this.mFeedsNum = mFeedsNum;
	}

	public Integer getCategorySubId() {
		return mCategorySubId;
	}

	public void setCategorySubId(Integer categorySubId) {
		this.mCategorySubId = categorySubId;
	}

	public String getAvatar4() {
		return mAvatar4;
	}

	/**
	 * The parameter shadows the field, so the this. prefix is required for the assignment to reach
	 * the field. The other setters with m-prefixed parameters rely on the same rule.
	 */
	public void setAvatar4(String mAvatar4) {
		this.mAvatar4 = mAvatar4;
	}
}
