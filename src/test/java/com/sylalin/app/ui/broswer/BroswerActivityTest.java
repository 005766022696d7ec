package com.sylalin.app.ui.broswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** The in-app browser and its share dialog, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BroswerActivityTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void skipGuideAndQuickSetting() {
		PsPushUserData.setIsShowGuide(app, true);
		PsPushUserData.setIsQuickSetting(app, true);
	}

	/** The mall tab of the main screen opens its page in the browser. */
	private BroswerActivity mallPage() throws Exception {
		Loft loft = (Loft) Screens.follow(Screens.launch(new Intent(app, MainActivity.class)), 10000);
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(app).clearNextStartedActivities();
		loft.findViewById(R.id.rl_tab05).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BroswerActivity.class.getName(), next.getComponent().getClassName());
		return (BroswerActivity) Screens.launch(next);
	}

	@Test
	public void mallTabShowsThePageWithItsTitle() throws Exception {
		BroswerActivity page = mallPage();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(app.getString(R.string.default_mall_url), shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		TextView title = (TextView) page.findViewById(mellemex.res.R.id.tv_center);
		assertTrue(title.getText().length() > 0);

		// a link of the page loads in the browser
		String link = "http://m.kidmall.example/item/1";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link + "?&YR_SYSTEM=android", shadowOf(web).getLastLoadedUrl());

		// a link of another scheme goes to the system's handler of it
		shadowOf(app).clearNextStartedActivities();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
		assertEquals("tel:4000000000", shadowOf(app).getNextStartedActivity().getDataString());

		// the page's close link after a payment goes back to the screen that opened it, paid
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"close://pay?is_pay=1&back=http://m.shop.example/");
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	@Test
	public void specialLinkOpensTheSpecialScreenInsteadOfThePage() throws Exception {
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
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gotoshare://page?url=http://m.shop.example/");
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		GridView targets = (GridView) share.findViewById(R.id.gv_share_type);
		assertEquals(5, targets.getAdapter().getCount());
		String[] answers = { page.getString(R.string.weixin_not_installed), page.getString(R.string.weixin_not_installed),
				page.getString(R.string.errcode_cancel), page.getString(R.string.errcode_cancel),
				page.getString(R.string.errcode_cancel) };
		for (int i = 0; i < answers.length; i++) {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gotoshare://page?url=http://m.shop.example/");
			Screens.settle(200);
			targets.getAdapter().getView(i, null, targets).findViewById(mellemex.res.R.id.btn_submit).performClick();
			Screens.settle(500);
			assertEquals("target " + i, answers[i], ShadowToast.getTextOfLatestToast());
			assertFalse(share.isShowing());
		}
	}
}
