/*
 * Value holder for one large banner's locally stored image path.
 */
package utan.android.melleMex.ad.vo;

public class BigBanner {
	public String url;// 大banner本地的url
}
