/*
 * Plain holder of a picture URL, a title and an integer id.
 */
package utan.android.melleMex.maBang.vo;

public class Elite {
	public String picUrl;
	public String title;
	public int id;

}
