/*
 * Holds one special's text fields, with left_time and cart_cnt kept as strings, plus a
 * ShareContentVo and the ShopProductItem list it shows.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

import utan.android.melleMex.vo.ShareContentVo;

/**
 * 商品专场
 */
public class FlashGoodsVo {
	public String id;
	public String name;
	public String pic;
	public String left_time;
	public String next_special_id;
	public String next_special_name;
	public String love;
	public String cart_cnt;
	public ShareContentVo mShareContentVo;
	public ArrayList<ShopProductItem> shopProducts;



}
