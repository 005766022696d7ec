package utan.android.melleMex.shop.alipay;

/**
 * 订单提交结果 (flashshop.cfmorder): the order to pay with Alipay. mystatus is false only when
 * the server refused the order; msg then tells why.
 */
public class MyOrdersConfirmationAliPay {
	public String msg;
	public boolean mystatus = true;
	public String status;
	public String notify_url;
	public String money;
	public String order_id;
	public String orderconfirm_url;
}
