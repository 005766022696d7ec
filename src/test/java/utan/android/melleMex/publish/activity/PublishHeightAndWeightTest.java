/*
 * Robolectric tests for the screen that records a baby's height and weight. open() signs up a
 * fixed account and launches the screen. One test checks the empty-field refusal and the private
 * record saved in the threads table with datatag 8, then that the screen finishes after a delay
 * and that the history button opens a web page for that datatag. The other stops the server and
 * checks the failure toast and that the progress dialog is closed.
 */
package utan.android.melleMex.publish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.JingpinWebActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** Recording the baby's height and weight, and its history. */
@RunWith(RobolectricTestRunner.class)
public class PublishHeightAndWeightTest extends ServerTest {

	/** The screen as the baby tools open it for a logged-in user. */
	private static PublishHeightAndWeightActivity open() throws Exception {
		// The account is signed up before launch so the screen starts with a session.
		signUp("growth@example.com", "secret1");
		return (PublishHeightAndWeightActivity) Screens.launch(
				new Intent(RuntimeEnvironment.getApplication(), PublishHeightAndWeightActivity.class));
	}

	/**
	 * setText fills both fields directly, without key events, so any input filtering on the fields
	 * is not exercised.
	 */
	private static void type(PublishHeightAndWeightActivity a, String height, String weight) {
		((EditText) a.findViewById(R.id.edit_height)).setText(height);
		((EditText) a.findViewById(R.id.edit_weight)).setText(weight);
	}

	@Test
	public void aPrivateRecordIsKeptAndTheHistoryOpens() throws Exception {
		final PublishHeightAndWeightActivity a = open();
		// the back button, the fields and the buttons lie on the screen
		Screens.settle(100);
		for (int id : new int[] { R.id.btn_left, R.id.btn_publish, R.id.edit_height, R.id.edit_weight, R.id.btn_history }) {
			assertTrue(Screens.laidOut(a.findViewById(id)));
		}
		assertEquals("返回", ((TextView) a.findViewById(R.id.btn_left)).getText().toString());
		// An empty weight is refused before any request, so the toast is already there without
		// waiting.
		type(a, "75", "");
		a.findViewById(R.id.btn_publish).performClick();
		assertEquals("身高或体重不能为空", ShadowToast.getTextOfLatestToast());

		type(a, "75", "9.8");
		// siyou_text switches the record to private; the saved thread's private flag of 1 confirms
		// it.
		a.findViewById(R.id.siyou_text).performClick();
		a.findViewById(R.id.btn_publish).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "发布成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		JsonObject t = null;
		// The loop keeps the last row of threads, the one this publish added.
		for (JsonElement e : server.Server.store().table("threads")) {
			t = e.getAsJsonObject();
		}
		assertEquals(8, t.get("datatag").getAsInt());
		assertEquals(1, t.get("private").getAsInt());
		assertTrue(t.get("orig_content").getAsString().contains("\"shengao\":\"75\""));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The screen finishes only after a delay; after 3500 ms it must be finishing.
		Screens.settle(3500);
		assertTrue(a.isFinishing());

		// The history link's url ends with datatag=8, the same tag as the saved record.
		a.findViewById(R.id.btn_history).performClick();
		Intent history = shadowOf(a).getNextStartedActivity();
		assertEquals(JingpinWebActivity.class.getName(), history.getComponent().getClassName());
		assertTrue(history.getStringExtra("url").endsWith("datatag=8"));
	}

	@Test
	public void noAnswerClosesTheProgressAndSaysSo() throws Exception {
		PublishHeightAndWeightActivity a = open();
		// With the server stopped, the publish fails; up to 20000 ms are allowed for the failure
		// toast.
		server.Server.stop();
		type(a, "75", "9.8");
		a.findViewById(R.id.btn_publish).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "发布失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
