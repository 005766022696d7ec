/*
 * Plain holder of three public string fields with no behaviour.
 */
package utan.android.melleMex.maBang.vo;

/**
 * 发起了提问or问题被被人回答
 * 
 */
public class DynamicQuestion910 {
	public String question_url;
	public String title;
	public String show_time;
}
