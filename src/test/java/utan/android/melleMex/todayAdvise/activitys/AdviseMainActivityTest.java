/*
 * Exercises AdviseMainActivity and the older FindActivity card against the server store. open()
 * launches the page, waits for the task button to carry a tag, then empties Robolectric's queue of
 * started activities, so started() afterwards yields only what a test's own taps launch. The
 * button's tag serves as the task state: the tests read "0" as not taken, "1" as taken and "2" as
 * done for today, and taskState polls for one of them. Results are checked against the store's
 * weekly config and mission, its log of calls and the user's credit.
 */
package utan.android.melleMex.todayAdvise.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Collections;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.FindActivity;
import utan.android.melleMex.JingpinWebActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.ShanchangDetail;

/**
 * Today's expert advice and the weekly task. Nothing in the app opens AdviseMainActivity, so it
 * runs from its manifest entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AdviseMainActivityTest extends ServerTest {

	private AdviseMainActivity open() throws Exception {
		final AdviseMainActivity page = (AdviseMainActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), AdviseMainActivity.class));
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				// the task card is added with the answer
				return page.findViewById(R.id.bt_task) != null && page.findViewById(R.id.bt_task).getTag() != null;
			}
		}, 10000);
		// Whatever launching queued is dropped here, so the first started() after open() returns
		// the intent from the test's next tap.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return page;
	}

	private static Intent started() {
		// Robolectric removes the intent it returns, so each call yields the next one in order, or
		// null once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static boolean taskState(final Activity page, final String state) throws Exception {
		return Screens.until(new Screens.Condition() {
			public boolean holds() {
				// The known string is the receiver of equals, so a tag that is still null reads as
				// false and polling goes on instead of throwing.
				return state.equals(page.findViewById(R.id.bt_task).getTag());
			}
		}, 6000);
	}

	@Test
	public void takingTheTaskOpensItsDetailWithTheScore() throws Exception {
		String id = signUp("mama@example.com", "secret1");
		AdviseMainActivity page = open();
		JsonObject weekly = server.Server.store().config().getAsJsonObject("weekly");
		assertEquals(weekly.getAsJsonObject("topskill").get("title").getAsString(),
				((TextView) page.findViewById(R.id.center_t1)).getText().toString());
		assertTrue(taskState(page, "0"));

		page.findViewById(R.id.bt_task).performClick();
		assertTrue(taskState(page, "1"));
		Intent detail = started();
		assertEquals(ShanchangDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(server.TaskMethods.mission().get("mission_id").getAsString(), detail.getStringExtra("missionId"));
		// After one take, the score extra and the stored credit both read 5.
		assertEquals(5, detail.getIntExtra("score", 0));
		assertEquals(5, server.Server.store().user(id).get("credit").getAsInt());
	}

	/** The same card in EverydayFragment, page 0 of the older task tab FindActivity (hosted alone: nothing opens it). */
	@Test
	public void theOlderTaskTabTakesTheTaskToo() throws Exception {
		signUp("mama@example.com", "secret1");
		// A bare FragmentActivity hosts FindActivity in android.R.id.content, and commitNow adds
		// it at once so its views can be polled straight away.
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindActivity()).commitNow();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				// The null check is needed because bt_task may not exist yet when polling starts.
				return host.findViewById(R.id.bt_task) != null && "0".equals(host.findViewById(R.id.bt_task).getTag());
			}
		}, 10000));
		host.findViewById(R.id.bt_task).performClick();
		assertTrue(taskState(host, "1"));
		assertEquals(5, started().getIntExtra("score", 0));
	}

	@Test
	public void aCategorysKnowledgeOpensItsDetail() throws Exception {
		AdviseMainActivity page = open();
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.today_ExpandableListView);
		// the header, the first group (unfolded), its first child
		list.performItemClick(null, 2, 0);
		JsonObject first = server.Server.store().config().getAsJsonObject("weekly").getAsJsonArray("categories")
				.get(0).getAsJsonObject().getAsJsonArray("skills").get(0).getAsJsonObject();
		assertEquals(first.get("id").getAsInt(), started().getIntExtra("com.sylalin.app.intent.extra.skillid", 0));
	}

	@Test
	public void theTaskTakenFromTheKnowledgeShowsOnReturn() throws Exception {
		signUp("mama@example.com", "secret1");
		AdviseMainActivity page = open();
		page.findViewById(R.id.center_shanchangimg1).performClick();
		Intent opened = started();
		// Opened from the knowledge image before any take, the detail gets an empty isplay extra.
		assertEquals("", opened.getStringExtra("isplay"));
		final ShanchangDetail detail = (ShanchangDetail) Screens.launch(opened);
		detail.findViewById(R.id.bt_task).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				// The detail sets its result only after its tap is handled, so the test polls for
				// the result intent rather than reading it at once.
				return shadowOf(detail).getResultIntent() != null;
			}
		}, 6000));
		assertTrue(server.Server.store().calls().contains("weekly.startmission"));
		// Robolectric does not hand the detail's result back by itself; receiveResult delivers it
		// to page, matched to the intent that opened the detail, after which the tag reads "1".
		shadowOf(page).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("1", page.findViewById(R.id.bt_task).getTag());
	}

	@Test
	public void theTaskNeedsALogInAndIsTakenOnce() throws Exception {
		AdviseMainActivity page = open();
		page.findViewById(R.id.bt_task).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "领取失败，请重试".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 6000));

		signUp("mama@example.com", "secret1");
		// The page is opened again after sign-up, since the earlier one loaded while signed out.
		page = open();
		page.findViewById(R.id.bt_task).performClick();
		assertTrue(taskState(page, "1"));
		// opened again, the page shows the task taken, and its button opens the detail
		page = open();
		assertEquals("1", page.findViewById(R.id.bt_task).getTag());
		page.findViewById(R.id.bt_task).performClick();
		assertEquals(ShanchangDetail.class.getName(), started().getComponent().getClassName());
		// calls() keeps repeats, so the count is exact: three taps are made above, and two
		// startmission calls are expected.
		assertEquals(2, Collections.frequency(server.Server.store().calls(), "weekly.startmission"));
	}

	@Test
	public void aDoneTaskOpensItsPageWithTheUser() throws Exception {
		String id = signUp("mama@example.com", "secret1");
		JsonObject done = new JsonObject();
		done.addProperty("userid", id);
		// A mission_done row for this user on day(0) makes the page show state "2" when it opens.
		done.addProperty("day", server.TaskMethods.day(0));
		server.Server.store().table("mission_done").add(done);
		AdviseMainActivity page = open();
		assertTrue(taskState(page, "2"));
		page.findViewById(R.id.bt_task).performClick();
		Intent web = started();
		String url = server.TaskMethods.mission().get("url").getAsString();
		assertEquals(url, web.getStringExtra("url"));
		JingpinWebActivity shown = (JingpinWebActivity) Screens.launch(web);
		String loaded = shadowOf((WebView) shown.findViewById(R.id.webView_aboutus)).getLastLoadedUrl();
		// Only the prefix is compared: the user id follows the mission url as the first query
		// parameter, and more parameters come after the &. The loaded url doubles as the failure
		// message.
		assertTrue(loaded, loaded.startsWith(url + "?user_id=" + id + "&"));
	}
}
