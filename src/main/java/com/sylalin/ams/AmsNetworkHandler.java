package com.sylalin.ams;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the pending AMS requests with the Context (screen) that sent them, so that a stopping
 * screen can cancel its own.
 */
public class AmsNetworkHandler {
	private static AmsNetworkHandler sInstance;
	private final List<AmsSession.Task> mPending = new ArrayList<AmsSession.Task>();

	public static synchronized AmsNetworkHandler getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AmsNetworkHandler();
		}
		return sInstance;
	}

	synchronized void add(AmsSession.Task task) {
		mPending.add(task);
	}

	synchronized void remove(AmsSession.Task task) {
		mPending.remove(task);
	}

	/** Cancels the pending requests sent with this activity: they get no callback. */
	public synchronized void stop(Activity activity) {
		Iterator<AmsSession.Task> it = mPending.iterator();
		while (it.hasNext()) {
			AmsSession.Task task = it.next();
			if (task.mContext == activity) {
				task.cancel();
				it.remove();
			}
		}
	}

	/**
	 * A fragment sends its requests with its activity as Context, so they can't be told from the
	 * activity's own; they are cancelled when the fragment stops because its activity is closing.
	 */
	public void stop(Fragment fragment) {
		Activity activity = fragment.getActivity();
		if (activity != null && activity.isFinishing()) {
			stop(activity);
		}
	}
}
