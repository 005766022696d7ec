/*
 * Holds one offer as public string fields, plus icons, a list of strings;
 * NativeFavorableDetailActivity.drawIcons parses only the first entry, as a JSON object with title
 * and pic keys.
 */
package utan.android.melleMex.nativeShop;

import java.util.ArrayList;

/**
 * 优惠信息
 *
 */
public class NativeFavorableVo {
	public String total;
	public String id;
	public String org_pic;
	public String org_id;
	public String org_name;
	public String type;
	public String title;
	public String desc;
	public String start_time;
	public String end_time;
	public String udou;
	public String credit;
	public String user_id;
	public String rebate;
	public String worth;
	public String collections;
	public String views;
	public String add_time;
	public String baby_period;//适合宝宝时期
	public String area;
	public String sort;
	public ArrayList<String> icons;//提供服务
}
