/*
 * One favourite entry: string ids, picture, price and name, plus an int page number.
 */
package utan.android.melleMex.shop.vo;

public class MyAccountFavouriteVo {

	public String flash_id;
	public String goods_id;
	public String pic;
	public String price;
	public String name;
	public int page;

}
