/*
 * Callback receiving a service's response code and an untyped result object.
 */
package utan.android.melleMex.util;

public interface UtanServiceListen {
	public void callBack(int responseCode, Object data);
}
