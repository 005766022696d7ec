/*
 * Holds one shop list entry: the same offer fields as NativeFavorableVo, declared here rather than
 * inherited, plus coordinates, distance, offer text and one comment.
 */
package utan.android.melleMex.nativeShop;

import java.util.ArrayList;

public class NativeShopItemVo{
	public String  total;
	public String  id;
	public String  org_id;
	public String  org_name;
	public String  org_pic;
	public String  type;
	public String  title;
	public String  desc;
	public String  start_time;
	public String  end_time;
	public String  udou;
	public String  credit;
	public String  user_id;
	public String  rebate;
	public String  worth;
	public String  collections;
	public String  views;
	public String  add_time;
	public String  baby_period;
	public String  area;
	public String  sort;
	public String  lat;
	public String  lng;
	public String  favorable_content;
	public String distance;
	/**
	 * A single NativeCommentVo, not a list.
	 */
	public NativeCommentVo comments;
	public ArrayList<String> icons;
}
