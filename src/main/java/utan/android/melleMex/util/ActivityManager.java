/*
 * A lazily created, process-wide object that holds Activity references on a stack and reports how
 * many it holds.
 */
package utan.android.melleMex.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens of the older part of the app.
 */
public class ActivityManager {

	private static ActivityManager instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	/**
	 * Synchronized so two threads calling it first cannot create two instances.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.push(activity);
	}

	public void popActivity(Activity activity) {
		// Removes this instance wherever it sits in the stack, not only from the top; an activity
		// that is not held leaves the stack unchanged.
		activities.remove(activity);
	}

	public int getActivitySize() {
		return activities.size();
	}
}
