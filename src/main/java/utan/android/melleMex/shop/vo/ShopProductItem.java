/*
 * Product list entry: id, hot_cnt and isSell are ints, and everything else, including prices and
 * start and end times, is text.
 */
package utan.android.melleMex.shop.vo;

public class ShopProductItem {
	public int id;
	public String title;
	public String describe;
	public String price;
	public String costPrice;
	public String bgColor;
	public String cateName;
	public String level;
	public String discount;
	public String city;
	public String minpic;
	public int hot_cnt;
	public String start_time;
	public String end_time;
	public String remind;
	public int isSell;

}
