/*
 * Holds two picture strings, bigPic and smallPic, for one image.
 */
package utan.android.melleMex.maBang.vo;

public class Newpicurl {

	public String bigPic;
	public String smallPic;

}
