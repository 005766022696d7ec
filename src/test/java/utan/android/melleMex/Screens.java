package utan.android.melleMex;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Waits until the condition holds or about millis of app time passed; tells which. */
	public static boolean until(Condition condition, long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return condition.holds();
	}

	/** Follows the screens the current one opens, for about millis of app time; the last one. */
	public static Activity follow(Activity activity, long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = launch(next);
			}
		}
		return activity;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}
}
