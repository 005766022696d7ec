/*
 * Account summary: the count and url strings default to empty text, while addressID, addressUrl,
 * purchase_url and both lists default to null.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

public class MyAccountVo {

	public String addressID;
	public String cartCunt = ""; // 购物车
	public String waitPayUrl = "";
	public String waitConfirmUrl = "";
	public String finishUrl = "";
	public String addressUrl;
	public String purchase_url;
	public String waitPayCnt = ""; // 待付款
	public String waitConfirmCnt = ""; // 待确认
	public String finishCnt = ""; // 已完成
	public ArrayList<ShopingCarVo> mShopingCarVo;
	public ArrayList<MyAccountFavouriteVo> myAccountFavouriteVo;
	private int page;
}
