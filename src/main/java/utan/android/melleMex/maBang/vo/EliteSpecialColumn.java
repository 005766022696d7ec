/*
 * Holds column strings, counts included, plus an ArrayList of EliteSpecialColumnItem entries.
 */
package utan.android.melleMex.maBang.vo;

import java.util.ArrayList;

public class EliteSpecialColumn {
	public String clicks;
	public String name;
	public String icon;
	public String replies;
	public ArrayList<EliteSpecialColumnItem> cols;
}
