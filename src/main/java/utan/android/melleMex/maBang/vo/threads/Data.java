/*
 * Wraps one list of List entries, exposed only through getList.
 */
package utan.android.melleMex.maBang.vo.threads;

import java.util.ArrayList;

public class Data {
	
	
	private ArrayList<List> list;


	public ArrayList<List> getList() {
		return list;
	}
}
