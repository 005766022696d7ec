package utan.android.melleMex.shop.vo;

/**
 * Text, image and link for one share; all stay null until assigned.
 */
public class ShareContent {

	public String content; // 分享的文字
	public String pic; // 分享图片
	public String link; // 分享的链接url
}
