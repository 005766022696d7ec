/*
 * Cart line whose rules and expert fields start null while the other strings start non-null.
 */
package utan.android.melleMex.shop.vo;

public class MyOrdersConfirmationGoodsVO {
	public String cart_id = "";
	public String name = "";
	public String price = "";
	public String count = "";
	public String thumb = "'";
	public String rules;
	public String expert; // 0代表非专场 1：专场
}
