/*
 * Buy response: status and dataStatus codes, a message, and the resulting cart_id.
 */
package utan.android.melleMex.shop.vo;

public class ShopFlashBuy {
	public int status;
	public String msg;
	public int dataStatus;
	public int cart_id;
}
