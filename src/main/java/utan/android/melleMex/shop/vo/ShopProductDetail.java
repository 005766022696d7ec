/*
 * Detail of one listed product: prices and dates as text, and int fields such as isfav, soldout
 * and islove. A pics array sits beside a separate pic_num, and comment_cnt sits beside the
 * comments list; nothing ties either count to its list. It also holds a list of Ad and a User.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.todayAdvise.vo.Ad;

public class ShopProductDetail {

	public int id;
	public String title;
	public String price;
	public String origin_price;
	public String new_level;
	public String created;
	public String city;
	public String user_id;
	public String[] pics;
	public int pic_num;
	public String detail;
	public String url;
	public  int isfav;
	public  int thread_id;
	public  int  isshare;
	public  int  soldout;
	public  int  islove;
	public  int  comment_cnt;


	public  ArrayList<Ad> ads;
	public  User mUser;
	public  ArrayList<ShopProductComment> comments;


}
