/*
 * Plain bean for one toolbox row: each field is set and read through its own getter and setter,
 * with no checks or derived values.
 */
package utan.android.melleMex.gbox;

/**
 * One row of the toolbox list: a section header (type 1) or an entry (type 0) that opens a
 * native screen by its mark or a web page.
 */
public class gboxEntity {
	private String bigTitle;
	private String smallTitle;
	/**
	 * The int fields (type, mark, isWebView, index) read 0 until set, and the text fields read
	 * null.
	 */
	private int type;
	private String iconPath;
	private int mark;
	/**
	 * isWebView is an int flag, not a boolean, and is stored as given.
	 */
	private int isWebView;
	private int index;
	/**
	 * position is kept as text, apart from the numeric index.
	 */
	private String position;
	private String webViewUrl;

	public String getBigTitle() {
		return bigTitle;
	}
	public void setBigTitle(String bigTitle) {
		this.bigTitle = bigTitle;
	}
	public String getSmallTitle() {
		return smallTitle;
	}
	public void setSmallTitle(String smallTitle) {
		this.smallTitle = smallTitle;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public int getIsWebView() {
		return isWebView;
	}
	public void setIsWebView(int isWebView) {
		this.isWebView = isWebView;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getWebViewUrl() {
		return webViewUrl;
	}
	public void setWebViewUrl(String webViewUrl) {
		this.webViewUrl = webViewUrl;
	}
}
