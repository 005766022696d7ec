/*
 * Adapts a recommended knowledge item to RecommendEntry: skillId becomes the recommend id,
 * threadId becomes the thread id, and the type is always TYPE_KNOWLEDGE.
 */
package com.sylalin.app.data.recommend;

/**
 * A knowledge item recommended under a post.
 */
public class BangKnowledgeRecommend extends RecommendEntry {

	private static final long serialVersionUID = 1L;

	private String title;
	private String intro;
	private int skillId;
	private int threadId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getSkillId() {
		return skillId;
	}

	public void setSkillId(int skillId) {
		this.skillId = skillId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	@Override
	public String getRecommendId() {
		// Turns the int into text, so skillId 42 gives "42" and an unset skillId gives "0".
		return String.valueOf(skillId);
	}

	@Override
	public int getRecommendThreadIdId() {
		return threadId;
	}

	@Override
	public String getRecommendType() {
		return TYPE_KNOWLEDGE;
	}

	@Override
	public String getRecommendMark() {
		// Always an empty string, never null.
		return "";
	}
}
