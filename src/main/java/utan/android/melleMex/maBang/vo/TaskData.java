/*
 * Plain holder; f_mission starts at 9 unless assigned.
 */
package utan.android.melleMex.maBang.vo;

public class TaskData {

	public String mission_url;
	public int score;
	public int f_mission = 9; // 9 现在要的，50以前的旧任务
	public int mission_id;

}
