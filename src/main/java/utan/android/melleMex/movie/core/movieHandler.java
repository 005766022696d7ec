/*
 * Keeps one process-wide handler and a context in static fields. init stores the context only when
 * it creates the instance, getInstance creates the instance lazily with the last stored context,
 * and onDestroy clears both so the next init starts fresh.
 */
package utan.android.melleMex.movie.core;

import android.content.Context;
import android.os.Handler;

public class movieHandler extends Handler {

    private static Context mContext;

    private static movieHandler mInstance;


    public static void init(Context context) {
        if (null == mInstance) {
            mInstance = new movieHandler();
            mContext = context;
        }
    }

	public static movieHandler getInstance() {
		if(null == mInstance){
			init(mContext);
	    }
		return mInstance;
	}

	public static Context getActivityContext() {
		return mContext;
	}
	
	public static void setActivityContext(Context context) {
		mContext = context;
	}
	/**
	 * 退出Activity时释放实例和context
	 */
	public void onDestroy() {
	    mInstance = null;
	    mContext = null;
	}

}
