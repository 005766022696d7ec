/*
 * Cart row with text prices, count and times, an int page, and a boxed Boolean check left null, so
 * unboxing it unset throws.
 */
package utan.android.melleMex.shop.vo;

public class ShopingCarVo {
	public String id; //商品ID
	public String goods_id;
	public String goods_name;
	public String goods_thumb;
	public String flash_id;
	public String expert; //0代表非专场 1代表专场
	public String rule; //规格描述
	public int page;
	public String total_price; //商品总价钱
	public String market_price; //商品市场价格
	public String real_price;
	public String end_time;
	public String count; //商品数量
	public String rules_value; //规定 描述
	public Boolean check;
	
	
}
