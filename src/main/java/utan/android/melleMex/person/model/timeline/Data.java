/*
 * Holds one timeline entry: id, create_time, type, userid, field and action_id as Strings, with
 * its details in a nested Content object.
 */
package utan.android.melleMex.person.model.timeline;

public class Data {

	private String id;
	private String create_time;
	private String type;
	/**
	 * Null unless set reflectively, so check it before calling its getters.
	 */
	private Content content;
	private String userid;
	private String field;
	private String action_id;

	public String getId() {
		return id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getType() {
		return type;
	}

	public Content getContent() {
		return content;
	}

	public String getUserid() {
		return userid;
	}

	public String getField() {
		return field;
	}

	public String getAction_id() {
		return action_id;
	}

}
