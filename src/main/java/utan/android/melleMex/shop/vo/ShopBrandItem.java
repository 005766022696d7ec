/*
 * Brand entry with int id, name and picture url, listed by ShopCateProduct and ShopChildCate.
 */
package utan.android.melleMex.shop.vo;

public class ShopBrandItem {
	public int id;
	public String name;
	public String pic_url;
}
