/*
 * Plain data holder of public fields with no behaviour; most are ints, while intro, the two
 * picture URLs, create_time, give_realname and name are strings.
 */
package utan.android.melleMex.maBang.vo;

public class Gift {
	public int id;
	public int category_id;
	public int type;
	public String intro;
	public int props_id;
	public int userid;
	public String spicurl;
	public String create_time;
	public int num;
	public int status;
	public int give_userid;
	public String give_realname;
	public int remark;
	public String picurl;
	public int has_count;
	public String name;
	public int udou;
	public int nextpage;
	public int isTrade;
	public int myscore;
}
