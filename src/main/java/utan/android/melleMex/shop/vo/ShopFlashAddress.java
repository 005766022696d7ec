/*
 * Address record with int ids, including local_pro_id and local_city_id, and text for names, zip,
 * address and times.
 */
package utan.android.melleMex.shop.vo;

public class ShopFlashAddress {

	public int id;
	public int user_id;
	public String receive_name;
	public String telphone;
	public int local_pro_id;
	public int local_city_id;
	public String zip;
	public String address;
	public String create_time;
	public String update_time;
}
