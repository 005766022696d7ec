/*
 * Brands and tags listed under an int parent id.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

public class ShopChildCate {
	public int parent;
	public ArrayList<ShopBrandItem> brands;
	public ArrayList<ShopTagItem> tags;
}
