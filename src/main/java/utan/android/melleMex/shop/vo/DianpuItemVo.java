/*
 * Bundles one item's text fields with three lists (ShopProductItem products, ChannelVo channels
 * and User entries), each null until assigned.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

import utan.android.melleMex.maBang.vo.User;

public class DianpuItemVo {
	public String id;
	public String name;
	public String intro;
	public String avatar;
	public String recommend;
	public String evaluate;

	public ArrayList<ShopProductItem> products; // 商品列表
	public ArrayList<ChannelVo> channels;
	public ArrayList<User> recommendUsers;
}
