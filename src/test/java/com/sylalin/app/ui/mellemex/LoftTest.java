/*
 * Tests Loft, the main screen, either reached from MainActivity through Screens.follow or built
 * with Robolectric's ActivityController when the lifecycle or a recreation is under test. Before
 * start(), tests arrange the app's stored flags and the store's config. They then observe the
 * dialogs shown through ShadowDialog, the activities started through the application shadow, and
 * the server methods reached through the store's call log. updateArrivesSignedWith, shared by the
 * two update tests, plays the system download service's part from the prompt's yes button to the
 * completion broadcast. holds lets tests tell which kind of dialog a window carries by searching
 * its view tree.
 */
package com.sylalin.app.ui.mellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.controller.AppStoreManager;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.dialog.DialogExplainGuide;
import com.sylalin.app.widget.dialog.DialogNewVersion;
import com.sylalin.app.widget.dialog.DialogRemindPraise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.maBang.activitys.EverydayMustMakeActivity;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** The main screen, reached from the launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoftTest extends ServerTest {

	/**
	 * Runs before each test and sets both flags before any launch, so the main screen is reached
	 * without those screens.
	 */
	@Before
	public void skipGuideAndQuickSetting() {
		PsPushUserData.setIsShowGuide(RuntimeEnvironment.getApplication(), true);
		PsPushUserData.setIsQuickSetting(RuntimeEnvironment.getApplication(), true);
	}


	/**
	 * Returns whichever screen MainActivity leads to within 10000 ms, cast to Loft.
	 */
	private Loft start() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		return (Loft) Screens.follow(Screens.launch(intent), 10000);
	}

	/**
	 * Searches depth-first: a view matches if it is an instance of the type or if any descendant
	 * is. A leaf that is not an instance returns false.
	 */
	private static boolean holds(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holds(((ViewGroup) view).getChildAt(i), type)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void tabButtonsSwitchTheTabFragments() throws Exception {
		Loft loft = start();
		// start() leaves a dialog showing here, and it must be dismissed before the tabs are
		// clicked.
		ShadowDialog.getLatestDialog().dismiss();
		// the reply bar stays hidden until a notification comes
		assertFalse(loft.findViewById(R.id.notification_box).isShown());
		// The tab buttons and the fragment classes expected after each click are parallel arrays,
		// clicked in this order so that every tab is switched to from another one.
		int[] tabs = { R.id.rl_tab02, R.id.rl_tab03, R.id.rl_tab04, R.id.rl_tab01 };
		Class<?>[] shown = { Tab02_Mamabang.class, Tab03_TaskEveryDay.class, Tab04_Experts.class, Tab01_UTan.class };
		for (int i = 0; i < tabs.length; i++) {
			loft.findViewById(tabs[i]).performClick();
			Screens.settle(1000);
			Fragment visible = null;
			for (Fragment f : loft.getSupportFragmentManager().getFragments()) {
				// Fragments of class TestActivity are left out of the count.
				if (f != null && f.isVisible() && f.getClass() != TestActivity.class) {
					// This fails as soon as a second visible fragment is found after a single
					// click.
					assertTrue("one tab shown at once", visible == null);
					visible = f;
				}
			}
			assertEquals(shown[i], visible.getClass());
		}
	}

	@Test
	public void aRecreatedMainScreenShowsOneTabAtOnce() throws Exception {
		// setup() takes the activity through create, start and resume, and recreate() builds it
		// again from saved state, as a configuration change does, so restored tab fragments are
		// present as well.
		ActivityController<Loft> controller = Robolectric.buildActivity(Loft.class).setup();
		final Loft loft = controller.recreate().get();
		loft.findViewById(R.id.rl_tab02).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				// Tab fragments are looked up by a tag equal to their class name.
				return loft.getSupportFragmentManager().findFragmentByTag(Tab02_Mamabang.class.getName()).isVisible();
			}
		}, 2000));
		int visible = 0;
		for (Fragment f : loft.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible() && f.getClass() != TestActivity.class) {
				visible++;
			}
		}
		assertEquals("one tab shown at once", 1, visible);
	}

	/**
	 * Returns the first visible child fragment of the visible Tab01_UTan tab, or null when that
	 * tab is hidden or shows no page.
	 */
	private static Fragment shownInSquareTab(Loft loft) {
		for (Fragment tab : loft.getSupportFragmentManager().getFragments()) {
			if (tab instanceof Tab01_UTan && tab.isVisible()) {
				for (Fragment page : tab.getChildFragmentManager().getFragments()) {
					if (page != null && page.isVisible()) {
						return page;
					}
				}
			}
		}
		return null;
	}

	@Test
	public void squareTabOpensOnTheHeadlinesFirstThenOnTheSquare() throws Exception {
		Loft loft = start();
		// The first launch from MainActivity shows the headlines page and fetches news.getList.
		assertTrue(shownInSquareTab(loft) instanceof com.utan.app.toutiao.MainFragment);
		assertTrue(server.Server.store().calls().contains("news.getList"));

		// Launching Loft directly, the second time, shows the square page instead.
		loft = (Loft) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), Loft.class));
		Screens.settle(2000);
		assertTrue(shownInSquareTab(loft) instanceof com.sylalin.app.ui.tabutan.SquareFragment);
		assertTrue(server.Server.store().calls().contains("threadlist.gchang"));
	}

	@Test
	public void dailyTaskTabShowsTodaysMissionWhenLoggedIn() throws Exception {
		signUp("mama@example.com", "secret1");
		Loft loft = start();
		loft.findViewById(R.id.rl_tab03).performClick();
		Screens.settle(2000);
		assertTrue(server.Server.store().calls().contains("mission.achievement"));
		TextView title = (TextView) loft.findViewById(R.id.missiontitle);
		// Wrapping the title in quotes and searching the table's JSON text checks that the title
		// equals some string value in the missions table.
		assertTrue(server.Server.store().table("missions").toString().contains("\"" + title.getText() + "\""));
	}

	@Test
	public void groupsTabListsTheGroupsFromTheServer() throws Exception {
		Loft loft = start();
		loft.findViewById(R.id.rl_tab02).performClick();
		Screens.settle(2000);
		List<String> calls = server.Server.store().calls();
		assertTrue(calls.contains("bang.mybanglist"));
		ListView list = (ListView) loft.findViewById(R.id.lv_bang);
		int groups = server.Server.store().table("bangs").size();
		// The assertion uses at least, not equal, so rows added beyond the store's groups still
		// pass.
		assertTrue("rows: " + list.getAdapter().getCount(), list.getAdapter().getCount() >= groups);
	}

	@Test
	public void updatePromptFollowsTheGuideWhenTheStartupReplySaysSo() throws Exception {
		// A latest version above the app's own makes the startup reply offer an update.
		server.Server.store().config().addProperty("latestVersion", "9.0.0");
		start();
		// The guide dialog shows first, and the update prompt only after it is dismissed.
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(holds(guide.getWindow().getDecorView(), DialogExplainGuide.class));
		// the first page's picture shows with its 知道 button under it
		View picture = guide.findViewById(R.id.iv_dialog_first_explain_pic);
		View know = guide.findViewById(R.id.iv_dialog_first_konw_click);
		Screens.laidOut(picture, null);
		Screens.laidOut(know, null);
		// The know button's top is at or below the picture's bottom, so it sits under the picture.
		assertTrue(know.getTop() >= picture.getBottom());

		guide.dismiss();
		// The update prompt shows after a delay, so the test settles for 6 seconds before reading
		// the latest dialog.
		Screens.settle(6000);
		Dialog update = ShadowDialog.getLatestDialog();
		assertNotSame(guide, update);
		assertTrue(holds(update.getWindow().getDecorView(), DialogNewVersion.class));
		// The wait button only closes the prompt.
		update.findViewById(R.id.tv_wait).performClick();
		Screens.settle(1000);
		assertFalse(update.isShowing());
	}

	/**
	 * Says yes to the update prompt, then plays the system's download service: the queued package
	 * arrives, signed with the given key (the app's own is 0a0b0c), and its completion is
	 * broadcast. Answers the package's file.
	 */
	private File updateArrivesSignedWith(Loft loft, String key) throws Exception {
		// Repeats the order from the prompt test: dismiss the guide, wait for the update prompt,
		// then accept it.
		ShadowDialog.getLatestDialog().dismiss();
		Screens.settle(6000);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
		Screens.settle(500);
		// The downloading flag is set once the update is accepted and is checked again after the
		// download completes.
		assertTrue(PsPushUserData.getIsUpdateDownloading(loft));

		DownloadManager downloads = (DownloadManager) loft.getSystemService(Context.DOWNLOAD_SERVICE);
		// The download id is stored under a key built from the app version, with -1 when no id was
		// saved.
		long id = PreferenceManager.getDefaultSharedPreferences(loft)
				.getLong("MellemexDownload_" + Setting.getInstance().getAppVersion(), -1);
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		assertEquals(PsPushUserData.getAppUpdateUrl(loft), shadowOf(request).getUri().toString());
		// The request's destination is a file URI, and an empty file is created there so that the
		// path exists when the app checks the package.
		File apk = new File(URI.create(shadowOf(request).getDestination().toString()));
		new FileOutputStream(apk).close();
		// Gives the installed app a known signature for the downloaded package to be compared
		// with.
		shadowOf(loft.getPackageManager()).getInternalMutablePackageInfo(loft.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b0c") };
		PackageInfo archive = new PackageInfo();
		archive.packageName = loft.getPackageName();
		archive.signatures = new Signature[] { new Signature(key) };
		// Registers the package info that the package manager returns for the downloaded file's
		// path, carrying the chosen signature.
		shadowOf(loft.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		// The status is set before the broadcast so that the app's receiver finds the download
		// successful when it queries the download manager.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		loft.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		Screens.settle(500);
		return apk;
	}

	@Test
	public void updateIsDownloadedCheckedAgainstTheAppsSignatureAndInstalled() throws Exception {
		server.Server.store().config().addProperty("latestVersion", "9.0.0");
		Loft loft = start();
		// With the app's own key, the app starts an install view of the downloaded file with the
		// package-archive MIME type and clears the downloading flag.
		File apk = updateArrivesSignedWith(loft, "0a0b0c");
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk, new File(URI.create(install.getDataString())));
		assertFalse(PsPushUserData.getIsUpdateDownloading(loft));
	}

	@Test
	public void updateSignedByAnotherKeyIsDroppedUninstalled() throws Exception {
		server.Server.store().config().addProperty("latestVersion", "9.0.0");
		Loft loft = start();
		// With another key, nothing is started, the download request is removed and the flag is
		// cleared.
		updateArrivesSignedWith(loft, "0d0e0f");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		DownloadManager downloads = (DownloadManager) loft.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(downloads).getRequestCount());
		assertFalse(PsPushUserData.getIsUpdateDownloading(loft));
	}

	@Test
	public void ratingPromptOpensTheMarketAppOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Registers a market activity for AppStoreManager's intent so the app finds a handler to
		// open.
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "market.example";
		market.activityInfo.name = "market.example.Details";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(AppStoreManager.getIntent(app), market);
		// Both values are stored before start so that the praise prompt is the dialog that start
		// shows.
		PsPushUserData.setData(app, "key_loft_first_login_to_show_explain", true);
		PsPushUserData.setRemindPraiseTime(app, 1L);
		start();
		Dialog praise = ShadowDialog.getLatestDialog();
		assertTrue(holds(praise.getWindow().getDecorView(), DialogRemindPraise.class));
		Screens.settle(300);
		// 是 and 否 are one row
		Screens.laidOut(praise.findViewById(R.id.btn_no), "否");
		// Equal tops put the yes and no buttons on one row.
		assertEquals(praise.findViewById(R.id.btn_yes).getTop(), praise.findViewById(R.id.btn_no).getTop());

		// Cleared so the next started intent is the one produced by the yes click.
		shadowOf(app).clearNextStartedActivities();
		praise.findViewById(R.id.btn_yes).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		assertFalse(praise.isShowing());
		// After one yes, AppStoreManager no longer allows the prompt, so it is not offered again.
		assertFalse(AppStoreManager.canAppStorePraise(app));
	}

	@Test
	public void dailyTaskFollowsTheGuideWhenNothingElseIsDue() throws Exception {
		signUp("mama@example.com", "secret1");
		start();
		ShadowDialog.getLatestDialog().dismiss();
		// peekNextStartedActivity leaves the intent queued while the test polls for up to 5000 ms.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(EverydayMustMakeActivity.class.getName());
			}
		}, 5000));
	}

	@Test
	public void backOnceOnlyWarns() throws Exception {
		Loft loft = start();
		// A single back key press shows the press-again toast and leaves the screen open.
		loft.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(loft.getString(R.string.repress_to_exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(loft.isFinishing());
	}

	@Test
	public void leavingReportsLastOpenAndComingBackStartsUpAgain() throws Exception {
		ActivityController<Loft> controller = Robolectric.buildActivity(Loft.class).setup();
		Screens.settle(2000);
		// Pausing and stopping reports System.Lastopen, and the number of system.startup calls so
		// far is counted before the screen returns.
		controller.pause().stop();
		Screens.settle(2000);
		List<String> calls = server.Server.store().calls();
		assertTrue(calls.contains("System.Lastopen"));
		int startups = Collections.frequency(calls, "system.startup");

		// Restarting and resuming the screen must call system.startup at least once more.
		controller.restart().start().resume();
		Screens.settle(2000);
		assertTrue(Collections.frequency(server.Server.store().calls(), "system.startup") > startups);
	}
}
