/*
 * Holds the content of one timeline entry: String fields for a skill, a comment, a question, a
 * person and a followed user, plus a nested Threads object. Only getters exist, so each field
 * stays null unless set reflectively. Callers must check each one for null before use.
 */
package utan.android.melleMex.person.model.timeline;

public class Content {

	private String skillid;
	private String comment_con;
	private String show_time;
	private String skill_info;
	private String skill_ownerid;
	private String attention_uid;
	private String threadid;
	/**
	 * The only non-String field here; getThreads returns this same object, so a caller's edits
	 * reach it.
	 */
	private Threads threads;
	private String question_url;
	private String title;
	private String realname;
	private String birthday;
	private String local_name;
	private String attention_username;

	public String getSkillid() {
		return skillid;
	}

	public String getComment_con() {
		return comment_con;
	}

	public String getShow_time() {
		return show_time;
	}

	public String getSkill_info() {
		return skill_info;
	}

	public String getSkill_ownerid() {
		return skill_ownerid;
	}

	public String getAttention_uid() {
		return attention_uid;
	}

	public String getThreadid() {
		return threadid;
	}

	public Threads getThreads() {
		return threads;
	}

	public String getQuestion_url() {
		return question_url;
	}

	public String getTitle() {
		return title;
	}

	public String getRealname() {
		return realname;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getLocal_name() {
		return local_name;
	}

	public String getAttention_username() {
		return attention_username;
	}

}
