/*
 * Titled category holding the QuestionItem skills listed under it.
 */
package utan.android.melleMex.todayAdvise.vo;

import java.util.List;

public class QuestionCate {
	public String title;
	public List<QuestionItem> skills;
}
