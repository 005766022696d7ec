/*
 * Holds one page of friends with a next cursor and a more-pages flag, which starts true.
 */
package utan.android.melleMex.friendring.ov;

import java.util.List;

public class Friends {
	public Boolean hasNext = true;
	public int next_cursor;
	public List<Friend> listFriends;
}
