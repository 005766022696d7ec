/*
 * Category entry; all four fields are strings, so the id stays text.
 */
package utan.android.melleMex.shop.vo;

public class ShopCateItem {

	// {"id":"1","name":"\u4fbf\r\n\u6377\u6240\r\n\u7528","picurl":"...","tag":""}
	public String id;
	public String name;
	public String picurl;
	public String tag;
}
