/*
 * Wraps one ArrayList of BangIndex entries, left null until assigned.
 */
package utan.android.melleMex.maBang.vo;

import java.util.ArrayList;

public class MyRijiData {
	 
	public ArrayList<BangIndex> mBangIndexs;
	 
}
