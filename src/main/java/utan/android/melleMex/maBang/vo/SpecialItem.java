/*
 * Three string fields; distinct from the view SpecialItem of the same name.
 */
package utan.android.melleMex.maBang.vo;

public class SpecialItem {

	public String id;
	public String pic;
	public String title;

}
