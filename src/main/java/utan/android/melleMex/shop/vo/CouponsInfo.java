/*
 * Nine public String fields, all null until set; even the money amounts are held as text.
 */
package utan.android.melleMex.shop.vo;

//促销活动信息
public class CouponsInfo {
	public String conditions;
	public String coupons_id;
	public String coupons_name;
	public String coupons_desc;
	public String lessen_money;
	public String reach_money;
	public String is_reach;
	public String diff_money;
	public String identify;
}
