/*
 * Holds one ranked user as read from the ranking response. Every field is a string, including
 * rank, level and the flag values the adapters compare, and there are getters but no setters.
 */
package utan.android.melleMex.top.model;

public class Data {

	private String amount;
	private String attest;
	private String avatar;
	private String level;
	private String maishou;
	private String rank;
	private String realname;
	private String user_id;
	private String vip;

	public String getUser_id() {
		return user_id;
	}

	public String getAmount() {
		return amount;
	}

	public String getVip() {
		return vip;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMaishou() {
		return maishou;
	}

	public String getRank() {
		return rank;
	}

	public String getAttest() {
		return attest;
	}

	public String getLevel() {
		return level;
	}

}
