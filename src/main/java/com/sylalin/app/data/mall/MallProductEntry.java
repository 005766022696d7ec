/*
 * Describes one mall product as a RecommendEntry: ids, type codes, title and pictures, prices and
 * rebates, sales and click counts, and jump targets. Each field is set and read independently, and
 * no getter derives its value from another field. The recommendation methods mark the entry as a
 * product and use mOpenId as its id.
 */
package com.sylalin.app.data.mall;

import com.sylalin.app.data.recommend.RecommendEntry;

public class MallProductEntry extends RecommendEntry {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used as the recommendation id, rather than the int mId.
	 */
	private String mOpenId;			// 商品openID
	private int   mId;				// 商品ID
	/**
	 * Independent of mItemType; each int has its own accessors and neither is checked against the
	 * other.
	 */
	private int   mType;			// 商品类型
	private int   mZcid;			// 专场ID
	private String mTitle;			// 商品名称
	private String mPicUrl;			// 商品图片
	private String mLogo;           // 商品logo
	private String mPresalePicUrl;	// 预售商品图片
	/**
	 * mPrice, mRebatePrice, mRebate and mBuyRebate are stored separately, so changing the price
	 * never updates the discounted price or the rebates.
	 */
	private double mPrice;			// 商品原价
	private double mRebatePrice;	// 商品优惠后价格
	private double mRebate;        // 商品返利
	private double mBuyRebate;      // 购买返利
	private String mRebateDesc;     // 返利描述
	private String mBuyRebateDesc;  // 购买返利描述
	private int mNum;				// 销量
	/**
	 * An int flag stored as given, and 0 until set.
	 */
	private int mIsPresale;			// 是否预售商品
	private int mItemType;          // 商品类型
	/**
	 * Set alongside mUrl and mJumpUrl, but this class does not choose between the two links based
	 * on this value.
	 */
	private int mJumpType;          // 跳转类型
	private String mUrl;            // 跳转的url
	private String mJumpUrl;        // web页面的跳转url
	private String mDescription;    // 商品描述
	private int   mNumHits;			// 点击数
	/**
	 * Kept apart from mBuyRebate; setting one leaves the other unchanged.
	 */
	private double mFinalBuyRebate; // 最终购买返利 
	private int mIsTk;              // 是否TK

	public int getJumpType() {
		return mJumpType;
	}
	public void setJumpType(int type) {
		mJumpType = type;
	}

	public String getJumpUrl() {
		return mJumpUrl;
	}
	public void setJumpUrl(String jumpUrl) {
		this.mJumpUrl = jumpUrl;
	}

	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String des) {
		mDescription = des;
	}

	public int getNumHits() {
		return   mNumHits;
	}
	public void setNumHits(int numHits) {
		mNumHits = numHits;
	}
	public double getBuyRebate() {
		return   mBuyRebate;
	}
	public void setBuyRebate(double buyRebate) {
		mBuyRebate = buyRebate;
	}	
	public double getFinalBuyRebate() {
		return   mFinalBuyRebate;
	}
	/**
	 * Writes mFinalBuyRebate, even though its parameter is named buyRebate.
	 */
	public void setFinalBuyRebate(double buyRebate) {
		mFinalBuyRebate = buyRebate;
	}

	public int getIsTk() {
		return mIsTk;
	}
	public void setIsTk(int mIsTk) {
		this.mIsTk = mIsTk;
	}
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}	
	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}

	public int getZcid() {
		return mZcid;
	}
	public void setZcid(int zcid) {
		this.mZcid = zcid;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getPicUrl() {
		return mPicUrl;
	}
	public void setPicUrl(String picUrl) {
		this.mPicUrl = picUrl;
	}	
	public String getLogo() {
		return mLogo;
	}
	public void setLogo(String logo) {
		this.mLogo = logo;
	}
	public double getPrice() {
		return mPrice;
	}
	public void setPrice(double price) {
		this.mPrice = price;
	}	
	public double getRebatePrice() {
		return mRebatePrice;
	}
	public void setRebatePrice(double rebatePrice) {
		this.mRebatePrice = rebatePrice;
	}
	public double getRebate() {
		return mRebate;
	}
	public void setRebate(double rebate) {
		this.mRebate = rebate;
	}
	public String getRebateDesc() {
		return mRebateDesc;
	}
	public void setRebateDesc(String rebateDesc) {
		this.mRebateDesc = rebateDesc;
	}
	public String getBuyRebateDesc() {
		return mBuyRebateDesc;
	}
	public void setBuyRebateDesc(String buyRebateDesc) {
		this.mBuyRebateDesc = buyRebateDesc;
	}
	public int getNum() {
		return mNum;
	}
	public void setNum(int num) {
		this.mNum = num;
	}	
	public int getIsPresale() {
		return mIsPresale;
	}
	public void setIsPresale(int isPresale) {
		this.mIsPresale = isPresale;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
	public String getOpenId() {
		return mOpenId;
	}
	public void setOpenId(String openId) {
		this.mOpenId = openId;
	}
	public String getPresalePicUrl() {
		return mPresalePicUrl;
	}
	public void setPresalePicUrl(String mPresalePicUrl) {
		this.mPresalePicUrl = mPresalePicUrl;
	}
	public int getItemType() {
		return mItemType;
	}
	public void setItemType(int itemType) {
		this.mItemType = itemType;
	}

	/**
	 * Reports TYPE_PRODUCT, the same type that MallCategoryEntry reports.
	 */
	@Override
	public String getRecommendType() {
		return TYPE_PRODUCT;
	}

	/**
	 * Always returns 0.
	 */
	@Override
	public int getRecommendThreadIdId() {
		return 0;
	}

	/**
	 * Returns mOpenId unchanged, so it is null until setOpenId has been called.
	 */
	@Override
	public String getRecommendId() {
		return getOpenId();
	}

	/**
	 * Always returns an empty string.
	 */
	@Override
	public String getRecommendMark() {
		return "";
	}
}
