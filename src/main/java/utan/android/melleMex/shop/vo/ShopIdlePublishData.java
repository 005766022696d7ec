/*
 * Publish form: prices stay text, and three picture string slots sit beside a separate int
 * pic_num.
 */
package utan.android.melleMex.shop.vo;

public class ShopIdlePublishData {
	public String datatag;
	public String price;
	public String origin_price;
	public String content;
	public String new_level;
	public String submit_city;
	public int pic_num;
	public String m_picstring1;
	public String m_picstring2;
	public String m_picstring3;

}
