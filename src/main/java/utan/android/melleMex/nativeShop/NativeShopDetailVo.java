/*
 * Holds one shop's detail as public fields with no methods, so whatever builds it sets each field
 * directly, and both lists stay null until assigned.
 */
package utan.android.melleMex.nativeShop;

import java.util.ArrayList;

/**
 * Shop detail carrying its comments and offers. Coordinates, like every other value, are strings.
 */
public class NativeShopDetailVo{
	public String id;
	public String categoryname;
	public String categoryid;
	public String user_id;
	public String org_name;
	public String org_pic;
	public String org_tag;
	public String address;
	public String newcategory;
	public String credit;
	public String lat;
	public String lng;
	public String work_time;
	public String org_telphone;
	public String useraccount;
	public String spend_price;
	public String shop_id;
	public String area;
	public String bigcategory;
	public String is_fav;
	public String share_url;
	public String share_content;
	public ArrayList<NativeCommentVo> comments;
	/**
	 * Offers use the base NativeFavorableVo, not the detail subtype that adds shop contact fields.
	 */
	public ArrayList<NativeFavorableVo> favorableInfos;
}
