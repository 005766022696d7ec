/*
 * Product detail payload with prices kept as text. Several counts sit beside the arrays they
 * describe: pic_list_nums with pic_list, rule_length and option_length with rule_array, and
 * stock_list_size with stock_list. Nothing here keeps these pairs in step, so a count and its
 * array can disagree and readers should check the array lengths too.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

import utan.android.melleMex.todayAdvise.vo.Ad;

/**
 * 商品详情
 */
public class ShopFlashDetail {
	public int id;
	public int goods_id;
	public String name;
	public String price;
	public String origin_price;
	public int pic_list_nums;
	public String[] pic_list;
	public String pic;
	public String attr;
	public int cart_cnt;
	public int fav;
	public String contact;
	public String c_rules;
	public int c_count;
	public int total_num;
	public int sell;
	public String purchase_url;
	public int[] option_length;
	public int rule_length;
	public String[][] rule_array;

	public int flash_id;
	public  ArrayList<DetailRule> rule;   //规格商品信息等
	public  int rule_all;   // 1：是商品细则 ，0数商品规格
	public  int stock_list_size;   // 商品规格的数量
	public  int shopcart_stock;
	public  String[][]  stock_list;
	public ArrayList<Ad> ads;
	public ShareContent share_content;



	
}
