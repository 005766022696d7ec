/*
 * Tests the toolbox list and its web page. The list rows are tapped one by one, and each tap must
 * queue the matching screen. Logged out, a tap queues the login screen carrying the tool's intent
 * as its redirect. The web page must load its address from either extra key and lay out its two
 * bars. A file picked for the page's file input must reach the page's callback. Starts are read
 * from the shadow application's queue after each tap.
 */
package utan.android.melleMex.gbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;

import com.sylalin.app.ui.account.LoginActivity;
import com.sylalin.app.ui.publish.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utan.android.melleMex.JingpinActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.app.activitys.BabySleepsActivity;
import utan.android.melleMex.movie.moviesActivity;
import utan.android.melleMex.nativeShop.activitys.NativeShopIndexActivity;
import utan.android.melleMex.publish.activity.PublishHeightAndWeightActivity;
import utan.android.melleMex.top.TopUserActivity;

/** The toolbox. Nothing in the app opens gboxActivity, so it runs from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class GboxActivityTest extends ServerTest {

	/**
	 * Waits until the list has more than one row. Then it clears every queued start, so that a
	 * start made during launch is not taken for a tap's.
	 */
	private ListView open() throws Exception {
		gboxActivity box = (gboxActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), gboxActivity.class));
		final ListView list = (ListView) box.findViewById(R.id.dlist);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		}, 10000);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return list;
	}

	/** The screen that a tap on the row opens. */
	private static Intent tap(ListView list, int row) {
		// A null view, the row as position and id 0 are passed, as a tap on that row would.
		list.performItemClick(null, row, 0);
		// Null when the tap started nothing.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String screen(ListView list, int row) {
		return tap(list, row).getComponent().getClassName();
	}

	@Test
	public void eachToolOpensItsScreen() throws Exception {
		signUp("mama@example.com", "secret1");
		ListView list = open();
		// two section titles, eight tools and the footer
		assertEquals(11, list.getAdapter().getCount());
		assertEquals(BabySleepsActivity.class.getName(), screen(list, 1));
		assertEquals(PublishHeightAndWeightActivity.class.getName(), screen(list, 2));
		assertEquals(moviesActivity.class.getName(), screen(list, 3));
		assertEquals(PublishActivity.class.getName(), screen(list, 4));
		assertEquals(NativeShopIndexActivity.class.getName(), screen(list, 6));
		assertEquals(TopUserActivity.class.getName(), screen(list, 7));
		assertEquals(JingpinActivity.class.getName(), screen(list, 8));
		// Row 9 opens the web tool with its title in the extra.
		Intent web = tap(list, 9);
		assertEquals(gboxWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("测一测", web.getStringExtra("title"));
		// the footer is no tool
		assertNull(tap(list, 10));
	}

	@Test
	public void loggedOutToolsAskToLogInAndComeBackToThemselves() throws Exception {
		ListView list = open();
		// The redirect extra holds the tool's own intent, so login can go on to it.
		Intent login = tap(list, 1);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(BabySleepsActivity.class.getName(),
				((Intent) login.getParcelableExtra("redirectIntentKey")).getComponent().getClassName());
		login = tap(list, 2);
		assertEquals(PublishHeightAndWeightActivity.class.getName(),
				((Intent) login.getParcelableExtra("redirectIntentKey")).getComponent().getClassName());
	}

	@Test
	public void theWebPageLoadsTheAddressUnderEitherName() throws Exception {
		// The same address is passed under each key in turn. Each launch must load it.
		String[] keys = { "httpUrl", "url" };
		gboxWebActivity page = null;
		for (String key : keys) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), gboxWebActivity.class);
			intent.putExtra(key, "http://m.app.example/gbox/test");
			page = (gboxWebActivity) Screens.launch(intent);
			assertEquals("http://m.app.example/gbox/test", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		}
		// the page has most of the screen, between a title bar and a nav bar of one row each
		// (the host's WebView takes no frame: its measure is the room it gets)
		View web = page.findViewById(R.id.webview);
		// More than half the root's height is required of the page.
		assertTrue(web.getMeasuredHeight() > web.getRootView().getHeight() / 2);
		for (int id : new int[] { R.id.btn_left, R.id.tv_title, R.id.btn_all, R.id.wv_back, R.id.wv_go, R.id.wv_refresh }) {
			Screens.laidOut(page.findViewById(id), null);
		}
		// Equal tops put the title bar's end buttons in one row; the next assertion does the same
		// for the nav bar.
		assertEquals(page.findViewById(R.id.btn_left).getTop(), page.findViewById(R.id.btn_all).getTop());
		assertEquals(page.findViewById(R.id.wv_back).getTop(), page.findViewById(R.id.wv_refresh).getTop());
	}

	@Test
	public void aPictureChosenForThePageGoesBackToIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), gboxWebActivity.class).putExtra("httpUrl", "http://m.app.example/gbox/test");
		gboxWebActivity page = (gboxWebActivity) Screens.launch(intent);
		// A one-slot array lets the anonymous callback store its result while the reference itself
		// stays final.
		final Uri[][] got = new Uri[1][];
		WebView web = (WebView) page.findViewById(R.id.webview);
		// the page's file input, as Android 5 and later ask for it
		assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				got[0] = value;
			}
		}, null));
		// The chooser is read from the activity's for-result queue, since the page starts it for a
		// result.
		Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// receiveResult hands the page the result as if the chooser had returned it; the intent's
		// data must arrive as the callback's first Uri.
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, got[0][0]);
	}
}
