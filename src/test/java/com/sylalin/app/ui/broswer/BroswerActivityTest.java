/*
 * Tests BroswerActivity, reached from the main screen's mall tab or from a direct intent. Page
 * HTML is fetched from the server with fetch; its title is given to the LoadedWebView shadow, and
 * links are cut out of it. The test then calls the WebViewClient and WebChromeClient directly to
 * play out navigation, location prompts, file choosing, sharing and closing. It checks loaded
 * addresses, started intents, toasts, dialogs and the activity result. The @Before step marks the
 * guide and quick setting as done, so MainActivity goes straight to Loft.
 */
package com.sylalin.app.ui.broswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.publish.activity.PublishHeightAndWeightActivity;

/** The in-app browser, its share dialog and the web pages that the server stand-in serves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BroswerActivityTest.LoadedWebView.class)
public class BroswerActivityTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void skipGuideAndQuickSetting() {
		PsPushUserData.setIsShowGuide(app, true);
		PsPushUserData.setIsQuickSetting(app, true);
	}

	/** The mall tab of the main screen opens its page in the browser. */
	private BroswerActivity mallPage() throws Exception {
		// Dismisses Loft's opening dialog and clears the recorded activities, so that the next one
		// recorded is the one the mall tab starts.
		Loft loft = (Loft) Screens.follow(Screens.launch(new Intent(app, MainActivity.class)), 10000);
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(app).clearNextStartedActivities();
		loft.findViewById(R.id.rl_tab05).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BroswerActivity.class.getName(), next.getComponent().getClassName());
		return (BroswerActivity) Screens.launch(next);
	}

	private static String title(String html) {
		// Takes the text between the first <title> and </title>, where 7 is the length of
		// "<title>"; if </title> is missing, the end index is -1 and substring throws.
		return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
	}

	/** The page's link whose address starts so. */
	private static String link(String html, String start) {
		// Skips the six characters of href=" and reads up to the next quote, so href="abc" gives
		// abc.
		int at = html.indexOf("href=\"" + start);
		return html.substring(at + 6, html.indexOf('"', at + 6));
	}

	/** A phone's WebView: its title is the title of the page it loaded, which the test hands it. */
	@Implements(WebView.class)
	public static class LoadedWebView extends ShadowWebView {
		/**
		 * Static so the test can set it before triggering the chrome client; every WebView in the
		 * run shares it, so each test sets it before relying on it.
		 */
		static String title;

		@Implementation
		protected String getTitle() {
			return title;
		}
	}

	@Test
	public void mallTabShowsThePageWithItsTitleAndItsLinks() throws Exception {
		BroswerActivity page = mallPage();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(app.getString(R.string.default_mall_url), shadowOf(web).getLastLoadedUrl());
		String html = fetch(shadowOf(web).getLastLoadedUrl());
		LoadedWebView.title = title(html);
		// Progress 100 makes the browser copy the WebView's title into the tv_center header, and
		// the shadow supplies the page's own title.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		TextView title = (TextView) page.findViewById(mellemex.res.R.id.tv_center);
		assertEquals("优谈商城", title.getText().toString());

		// a link to another page loads in the browser
		String special = link(html, "http://kidmall.example/");
		// true means the browser handled the link itself; it then loads the link with
		// &YR_SYSTEM=android appended.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, special));
		assertEquals(special + "&YR_SYSTEM=android", shadowOf(web).getLastLoadedUrl());
		assertEquals("优谈商城", title(fetch(shadowOf(web).getLastLoadedUrl())));

		// a product opens the Taobao detail, whose stand-in answers that nothing was bought
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, "showdetail://"));
		Screens.settle(500);
		assertEquals(page.getString(R.string.account_order_fail), ShadowToast.getTextOfLatestToast());
		// one that gives the product alone opens it too
		ShadowToast.reset();
		// A showdetail link with open_id and an empty item_type is opened the same way.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "showdetail://open_id=AAE2&item_type=");
		Screens.settle(500);
		assertEquals(page.getString(R.string.account_order_fail), ShadowToast.getTextOfLatestToast());

		// a page that asks for the location gets it only when the user allows it
		final Boolean[] allowed = new Boolean[1];
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://kidmall.example",
				new GeolocationPermissions.Callback() {
					public void invoke(String origin, boolean allow, boolean retain) {
						allowed[0] = allow;
					}
				});
		// The prompt only shows a dialog, so nothing is answered until its negative button denies
		// the request.
		assertNull(allowed[0]);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.settle(100);
		assertFalse(allowed[0]);

		// a page's file input opens the picture chooser, and the picture goes back to the page
		final Uri[][] chosen = new Uri[1][];
		// true tells the page that the browser took over the file input.
		assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				chosen[0] = value;
			}
		}, null));
		// The picker intent is started from the page; RESULT_OK with a data Uri must pass exactly
		// that Uri to the callback as a one-element array.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, chosen[0][0]);

		// the share link asks the server what to share, then offers the share targets
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, "http://m.parentnet.example/api/alertshare"));
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.findViewById(R.id.gv_share_type) != null && d.isShowing();
			}
		}, 5000));
		assertTrue(server.Server.store().calls().contains("alertshare"));
		ShadowDialog.getLatestDialog().dismiss();
		// a page the server can't share: its answer is shown
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://m.parentnet.example/api/alertshare?requestMethod=alertshare&url=http://m.shop.example/none/");
		// For a page the server cannot share, the server's message is shown as a toast.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "分享的页面不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000));

		// a link of another scheme goes to the system's handler of it
		shadowOf(app).clearNextStartedActivities();
		// A link with a scheme the browser does not handle is passed to the system as an intent
		// whose data is the link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
		assertEquals("tel:4000000000", shadowOf(app).getNextStartedActivity().getDataString());

		// the page's close link after a payment goes back to the screen that opened it, paid
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"close://pay?is_pay=1&back=http://m.shop.example/");
		// The close link with is_pay=1 finishes the page with RESULT_OK.
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	@Test
	public void heightAndWeightHistoryPageListsTheUsersRecords() throws Exception {
		// The record is a threads row owned by the user, with datatag 8 and height and weight in
		// orig_content; the history page must render it as the sentence checked below.
		String me = signUp("growth@example.com", "secret1");
		JsonObject record = new JsonObject();
		record.addProperty("id", 9800);
		record.addProperty("userid", me);
		record.addProperty("datatag", 8);
		record.addProperty("orig_content", "{\"shengao\":\"75\",\"tizhong\":\"9.8\"}");
		record.addProperty("time", System.currentTimeMillis());
		server.Server.store().table("threads").add(record);
		Activity form = Screens.launch(new Intent(app, PublishHeightAndWeightActivity.class));
		form.findViewById(R.id.btn_history).performClick();
		// The history button starts a screen, and the address its WebView loaded is fetched to
		// check the page the server rendered.
		Activity history = Screens.launch(shadowOf(app).getNextStartedActivity());
		String html = fetch(shadowOf((WebView) history.findViewById(R.id.webView_aboutus)).getLastLoadedUrl());
		assertEquals("成长记录", title(html));
		assertTrue(html.contains("身高75厘米 体重9.8公斤"));
	}

	@Test
	public void specialLinkOpensTheSpecialScreenInsteadOfThePage() throws Exception {
		// A listproduct address with sid=12 is never loaded: the browser starts the special screen
		// with zcid 12 and finishes.
		Intent intent = new Intent(app, BroswerActivity.class);
		intent.putExtra("com.sylalin.app.intent.extra.Broswer.Url",
				"http://m.kidmall.example/tegou/special/listproduct/?sid=12&from=app");
		BroswerActivity page = (BroswerActivity) Screens.launch(intent);
		Intent special = shadowOf(app).getNextStartedActivity();
		assertEquals(12, special.getIntExtra("com.sylalin.app.intent.extra.special.product.zcid", 0));
		assertTrue(page.isFinishing());
		assertNull(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void shareLinkOpensTheShareDialogAndEachTargetAnswers() throws Exception {
		BroswerActivity page = mallPage();
		WebView web = (WebView) page.findViewById(R.id.webView);
		// A gotoshare link opens the share dialog straight away, without asking the server.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gotoshare://page?url=http://m.shop.example/");
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		GridView targets = (GridView) share.findViewById(R.id.gv_share_type);
		assertEquals(5, targets.getAdapter().getCount());
		// The expected toast for each of the five targets in order: the first two give the
		// weixin_not_installed string, the last three the errcode_cancel string.
		String[] answers = { page.getString(R.string.weixin_not_installed), page.getString(R.string.weixin_not_installed),
				page.getString(R.string.errcode_cancel), page.getString(R.string.errcode_cancel),
				page.getString(R.string.errcode_cancel) };
		for (int i = 0; i < answers.length; i++) {
			// Each round sends the link again because every target click closes the dialog;
			// getView builds a fresh row for position i from the first dialog's adapter, and its
			// submit button is clicked.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gotoshare://page?url=http://m.shop.example/");
			Screens.settle(200);
			targets.getAdapter().getView(i, null, targets).findViewById(mellemex.res.R.id.btn_submit).performClick();
			Screens.settle(500);
			assertEquals("target " + i, answers[i], ShadowToast.getTextOfLatestToast());
			assertFalse(share.isShowing());
		}
	}
}
