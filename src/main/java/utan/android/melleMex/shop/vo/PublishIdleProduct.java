/*
 * Result pair of an int status code and a msg string.
 */
package utan.android.melleMex.shop.vo;

public class PublishIdleProduct {
	public int status;// 1 表示成功 0表示失败
	public String msg;
}
