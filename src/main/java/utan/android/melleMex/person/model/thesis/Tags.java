/*
 * Holds one tag entry as eight String fields with getters only, so each value stays null unless
 * set reflectively.
 */
package utan.android.melleMex.person.model.thesis;

public class Tags {

	private String id;
	private String tag_id;
	private String skill_id;
	/**
	 * karma and deleted are raw text; callers parse or compare them, since no conversion happens
	 * here.
	 */
	private String karma;
	private String deleted;
	private String created;
	private String modified;
	private String tag;

	public String getId() {
		return id;
	}

	public String getTag_id() {
		return tag_id;
	}

	public String getSkill_id() {
		return skill_id;
	}

	public String getKarma() {
		return karma;
	}

	public String getDeleted() {
		return deleted;
	}

	public String getCreated() {
		return created;
	}

	public String getModified() {
		return modified;
	}

	public String getTag() {
		return tag;
	}

}
