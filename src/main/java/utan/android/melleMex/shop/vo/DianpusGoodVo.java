/*
 * An id and name over a list of DianpuItemVo; same shape as DianpusVo.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

public class DianpusGoodVo {
	public String id;
	public String name;
	public ArrayList<DianpuItemVo> dianpuItems;
	
}
