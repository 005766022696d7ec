/*
 * Index entry with string id, title and picture url.
 */
package utan.android.melleMex.shop.vo;

public class ShopIndexGood {
	public String id;
	public String title;
	public String picurl;

}
