/*
 * Data behind AdviseView's task card and category list; AdviseView changes missionState and score
 * in place as a task is claimed.
 */
package utan.android.melleMex.todayAdvise.vo;

import java.util.List;

public class WeeklyMum {
	public String title;
	public String babytitle;
	public String type;
	public String picUrl;
	public String content;
	public int[] unfold;
	public List<Ad> listAd;
	public List<QuestionCate> listQuestionCate;
	public String skillid;
	public int missionState;
	public int score;
	public String missionId;
	public String missionUrl;
}
