/*
 * Plain holder for a thread's id, title and content strings.
 */
package utan.android.melleMex.todayAdvise.vo;

public class ItemDataBangThread {
	
	public String thread_id,title,content;

}
