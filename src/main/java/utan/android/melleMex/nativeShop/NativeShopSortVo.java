/*
 * Holds one category entry: its type id, title and picture, all as strings.
 */
package utan.android.melleMex.nativeShop;

public class NativeShopSortVo {	
	public String typeid;
	public String title;
	public String pic;
}
