/*
 * Payment option with id and name, plus a boxed check flag starting false.
 */
package utan.android.melleMex.shop.vo;

/**
 * 订单 付款方式 信息
 */
public class MyOrdersConfirmationPaymentVO {
	public String id = "";
	public String name = "";
	public Boolean check = false;

}
