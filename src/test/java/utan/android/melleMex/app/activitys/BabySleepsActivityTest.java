/*
 * Tests the baby sleep tool against the server's store. A signed-up user times a sleep or enters
 * one by hand, and the record list must show the saved rows. The list deletes a row after a
 * confirmation and restarts itself. It must show no rows when the server is down, and the analysis
 * button leads to the skill detail screen. The helpers launch whatever list start the previous
 * step queued, wait for it to load, and count its rows.
 */
package utan.android.melleMex.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.ShanchangDetail;

/**
 * The baby sleep tool, opened as the user centre's child row opens it, with no extras (UserCenterTest
 * checks that row, GboxActivityTest the toolbox's).
 */
@RunWith(RobolectricTestRunner.class)
public class BabySleepsActivityTest extends ServerTest {

	/**
	 * Pops the next queued start, so each call consumes one intent; a step that queued nothing
	 * yields null.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The toast count is read before launch, so only a toast raised by this list counts as a
	 * failed load.
	 */
	private static BabySleepsRecordActivity records(Intent intent) throws Exception {
		assertEquals(BabySleepsRecordActivity.class.getName(), intent.getComponent().getClassName());
		final int toasts = ShadowToast.shownToastCount();
		final BabySleepsRecordActivity list = (BabySleepsRecordActivity) Screens.launch(intent);
		// the list is shown, or the failure told
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return ((ListView) list.findViewById(R.id.sleep_list)).getAdapter() != null || ShadowToast.shownToastCount() > toasts;
			}
		}, 10000);
		// Lets UI work still queued after the adapter appears run before the rows are counted.
		Screens.settle(200);
		return list;
	}

	/**
	 * No adapter counts as zero rows, so a failed load reads as an empty list.
	 */
	private static int rows(BabySleepsRecordActivity list) {
		ListView view = (ListView) list.findViewById(R.id.sleep_list);
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}

	/**
	 * Writes a sleep row straight into the store's sleeps table, with a fresh id from the store.
	 * No screen is involved, so the list sees it on its next load.
	 */
	private static void sleep(String userid, String begin, String end) {
		JsonObject row = new JsonObject();
		row.addProperty("id", server.Server.store().nextId());
		row.addProperty("userid", userid);
		row.addProperty("begin", begin);
		row.addProperty("end", end);
		server.Server.store().table("sleeps").add(row);
	}

	@Test
	public void aTimedSleepIsSavedAndListed() throws Exception {
		signUp("mama@example.com", "secret1");
		BabySleepsActivity page = (BabySleepsActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BabySleepsActivity.class));
		// The status button is clicked twice. The test then expects a queued start and a toast
		// beginning 记录成功.
		page.findViewById(R.id.bt_sleep_status).performClick();
		page.findViewById(R.id.bt_sleep_status).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		}, 5000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("记录成功"));
		BabySleepsRecordActivity list = records(started());
		// 返回 and the title are one bar over the list
		Screens.laidOut(list.findViewById(R.id.title), null);
		assertEquals(list.findViewById(R.id.btn_left).getTop(), list.findViewById(R.id.title).getTop());
		assertEquals(1, server.Server.store().table("sleeps").size());
		// One stored sleep gives two rows, the day's total row and the sleep under it.
		assertEquals(2, rows(list));
		// The title is built from the user id stored on the saved row.
		assertEquals("妈妈" + server.Server.store().table("sleeps").get(0).getAsJsonObject().get("userid").getAsString() + "宝宝睡眠记录表",
				((TextView) list.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aSleepAddedByHandIsCheckedAndSaved() throws Exception {
		signUp("mama@example.com", "secret1");
		BabySleepsActivity page = (BabySleepsActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BabySleepsActivity.class));
		// 返回, the title and 查看 are one bar over the timer and its buttons
		Screens.laidOut(page.findViewById(R.id.title), "记录宝宝睡眠");
		for (int id : new int[] { R.id.btn_left, R.id.bt_check, R.id.chronometer, R.id.bt_sleep_status, R.id.tx_add_note, R.id.bt_vip }) {
			Screens.laidOut(page.findViewById(id), null);
		}
		assertEquals(page.findViewById(R.id.btn_left).getTop(), page.findViewById(R.id.bt_check).getTop());
		page.findViewById(R.id.tx_add_note).performClick();
		BabySleepsDialogActivity dialog = (BabySleepsDialogActivity) Screens.launch(started());
		// 确定 and 取消 are one row
		Screens.laidOut(dialog.findViewById(R.id.bt_sleep_enter), "确定");
		Screens.laidOut(dialog.findViewById(R.id.bt_sleep_close), "取消");
		assertEquals(dialog.findViewById(R.id.bt_sleep_enter).getTop(), dialog.findViewById(R.id.bt_sleep_close).getTop());
		((EditText) dialog.findViewById(R.id.edit_sleeptime)).setText("2015-03-20 2:61");
		dialog.findViewById(R.id.bt_sleep_enter).performClick();
		assertEquals("时间格式不正确", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.edit_sleeptime)).setText("2015-03-20 14:00");
		((EditText) dialog.findViewById(R.id.edit_waketime)).setText("2015-03-20 13:00");
		dialog.findViewById(R.id.bt_sleep_enter).performClick();
		Screens.settle(1500);
		// With 14:00 to sleep and 13:00 to wake, the wake time is earlier and is refused.
		assertEquals("醒来时间不能早于入睡时间", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.edit_waketime)).setText("2015-03-20 15:30");
		dialog.findViewById(R.id.bt_sleep_enter).performClick();
		Screens.settle(1500);
		// From 14:00 to 15:30 is 90 minutes, shown as 1 hour 30 minutes.
		assertEquals("记录成功，宝宝睡了1小时30分钟", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(records(started())));
	}

	@Test
	public void aRecordIsDeletedAfterConfirming() throws Exception {
		String id = signUp("mama@example.com", "secret1");
		sleep(id, "2015-03-20 13:00", "2015-03-20 15:00");
		sleep(id, "2015-03-20 20:00", "2015-03-21 06:30");
		sleep(id, "2015-03-21 13:00", "2015-03-21 14:00");
		// Opens the list directly with an empty requestMethod extra instead of going through the
		// timer page.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BabySleepsRecordActivity.class).putExtra("requestMethod", "");
		BabySleepsRecordActivity list = records(open);
		// each day: its total, then its sleeps
		assertEquals(5, rows(list));
		ListView view = (ListView) list.findViewById(R.id.sleep_list);
		// Row 1 is the first sleep under the first day's total. getView builds a fresh row view,
		// and a click on its time area raises the confirmation dialog.
		view.getAdapter().getView(1, null, view).findViewById(R.id.layout_sleeptime).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(100);
		// After deleting, the list finishes and queues a fresh start of itself, which records then
		// pops and loads.
		assertTrue(list.isFinishing());
		list = records(started());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.Server.store().table("sleeps").size());
		// Three rows are one day's total and the two remaining sleeps under it.
		assertEquals(3, rows(list));
	}

	@Test
	public void aFailedListShowsTheNetworkMessageNotTheLastList() throws Exception {
		String id = signUp("mama@example.com", "secret1");
		sleep(id, "2015-03-20 13:00", "2015-03-20 15:00");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BabySleepsRecordActivity.class).putExtra("requestMethod", "");
		assertEquals(2, rows(records(open)));
		// The same intent is reopened with the server down. The list must show zero rows, not the
		// two it showed before.
		server.Server.stop();
		BabySleepsRecordActivity list = records(open);
		assertEquals("网络连接失败，请返回!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list));
	}

	@Test
	public void theSleepAnalysisStaysBehindTheVipGate() throws Exception {
		// logged out, with no VIP flag at all
		BabySleepsActivity page = (BabySleepsActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BabySleepsActivity.class));
		// Even a logged-out user with no VIP flag is sent to the skill detail screen, with skill
		// id 78886 in the extra.
		page.findViewById(R.id.bt_vip).performClick();
		Intent next = started();
		assertEquals(ShanchangDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(78886, next.getIntExtra("com.sylalin.app.intent.extra.skillid", 0));

		signUp("mama@example.com", "secret1");
		page = (BabySleepsActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BabySleepsActivity.class));
		page.findViewById(R.id.bt_vip).performClick();
		// A signed-up user is sent to the same screen.
		assertEquals(ShanchangDetail.class.getName(), started().getComponent().getClassName());
	}
}
