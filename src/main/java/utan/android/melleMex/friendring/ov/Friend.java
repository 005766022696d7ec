/*
 * Holds one friend's nickname, picture URL, name and invite choice, which starts false.
 */
package utan.android.melleMex.friendring.ov;

public class Friend {
	public String nick;
	public String picurl;
	public String name;
	public Boolean isInvite = false;
}
