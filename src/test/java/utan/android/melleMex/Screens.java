package utan.android.melleMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app's screens under Robolectric as the system would: launches, and lets time pass. */
public final class Screens {

	private Screens() {
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Lets time pass on the main looper (and real time for the network threads), for about
	 * millis of app time.
	 */
	public static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Waits until the condition holds or about millis of app time passed; tells which. */
	public static boolean until(Condition condition, long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return condition.holds();
	}

	/**
	 * Fails unless the view is shown with a size inside its window and, given a word, reads it
	 * (null: whatever it reads).
	 */
	public static void laidOut(View view, String word) {
		assertNotNull("laid out", view);
		assertTrue(view + " laid out", laidOut(view));
		if (word != null) {
			assertEquals(word, view instanceof TextView ? ((TextView) view).getText().toString() : null);
		}
	}

	/** Whether the view is laid out once its page is scrolled, as a finger would, to show it. */
	public static boolean scrolledTo(View view) throws InterruptedException {
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		settle(100);
		return laidOut(view);
	}

	/**
	 * The view of that id in the row that the list lays out for the position, once the list is
	 * scrolled, as a finger would, to show it.
	 */
	public static View shownInRow(ListView list, int position, int id) throws InterruptedException {
		list.setSelection(position);
		settle(300);
		View view = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
		int[] at = new int[2];
		int[] top = new int[2];
		list.getLocationInWindow(top);
		for (int i = 0; i < 10; i++) {
			view.getLocationInWindow(at);
			int below = at[1] + view.getHeight() - top[1] - list.getHeight();
			if (below <= 0) {
				break;
			}
			// the list moves by less than its height at a time
			list.scrollListBy(Math.min(below, list.getHeight() / 2));
			settle(100);
		}
		return view;
	}

	/** The list's row for that position, measured and laid out at the list's width as the list does. */
	public static View measuredRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		return row;
	}

	/** Follows the screens the current one opens, for about millis of app time; the last one. */
	public static Activity follow(Activity activity, long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = launch(next);
			}
		}
		return activity;
	}

	/**
	 * The next screen of that class that the app opened (others are passed over); Intent.class
	 * takes a chooser.
	 */
	public static Intent started(final Class<?> type) throws Exception {
		final Intent[] found = new Intent[1];
		until(new Condition() {
			public boolean holds() {
				Intent next;
				while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
						found[0] = next;
					} else if (Intent.ACTION_CHOOSER.equals(next.getAction()) && type == Intent.class) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		}, 10000);
		assertNotNull(type.getSimpleName() + " opened", found[0]);
		return found[0];
	}

	/** Launches the next screen of that class that the app opened. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Class<T> type) throws Exception {
		return (T) launch(started(type));
	}

	/** Whether the view shows with a size, wholly inside its window, and the window inside the screen. */
	public static boolean laidOut(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
				&& at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight()
				&& root.getHeight() <= view.getResources().getDisplayMetrics().heightPixels;
	}

	/** The app's singletons keep the context of an earlier test's application: forget them. */
	private static final String[] SINGLETONS = { "com.sylalin.app.push.PsPushUserDao",
			"com.sylalin.app.dao.SharedPreference", "com.sylalin.app.dao.DataBaseHelper",
			"com.sylalin.app.dao.SearchHistoryDb", "com.sylalin.app.model.Setting",
			"com.sylalin.app.model.PinkNotification", "com.sylalin.app.model.SylalinBitmapCache",
			"com.sylalin.app.model.LeImageLoader", "com.sylalin.app.model.ImageLoader",
			"com.sylalin.app.model.asyncdrawable.TimeLineBitmapDownloader", "com.sylalin.ams.AmsNetworkHandler",
			"com.sylalin.app.LeHandler", "utan.android.melleMex.MamabAdmin", "utan.android.melleMex.util.ActivityManager",
			"utan.android.melleMex.cache.MelleMexPreference", "utan.android.melleMex.common.net.HttpHelper",
			"com.sylalin.app.ui.multialbum.Util",
			"utan.android.melleMex.util.Lbs" };

	public static void reset() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> type = Class.forName(name);
			for (Field field : type.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && type.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Field retries = MainActivity.class.getDeclaredField("mStartupRetryCount");
		retries.setAccessible(true);
		retries.setLong(null, 0);
	}

	public interface Condition {
		boolean holds() throws Exception;
	}
}
