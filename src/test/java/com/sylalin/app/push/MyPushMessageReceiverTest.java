/*
 * Checks where a clicked push notification leads and that two kinds of logging reach the server.
 * The click tests each pass a JSON payload to a new MyPushMessageReceiver's onNotificationClicked,
 * then read the next activity recorded on the shared application's shadow: the payload's type
 * picks the screen, and its url value becomes an extra. The last two tests write through
 * SharedPreference and poll the server's recorded calls or trace count, because sending happens
 * off the test thread.
 */
package com.sylalin.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.recommend.RecommendEntry;
import com.sylalin.app.ui.messagebox.MessageListActivity;
import com.sylalin.app.ui.tabutan.InvitationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** Push messages open their screens; the usage trace and the click log reach the server. */
@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();



	@Test
	public void clickedPushOpensTheThread() {
		// Type 3 routes to the invitation detail screen, and the url value "55" is passed on
		// unchanged as the string extra "id".
		new MyPushMessageReceiver().onNotificationClicked(app, "t", "d", "{\"type\":3,\"url\":\"55\"}");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(InvitationDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("55", opened.getStringExtra("id"));
	}

	@Test
	public void clickedPushOfAnotherTypeOpensTheMainScreen() {
		// Type 0 with no url falls to the main screen, so the whole component, package included,
		// is compared.
		new MyPushMessageReceiver().onNotificationClicked(app, "t", "d", "{\"type\":0}");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, MainActivity.class), opened.getComponent());
	}

	@Test
	public void messagePushCarriesTheThreadIdTheListReads() {
		// For type 13 the url "7" must arrive as an int extra, so the receiver parses the string;
		// if the extra were missing or stored as a string, getInt would return the default 0 and
		// the assertion would fail.
		new MyPushMessageReceiver().onNotificationClicked(app, "t", "d", "{\"type\":13,\"url\":\"7\"}");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(7, opened.getExtras().getInt("msg_id", 0));
	}

	@Test
	public void usageTraceIsSentOnceItIsLongEnough() throws Exception {
		// Sixty identical records are written so the stored trace grows long enough for
		// SharedPreference to send it; the test does not pin the exact threshold.
		for (int i = 0; i < 60; i++) {
			SharedPreference.getInstance(app).recordTrace(1, "com.sylalin.app.ui.mellemex.Loft");
		}
		// Polls for up to 5000 ms for a "system.trace" call instead of asserting at once.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains("system.trace");
			}
		}, 5000));
	}

	@Test
	public void recommendationClickIsLogged() throws Exception {
		// The entry names thread 12 with TYPE_TOPIC and an empty mark; the test only waits for any
		// trace to be stored, not for these fields.
		SharedPreference.recommendLog(new RecommendEntry() {
			public String getRecommendId() {
				return "r1";
			}

			public int getRecommendThreadIdId() {
				return 12;
			}

			public String getRecommendType() {
				return TYPE_TOPIC;
			}

			public String getRecommendMark() {
				return "";
			}
		});
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().traceCount() > 0;
			}
		}, 5000));
	}
}
