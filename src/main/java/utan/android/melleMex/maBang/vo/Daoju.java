/*
 * Plain holder with integer fields, a name, and a Gift list.
 */
package utan.android.melleMex.maBang.vo;

import java.util.List;

public class Daoju {
	public int id;
	public int type;
	public int listnum;
	public List<Gift> mGiftList;
	public String name;
	public int dj_num;
}
