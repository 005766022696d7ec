/*
 * Plain holder whose six fields are all strings, flags included.
 */
package utan.android.melleMex.maBang.vo;

public class MmbFabu {

	public String content;
	public String is_private;
	public String datatag;
	public String picurl;
	public String mood;
	public String share;

}
