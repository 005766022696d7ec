/*
 * Tests the product-link and group-buy form. The first test fetches a product from a URL, which
 * fills the content with the product's title from the server's products table. It then checks that
 * a group buy without times is refused, and that a plain post finishes the form and stores a
 * thread with datatag 14. The second test posts without signing in and checks that the failure
 * toast leaves the publish button usable.
 */
package utan.android.melleMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older product-link and group-buy form, started from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class MamabTuangouActivityTest extends ServerTest {

	@Test
	public void aFetchedProductIsSharedAndAGroupBuyNeedsItsTimes() throws Exception {
		// Signed in, so the post is accepted.
		signUp("tuangou@example.com", "secret1");
		final MamabTuangouActivity form = (MamabTuangouActivity) Screens.launch(
				new Intent(RuntimeEnvironment.getApplication(), MamabTuangouActivity.class));
		// the top bar is one row; the fetch button has its picture; the share toggle shows
		assertEquals(form.findViewById(R.id.bt_back).getTop(), form.findViewById(R.id.bt_fabu).getTop());
		assertNotNull(((ImageButton) form.findViewById(R.id.bt_get)).getDrawable());
		Screens.laidOut(form.findViewById(R.id.siyou_text), "共享");
		((EditText) form.findViewById(R.id.url_text)).setText("http://m.shop.example/product/82");
		// The URL ends in 82, which is the zcid the fetched title is then looked up by.
		form.findViewById(R.id.bt_get).performClick();
		// Polls up to 10000 ms of app time until the fetch has filled the content field.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return ((EditText) form.findViewById(R.id.content_text)).getText().length() > 0;
			}
		}, 10000));
		String title = server.Server.store().find("products", "zcid", "82").get("title").getAsString();
		assertEquals(title, ((EditText) form.findViewById(R.id.content_text)).getText().toString());

		// a group buy without its times is refused
		form.findViewById(R.id.tuangou_checkbox).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout_tuangou_time).getVisibility());
		form.findViewById(R.id.bt_fabu).performClick();
		assertEquals("团购开始时间、结束时间不能为空", ShadowToast.getTextOfLatestToast());

		// A second click unchecks group buy, so the publish no longer needs times.
		form.findViewById(R.id.tuangou_checkbox).performClick();
		form.findViewById(R.id.bt_fabu).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return form.isFinishing();
			}
		}, 10000));
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		JsonObject t = null;
		// Walks the whole table, leaving t at the last thread, which is the one just posted.
		for (JsonElement e : server.Server.store().table("threads")) {
			t = e.getAsJsonObject();
		}
		assertEquals(title, t.get("content").getAsString());
		// Posts from this form are stored with datatag 14.
		assertEquals(14, t.get("datatag").getAsInt());
	}

	@Test
	public void aRefusedPostLeavesThePublishButtonToTryAgain() throws Exception {
		// not signed in, the stand-in refuses the post
		MamabTuangouActivity form = (MamabTuangouActivity) Screens.launch(
				new Intent(RuntimeEnvironment.getApplication(), MamabTuangouActivity.class));
		((EditText) form.findViewById(R.id.content_text)).setText("宽口径奶瓶，好用");
		// Not signed in, the server refuses the post, and the app reports it with the
		// network-failure toast.
		form.findViewById(R.id.bt_fabu).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "网络连接失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// After the refusal, the publish button is enabled again so the post can be retried.
		assertTrue(form.findViewById(R.id.bt_fabu).isEnabled());
	}
}
