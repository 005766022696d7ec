package utan.android.melleMex.util;

import android.content.Context;

import utan.android.melleMex.common.util.Tools;

/**
 * Network state.
 */
public class NetWorkUtil {

	/**
	 * True when a network is connected.
	 */
	public static boolean netState(Context context) {
		return Tools.isNetworkConnected(context);
	}
}
