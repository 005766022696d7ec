/*
 * Holds one comment's fields as strings; NativeShopItemVo keeps one instance in its comments
 * field.
 */
package utan.android.melleMex.nativeShop;

public class NativeCommentVo {
	public String  id;
	public String user_id;
	public String org_id;
	public String content;
	public String add_time;
	public String shop_id;
	public String credit;
	public String pic;
	public String avatar;
	public String nick_name;
}
