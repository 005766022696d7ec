/*
 * Plain holder with no behaviour; ids are ints, pro_type is kept as a string.
 */
package utan.android.melleMex.maBang.vo;

import android.text.SpannableString;

public class WeiboPost {

	public String h_created; // 最后回复时间
	public String content; // 今日荐品模块取来content0为派豆推荐.其他为用户推荐
	public int user_id;
	public int productid;
	public int treasureid;
	public String producturl;
	public String treasureurl;
	public String pro_type; // 商品种类：0默认，1表示天天特价，2表示幸福果，3表示宝宝一岁啦
	
	public int goods_id; // 商品ID
	public String flash_url;
	
	public int flash_id;//商品ID（flash) itemgoodsid 
	
	/**
	 * The two product_rmd fields default to the text "0", not null, so readers get a value before
	 * assignment.
	 */
	public String product_rmd_num = "0";
	public String product_rmd_id = "0"; 
	
	public User mUser;
	public int id;
	public SpannableString spanContent;
	public String picurl;
}
