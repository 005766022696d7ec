/*
 * Holds one recommended question with its answer and maps it onto RecommendEntry: the question id
 * becomes the string recommend id, the thread id passes through, the type is always TYPE_TOPIC and
 * the mark is always empty.
 */
package com.sylalin.app.data.recommend;

/**
 * A question and answer recommended under a post.
 */
public class BangTopicRecommend extends RecommendEntry {

	private static final long serialVersionUID = 1L;

	private String question;
	private String answer;
	/**
	 * There is no getter; the value is read only as text through getRecommendId, so 42 is returned
	 * as "42".
	 */
	private int questionId;
	private int threadId;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	@Override
	public String getRecommendId() {
		return String.valueOf(questionId);
	}

	@Override
	public int getRecommendThreadIdId() {
		return threadId;
	}

	@Override
	public String getRecommendType() {
		return TYPE_TOPIC;
	}

	@Override
	public String getRecommendMark() {
		return "";
	}
}
