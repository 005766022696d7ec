/*
 * Holds one picture's big and small URL strings, read through two getters.
 */
package utan.android.melleMex.maBang.vo.threads;

public class Newpicurl {
	
	
	private String bigPic;
	private String smallPic;


	public String getBigPic() {
		return bigPic;
	}
	public String getSmallPic() {
		return smallPic;
	}

}
