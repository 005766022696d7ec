/*
 * Holds string fields plus an ArrayList of the vo SpecialItem class.
 */
package utan.android.melleMex.maBang.vo;

import java.util.ArrayList;

public class Special {

	public String clicks;
	public String icon;
	public String name;
	public String replies;
	public ArrayList<SpecialItem> specialItems;
}
