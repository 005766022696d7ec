/*
 * Plain holder for one question item's id, title, picture URL, content.
 */
package utan.android.melleMex.todayAdvise.vo;

public class QuestionItem {
	public String id;
	public String title;
	public String picUrl;
	public String content;
}
