package utan.android.melleMex.vo;

/**
 * 功能    QQ WX 好友数据存放vo
 */
public class ShareContentVo {
	/**
	 * Public fields are filled directly; every string stays null until set.
	 */
	public String picUrl;
	public String content;
	public String link;
}
