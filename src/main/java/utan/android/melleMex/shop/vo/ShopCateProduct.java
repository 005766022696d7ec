/*
 * One page of ShopProductItem entries under a parent id, plus brands and an int show_brand.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

public class ShopCateProduct {
	public int parent;
	public int page;
	public ArrayList<ShopBrandItem> brands;
	public int show_brand;
	public ArrayList<ShopProductItem> products;

}
