/*
 * Plain holder for one ad's link, type, picture URL and name.
 */
package utan.android.melleMex.todayAdvise.vo;

public class Ad {
	public String link;
	public String type;
	public String picUrl;
	public String name;
}
