/*
 * Plain holder of three public string fields: title, url and icon.
 */
package utan.android.melleMex.shop.vo;

public class ChannelVo {
	public String title;
	public String url;
	public String icon;
}
