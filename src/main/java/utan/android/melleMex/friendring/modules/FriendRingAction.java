/*
 * Asks the server for shake data: loadShakeData puts requestMethod friend.shake into a parameter
 * set and returns the string from the inherited httpGet.
 */
package utan.android.melleMex.friendring.modules;

import android.content.Context;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.net.UtanRequestParameters;

public class FriendRingAction extends BaseAction{

	/**
	 * 摇一摇
	 */
	public String loadShakeData(Context mContext){
		UtanRequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "friend.shake");
		return httpGet(mRequestParameters);
	}
	

}
