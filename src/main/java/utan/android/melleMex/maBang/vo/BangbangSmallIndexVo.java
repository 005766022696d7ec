/*
 * Plain holder; only id is an int, counts are kept as strings.
 */
package utan.android.melleMex.maBang.vo;

public class BangbangSmallIndexVo {
	public String picUrl;
	public String nick_name;
	public String title;
	public int id;
	public String read_num;
	public String comment_num;

}
