/*
 * An id and name heading a list of DianpuItemVo entries, null until set.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

public class DianpusVo {
	public String id;
	public String name;
	public ArrayList<DianpuItemVo> dianpuItems;
}
