/*
 * Plain data holder of public fields; all are strings except sex, which is an int.
 */
package utan.android.melleMex.maBang.vo;

public class BabySetting {
	public String id;
	public String birthday;
	public String title;
	public String op_status;
	public String realname;
	public String status;
	public String avatar;
	public String update_time;
	public String create_time;
	public int sex;
	public String pregnancy;
}
