package utan.android.melleMex.vip.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.vip.modules.VipAction;

/**
 * Buying VIP. Nothing in the app calls VipAction or opens the confirm page, so the order is asked
 * for directly and the page runs from its manifest entry; the stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyConfirmWebViewActivityTest extends ServerTest {

	@Test
	public void vipOrderIsAnsweredUnpaidAndTheConfirmPageLoads() throws Exception {
		String id = signUp("mama@example.com", "secret1");
		assertNull(new VipAction().orderCreate(1, RuntimeEnvironment.getApplication()));
		assertTrue(server.Server.store().calls().contains("pay.buyvip"));
		assertEquals("novip", server.Server.store().user(id).get("vip").getAsString());

		String url = "http://m.shop.example/vip/confirm";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyConfirmWebViewActivity.class);
		intent.putExtra("confirm_url", url);
		BuyConfirmWebViewActivity page = (BuyConfirmWebViewActivity) Screens.launch(intent);
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView_vip_confirm)).getLastLoadedUrl());
		page.findViewById(R.id.bt_back).performClick();
		assertTrue(page.isFinishing());
	}
}
