package utan.android.melleMex;

import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import com.sylalin.app.controller.RequestListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylalin.app.data.User;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;

/**
 * Base of the tests that run the app against the server stand-in, on a host that gives the app
 * legacy external storage, as a phone does for an app that targets SDK 19.
 */
@Config(shadows = LegacyStorageRequest.class)
public abstract class ServerTest {

	@Before
	public void startServer() throws Exception {
		ShadowEnvironment.setIsExternalStorageLegacy(true);
		server.Server.start(80);
	}

	@After
	public void stopServer() throws Exception {
		// the app's requests still queued run here, so that none answers into the next test
		for (int i = 0; i < 50 && requestsRunning(); i++) {
			Thread.sleep(100);
		}
		server.Server.stop();
		Screens.reset();
	}

	private static boolean requestsRunning() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("AmsSession") && t.getState() != Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Closes today's daily-task prompt of the signed-in user, as its close button does, so that a
	 * start stays on the main screen however fast the task's answer comes.
	 */
	protected static void closeDailyTask() {
		if (PsPushUserData.isLogin(RuntimeEnvironment.getApplication())) {
			JsonObject closed = new JsonObject();
			closed.addProperty("userid", PsPushUserData.getUserId(RuntimeEnvironment.getApplication()));
			closed.addProperty("day", server.TaskMethods.day(0));
			server.Server.store().table("mission_closed").add(closed);
		}
	}

	/** Signs up through the app's own request; the app is then logged in as that user. */
	protected static String signUp(String account, String password) throws Exception {
		final Object[] answer = new Object[1];
		PsAuthenServiceL.registRequest(RuntimeEnvironment.getApplication(), account, password, "",
				new RequestListener() {
					@Override
					public void onResult(int resultCode, Object data) {
						answer[0] = data;
					}
				});
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return answer[0] != null;
			}
		}, 10000);
		return ((User) answer[0]).getUserId();
	}

	/** The page that the stand-in serves at the url, as a WebView fetches it. */
	protected static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertTrue(conn.getContentType().startsWith("text/html"));
		Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
		String html = in.next();
		in.close();
		return html;
	}

	/** Adds n threads of a start-data user, each a minute older than the last. */
	protected static void addSquareThreads(int n) {
		JsonArray threads = server.Server.store().table("threads");
		for (int i = 0; i < n; i++) {
			JsonObject t = new JsonObject();
			t.addProperty("id", 9500 + i);
			t.addProperty("userid", "1002");
			t.addProperty("content", "帖子 " + i);
			t.addProperty("thread_type", 0);
			t.addProperty("time", System.currentTimeMillis() - (600 + i) * 60000L);
			threads.add(t);
		}
	}
}
