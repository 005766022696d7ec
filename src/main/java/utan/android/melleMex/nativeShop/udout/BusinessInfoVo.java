/*
 * Serializable result of getpayudou, passed as the "mBusinessInfoVo" extra from
 * NearUserFindActivity to UDouUserAffirmPayActivity.
 */
package utan.android.melleMex.nativeShop.udout;

import java.io.Serializable;

public class BusinessInfoVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String shopname;// 商家名称
	public String org_pic;// 商家图片
	public String guest_title;// 客户标题
	public String guest_id;// 优惠id
	public String id;
	public String user_id;// 用户id
	public String touid;
	public String count;
	public String status;
	public String sure_time;
	public String add_time;
}
