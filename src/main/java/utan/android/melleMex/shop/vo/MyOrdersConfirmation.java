/*
 * Order confirmation data: the address and price strings default to empty text, prices stay as
 * text, and couponsInfo plus the goods and payment lists default to null until filled.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

/**
 * 订单确认  数据变量
 */
public class MyOrdersConfirmation {
	public String id = "";
	public String receive_name = "";
	public String telphone = "";
	public String address = "";
	public String proid = "";
	public String cityid = "";
	public String total_price = ""; // 总价
	public String total_count = ""; // 总count
	public String ship_price = ""; // 运费

	public CouponsInfo  couponsInfo;
	public ArrayList<MyOrdersConfirmationGoodsVO> myOrdersConfirmationGoodsVO;
	public ArrayList<MyOrdersConfirmationPaymentVO> myOrdersConfirmationPaymentVO;




}
