/*
 * Public fields for a generic callback result, read and written directly by callers.
 */
package utan.android.melleMex.vo;

/**
 * 功能：回调结果数据存放vo
 */
public class CommonReturnData {
	public int status;
	public int score;
	public int id;
	public int count;
	public String msg;
	public String sourceData;
}
