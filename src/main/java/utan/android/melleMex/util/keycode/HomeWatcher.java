/*
 * Registers a receiver for the broadcast that closes system dialogs and passes its "reason" extra
 * to a listener. "homekey" calls onHomePressed and "recentapps" calls onHomeLongPressed; other
 * reasons are ignored. startWatch and stopWatch register and unregister the receiver on the given
 * context. The mWatching flag makes repeated calls harmless.
 */
package utan.android.melleMex.util.keycode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the user presses the home key (reason "homekey") or holds it for the recent apps
 * (reason "recentapps"), from the broadcast that closes the system dialogs.
 */
public class HomeWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private static final String REASON = "reason";
	private static final String REASON_HOME_KEY = "homekey";
	private static final String REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener mListener;
	private boolean mWatching;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(REASON);
			// Broadcasts that arrive before a listener is set, or that carry no reason, are
			// dropped.
			if (mListener == null || reason == null) {
				return;
			}
			if (REASON_HOME_KEY.equals(reason)) {
				mListener.onHomePressed();
			} else if (REASON_RECENT_APPS.equals(reason)) {
				mListener.onHomeLongPressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// The flag stops a second registration of the same receiver on repeated starts.
		if (!mWatching) {
			mContext.registerReceiver(mReceiver, mFilter);
			mWatching = true;
		}
	}

	public void stopWatch() {
		// Android throws IllegalArgumentException when a receiver that was never registered is
		// unregistered, so a stop without a start does nothing.
		if (mWatching) {
			mContext.unregisterReceiver(mReceiver);
			mWatching = false;
		}
	}
}
