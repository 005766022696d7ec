/*
 * Holds one answer record as nine String fields; only is_icon has a setter, so the others can be
 * set only reflectively.
 */
package utan.android.melleMex.person.model.answer;

public class Data {

	private String id;
	private String qid;
	private String content;
	private String qa_title;
	private String nickname;
	private String user_title;
	private String is_icon;
	private String avatar;
	private String thread_id;

	public String getIs_icon() {
		return is_icon;
	}

	/**
	 * Replaces is_icon with the given value, null included, with no checks.
	 */
	public void setIs_icon(String is_icon) {
		this.is_icon = is_icon;
	}

	public String getId() {
		return id;
	}

	public String getQid() {
		return qid;
	}

	public String getContent() {
		return content;
	}

	public String getQa_title() {
		return qa_title;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUser_title() {
		return user_title;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getThread_id() {
		return thread_id;
	}

}
