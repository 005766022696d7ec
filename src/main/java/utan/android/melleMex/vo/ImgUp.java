/*
 * Plain holder for an image upload reply's status, id and message.
 */
package utan.android.melleMex.vo;

public class ImgUp {
	public int status;
	public int id;
	public String msg;
}
