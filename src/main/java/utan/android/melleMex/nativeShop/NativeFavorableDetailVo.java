/*
 * Extends NativeFavorableVo with the string fields the detail screen reads for display, dialing,
 * sharing, collecting and the map.
 */
package utan.android.melleMex.nativeShop;

public class NativeFavorableDetailVo extends NativeFavorableVo{
	public String is_gift;
	public String is_fav;
	public String price_off;
	public String org_address;
	public String lng;
	public String lat;
	public String org_telphone;
	public String is_noline;
	public String share_url;
	public String share_content;
	public String org_count;
	public String total;
	public String is_rebate;
	public String is_cash;
	public String is_experi;
}
