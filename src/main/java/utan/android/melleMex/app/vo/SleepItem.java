/*
 * Plain data holder for one sleep record, or a month-total row when isTotal is set.
 */
package utan.android.melleMex.app.vo;

public class SleepItem {
	public int id;
	public String date;
	public String total;
	public String total_time;
	public String sleep_time;
	public String wake_time;
	public String month;
	public String day;
	public boolean isTotal;// 是否是本月总统计休息时间

}
