/*
 * Plain holder listed by BangIndex in mPostsLists; besides the content string it has a
 * SpannableString field and a User.
 */
package utan.android.melleMex.maBang.vo;

import android.text.SpannableString;

public class Posts {
	public String content;
	public String created;
	public int id;
	public String picurl;
	public String h_created;
	public String smallpicurl;
	public int productid;
	public String producturl;
	public int treasureid;
	public String treasureurl;
	public int user_id;
	public int thread_id;
	public User mUser;
	public SpannableString spanContent;
}
