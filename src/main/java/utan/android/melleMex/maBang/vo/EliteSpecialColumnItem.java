/*
 * Plain holder of four public string fields, id included, no behaviour.
 */
package utan.android.melleMex.maBang.vo;

public class EliteSpecialColumnItem {
	
	public String id;
	public String type;
	public String title;
	public String zhuanlanImgUrl;

}
