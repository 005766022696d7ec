/*
 * Plain header data holder: a list of User members plus string fields, with no behaviour.
 */
package utan.android.melleMex.maBang.vo;

import java.util.List;

public class BangbangListHeaderVo {

	public List<User> members;
	public String is_submit;
	public String id;
	public String name;
	public String slogon;
	public String background;
	public String total_comment;
	public String total_view;

}
