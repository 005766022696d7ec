/*
 * Tag entry with an int id and a name.
 */
package utan.android.melleMex.shop.vo;

public class ShopTagItem {
	public int id;
	public String name;

}
