/*
 * Plain holder: id and user_id are ints, the other five fields are strings.
 */
package utan.android.melleMex.maBang.vo;

/**
 * 评论
 * 
 */
public class DynamicComment24 {
	   public String realname;
	   public int id;
	   public int user_id;
	   public String picurl;
	   public String show_time;
	   public String comment_con;
	   public String content;
}
