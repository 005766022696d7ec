/*
 * Carries one achievement record as plain fields with matching getters and setters and no logic of
 * its own. Daily-mission state, streak length, next reward score, mission text and image, a skill
 * id, a web page URL and baby age and stage sit side by side. Any parser or screen reads and
 * writes each one independently.
 */
package com.sylalin.app.data;

public class AchievementEntry extends Entry {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as an int flag rather than a boolean, so callers must agree on which values mean
	 * finished; this class does not check them.
	 */
	private int todayMissonIsFinish;

	private int continuousDays;

	private int nextRewardScore;

	private String missionTitle;

	private String missionDescription;

	private String missionImage;

	private int skillId;

	private String webViewUrl;

	/**
	 * Age, stage and today are raw strings; this class does no parsing or format check on them.
	 */
	private String babyAge;

	private String babyStage;

	private String today;

	public String getBabyAge() {
		return babyAge;
	}

	public void setBabyAge(String babyAge) {
		this.babyAge = babyAge;
	}

	public String getBabyStage() {
		return babyStage;
	}

	public void setBabyStage(String babyStage) {
		this.babyStage = babyStage;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public int getTodayMissonIsFinish() {
		return todayMissonIsFinish;
	}

	public void setTodayMissonIsFinish(int todayMissonIsFinish) {
		this.todayMissonIsFinish = todayMissonIsFinish;
	}

	public int getContinuousDays() {
		return continuousDays;
	}

	public void setContinuousDays(int continuousDays) {
		this.continuousDays = continuousDays;
	}

	public int getNextRewardScore() {
		return nextRewardScore;
	}

	public void setNextRewardScore(int nextRewardScore) {
		this.nextRewardScore = nextRewardScore;
	}

	public String getMissionTitle() {
		return missionTitle;
	}

	public void setMissionTitle(String missionTitle) {
		this.missionTitle = missionTitle;
	}

	public String getMissionDescription() {
		return missionDescription;
	}

	public void setMissionDescription(String missionDescription) {
		this.missionDescription = missionDescription;
	}

	public String getMissionImage() {
		return missionImage;
	}

	public void setMissionImage(String missionImage) {
		this.missionImage = missionImage;
	}

	public int getSkillId() {
		return skillId;
	}

	public void setSkillId(int skillId) {
		this.skillId = skillId;
	}

	public String getWebViewUrl() {
		return webViewUrl;
	}

	public void setWebViewUrl(String webViewUrl) {
		this.webViewUrl = webViewUrl;
	}

}
