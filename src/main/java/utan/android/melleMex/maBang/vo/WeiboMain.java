/*
 * Plain data holder with no behaviour, its fields mirroring much of BangIndex: ids and counters as
 * ints, text and URLs as strings, a User, a Newpicurl list, and a spanContent SpannableString that
 * nothing here fills from content.
 */
package utan.android.melleMex.maBang.vo;

import android.text.SpannableString;

import java.util.List;

public class WeiboMain {
	public String h_created;
	public int id;
	public String title;
	public String content;
	public String status;
	public int user_id;
	public int threadtype;
	public String url;
	public String mood_pic;
	public int replies;
	public int clicks;
	public String mini_pic;
	public int isfav;
	public int islove;
	public int isshare;
	public int productid;
	public String producturl;
	public User mUser;
	public List<Newpicurl> newpicurls;
	public String bangbang_id; // 榜榜id
	public String bangbang_logo; // 榜榜图标
	public SpannableString spanContent;
	public String picurl; // 图片
	public int treasureid;
	public String treasureurl;
	public String movie_content;
	public String music_id;
}
