/*
 * Comment with int ids, content, an h_created time string and its User.
 */
package utan.android.melleMex.shop.vo;

import utan.android.melleMex.maBang.vo.User;

/**
 * 商品评论
 */
public class ShopProductComment {
	public int id;
	public int user_id;
	public String content;
	public String h_created;
	public User mUser;
}
