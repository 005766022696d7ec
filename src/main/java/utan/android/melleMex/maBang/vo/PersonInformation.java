/*
 * Plain holder of nine public string fields, sex and ids included, with no behaviour.
 */
package utan.android.melleMex.maBang.vo;

public class PersonInformation {
	public String id;
	public String avatar;
	public String sex;
	public String userid;
	public String device_id;
	public String status;
	public String realname;
	public String birthday;
	public String pregnancy;
}
