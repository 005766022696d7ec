/*
 * Holds one favorite item, linking a favorite id to a thread and skill, with title, avatar,
 * counts, prices and like and favorite flags. Every field has an object type, so any of them may
 * be null until set. The class has only getters and setters.
 */
package com.sylalin.app.data;

public class FavoriteData extends Entry {
	private static final long serialVersionUID = -4276760389390509953L;

	private Integer favId;
	private Integer threadId;
	private Integer skillId;
	private String title;
	private String avatar;
	/**
	 * Counts are Integer, so unboxing an unset one into an int throws NullPointerException.
	 */
	private Integer zan;
	private Integer visit;
	private Integer talk;
	/** 商品原始价格 */
    private Double originPrice;
    /** 商品当前价格 */
    private Double ratePrice;
    
    /**
     * An Integer rather than a boolean; nothing in this class restricts which values it may hold.
     */
    private Integer havaPic;
    
    /**
     * Boolean objects read through getIsZan and getIsFavorite; test them with Boolean.TRUE.equals
     * to treat null as false without unboxing.
     */
    private Boolean isZan;
    private Boolean isFavorite;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getZan() {
		return zan;
	}

	public void setZan(Integer zan) {
		this.zan = zan;
	}

	public Integer getVisit() {
		return visit;
	}

	public void setVisit(Integer visit) {
		this.visit = visit;
	}

	public Integer getTalk() {
		return talk;
	}

	public void setTalk(Integer talk) {
		this.talk = talk;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public Integer getFavId() {
		return favId;
	}

	public void setFavId(Integer favId) {
		this.favId = favId;
	}

	public Integer getThreadId() {
		return threadId;
	}

	public void setThreadId(Integer threadId) {
		this.threadId = threadId;
	}

	public Integer getSkillId() {
		return skillId;
	}

	public void setSkillId(Integer skillId) {
		this.skillId = skillId;
	}

	public Double getOriginPrice() {
		return originPrice;
	}

	public void setOriginPrice(Double originPrice) {
		this.originPrice = originPrice;
	}

	public Double getRatePrice() {
		return ratePrice;
	}

	public void setRatePrice(Double ratePrice) {
		this.ratePrice = ratePrice;
	}

	public Integer getHavaPic() {
		return havaPic;
	}

	public void setHavaPic(Integer havaPic) {
		this.havaPic = havaPic;
	}

	public Boolean getIsZan() {
		return isZan;
	}

	public void setIsZan(Boolean isZan) {
		this.isZan = isZan;
	}

	public Boolean getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(Boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
}
