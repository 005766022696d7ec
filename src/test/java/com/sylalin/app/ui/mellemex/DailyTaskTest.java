/*
 * Drives the app from its launcher through Screens.launch and Screens.follow to the Loft main
 * screen, opens the daily task tab and checks that tab against what the server's store holds. Each
 * test runs with the guide and quick-setting flags already set. openTaskTab then dismisses any
 * opening dialog and clears the record of started activities, so started() sees only intents that
 * the test's own clicks produce. cells turns the day grid into a short string, and picture waits
 * for an image to decode before reading the resource it came from. Store changes, such as the baby
 * stage or finished days, are made before the tab opens so that the tab's first load reflects
 * them.
 */
package com.sylalin.app.ui.mellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.sylalin.app.data.EveryDayTaskData;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.broswer.BroswerActivity;
import com.sylalin.app.ui.account.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.fragment.GalleryFragment;

/** The daily task tab and the daily recommendation it opens, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskTest extends ServerTest {

	/**
	 * Runs before each test and writes both flags into the app's push-user data before any launch,
	 * so the first screen already reads them.
	 */
	@Before
	public void skipGuideAndQuickSetting() {
		PsPushUserData.setIsShowGuide(RuntimeEnvironment.getApplication(), true);
		PsPushUserData.setIsQuickSetting(RuntimeEnvironment.getApplication(), true);
	}

	/**
	 * Follows the launcher for up to 10000 ms to the screen it ends on, which must be a Loft or
	 * the cast fails.
	 */
	private Loft openTaskTab() throws Exception {
		Loft loft = (Loft) Screens.follow(Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), 10000);
		// Whether a dialog opens depends on the login and the startup reply, so it is dismissed
		// only when one exists; getLatestDialog returns null when none has shown.
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		// Intents started during launch are dropped here, so the next started() call returns the
		// one caused by a click in the test.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		loft.findViewById(R.id.rl_tab03).performClick();
		// Gives the tab fragment time to load its data before callers read its views.
		Screens.settle(2000);
		return loft;
	}

	/**
	 * Each call removes and returns one started intent from the application's queue, or null when
	 * the queue is empty.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The picture the view shows, once decoded. */
	private static int picture(final ImageView view) throws Exception {
		// Decoding happens off the calling thread, so this waits up to 10000 ms for a
		// BitmapDrawable. If none appears, the cast below throws ClassCastException.
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return view.getDrawable() instanceof BitmapDrawable;
			}
		}, 10000);
		// Robolectric's bitmap shadow records the resource id that a bitmap was decoded from, so
		// callers can compare drawables by R.drawable id.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/**
	 * Each adapter item gives one character, and the today check comes first, so today shows T
	 * even when its status is 1. For example, "11T-----" means two finished days before today and
	 * five more days after it, eight cells in all.
	 */
	private static String cells(GridView grid) {
		String s = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			EveryDayTaskData day = (EveryDayTaskData) grid.getAdapter().getItem(i);
			s += day.isToadyTask() ? "T" : day.getStatus() == 1 ? "1" : "-";
		}
		return s;
	}

	@Test
	public void loggedInTabShowsTheMissionAndTodaysCellOpensIt() throws Exception {
		signUp("mama@example.com", "secret1");
		Loft loft = openTaskTab();
		// The mission is read from the store after the tab has loaded, so the text compared is the
		// text the tab requested.
		JsonObject mission = server.TaskMethods.mission();
		assertEquals(View.VISIBLE, loft.findViewById(R.id.everydaytaskmissionlayout).getVisibility());
		assertEquals(mission.get("title").getAsString(), ((android.widget.TextView) loft.findViewById(R.id.missiontitle)).getText().toString());
		assertEquals(R.drawable.em_babayimg_beiyun, picture((ImageView) loft.findViewById(R.id.baby_status)));
		GridView grid = (GridView) loft.findViewById(R.id.task_day_schedule);
		// A new account has no finished days, so only today's cell is marked.
		assertEquals("T-------", cells(grid));
		// the mission and all eight days show under the top bar
		assertTrue(Screens.laidOut(loft.findViewById(R.id.missiontitle)) && grid.getChildCount() == 8
				&& Screens.laidOut(grid.getChildAt(7)));

		// getView builds a fresh cell with the adapter's click listener bound, so this click runs
		// the same handler as tapping the first cell.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent page = started();
		assertEquals(BroswerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(mission.get("url").getAsString(), page.getStringExtra("com.sylalin.app.intent.extra.Broswer.Url"));

		loft.findViewById(R.id.iv_chengzhang_btn).performClick();
		// The growth button opens the browser at a fixed address rather than the mission's url.
		assertEquals("http://www.growth-site.example/mission/trunk", started().getStringExtra("com.sylalin.app.intent.extra.Broswer.Url"));
	}

	@Test
	public void streakAndBabyStageFollowTheServer() throws Exception {
		String id = signUp("mama@example.com", "secret1");
		JsonObject user = server.Server.store().user(id);
		// Setting the first baby setting's status to "2" is expected to change the baby picture
		// from the default one to em_babyimg_huaiyun.
		user.getAsJsonArray("babysetting").get(0).getAsJsonObject().addProperty("status", "2");
		// d takes the values -2 and -1, so the two days before today get a done row each and show
		// as "1" in the grid.
		for (int d = -2; d < 0; d++) {
			JsonObject done = new JsonObject();
			done.addProperty("userid", id);
			done.addProperty("day", server.TaskMethods.day(d));
			server.Server.store().table("mission_done").add(done);
		}
		Loft loft = openTaskTab();
		assertEquals("11T-----", cells((GridView) loft.findViewById(R.id.task_day_schedule)));
		assertEquals(R.drawable.em_babyimg_huaiyun, picture((ImageView) loft.findViewById(R.id.baby_status)));
	}

	@Test
	public void loggedOutTabAsksToLogIn() throws Exception {
		// No signUp here, so the tab opens logged out and hides the mission layout.
		Loft loft = openTaskTab();
		assertEquals(View.GONE, loft.findViewById(R.id.everydaytaskmissionlayout).getVisibility());
		GridView grid = (GridView) loft.findViewById(R.id.task_day_schedule);
		assertEquals("T-------", cells(grid));
		// Both the first cell and the growth button lead to LoginActivity instead of the browser.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		loft.findViewById(R.id.iv_chengzhang_btn).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void recommendationShowsTheAdsAndTheDictionary() throws Exception {
		Loft loft = openTaskTab();
		// Only the Tab03_TaskEveryDay fragment's top button is clicked, which starts
		// RecommendDaily.
		for (Fragment tab : loft.getSupportFragmentManager().getFragments()) {
			if (tab instanceof Tab03_TaskEveryDay) {
				tab.getView().findViewById(R.id.btn_top_publish).performClick();
			}
		}
		// The intent that the click started is launched directly, so the recommendation screen
		// runs in the test.
		final RecommendDaily daily = (RecommendDaily) Screens.launch(started());
		final ExpandableListView tags = (ExpandableListView) daily.findViewById(R.id.search_expandableList);
		// The gallery fragment and the tag list adapter arrive on their own, so the test waits
		// until both exist.
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return daily.getSupportFragmentManager().findFragmentById(R.id.gallery_box) != null
						&& tags.getExpandableListAdapter() != null;
			}
		}, 10000);
		// A short settle lets layout finish before positions and sizes are read.
		Screens.settle(300);
		assertTrue(server.Server.store().calls().contains("Weekly.mum"));
		Fragment gallery = daily.getSupportFragmentManager().findFragmentById(R.id.gallery_box);
		assertTrue(gallery instanceof GalleryFragment);
		// There is one ViewPager page for each ad in the store's weekly config.
		assertEquals(server.Server.store().config().getAsJsonObject("weekly").getAsJsonArray("ad").size(),
				((android.support.v4.view.ViewPager) gallery.getView().findViewById(R.id.myvp)).getAdapter().getCount());
		assertEquals(server.Server.store().table("hot_tags").size(), tags.getExpandableListAdapter().getGroupCount());
		// 返回 and the tabs, and the search field and its button, are rows; the tags take the page
		// under them; the ads' close control shows
		assertEquals(daily.findViewById(R.id.btn_left).getTop(), daily.findViewById(R.id.find_btnbaodian).getTop());
		assertEquals(daily.findViewById(R.id.search_input).getTop(), daily.findViewById(R.id.search_btnsearch).getTop());
		Screens.laidOut(daily.findViewById(R.id.search_btnsearch), "搜索");
		Screens.laidOut(tags.getChildAt(0), null);
		// The tag area must take more than half of the window's height.
		assertTrue(daily.findViewById(R.id.scroll2).getHeight() > daily.getWindow().getDecorView().getHeight() / 2);
		Screens.laidOut(gallery.getView().findViewById(R.id.bt_close), null);
	}
}
