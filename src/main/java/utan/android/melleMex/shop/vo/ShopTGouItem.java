/*
 * All five fields are Strings, although the sample above gives time as a bare number.
 */
package utan.android.melleMex.shop.vo;

public class ShopTGouItem {

	// {"id":"7","title":"\u5c0f\u9c7c\u513f\u70ed\u95e8\u7259\u818f\u96c6","price":"59\u5143","time":10,"minpic":"..."}

	public String id;
	public String title;
	public String price;
	public String time;
	public String minpic;

}
