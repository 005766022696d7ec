/*
 * Robolectric tests that drive the app's dialogs and pop-ups from the screens that show them. Each
 * test builds its screen state through the base class's sign-up and data helpers, the
 * PsPushUserData flags and the Screens helpers. It then finds what opened: the newest dialog from
 * ShadowDialog, the newest popup window or next started activity from the application's shadow, or
 * a listener for a panel built directly. It clicks the buttons and checks the effects: a saved
 * draft, the clipboard, a stored flag, a started intent or a reported entry.
 */
package com.sylalin.app.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.data.Entry;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.ui.release.ReleaseActivity;
import com.sylalin.app.ui.tabutan.InvitationDetailActivity;
import com.sylalin.app.ui.usercenter.FollowAndFansActivity;
import com.sylalin.app.ui.usercenter.SearchFriendResultActivity;
import com.sylalin.app.widget.SelectionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** The dialogs of the app, where their screens show them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends ServerTest {

	/**
	 * Built once per test instance, because JUnit makes a new instance for each test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void leavingAReleaseWithTextOffersToKeepItAsADraft() throws Exception {
		signUp("mama@example.com", "secret1");
		// Signing up logs the app in, which closeDailyTask needs before it records today's prompt
		// as closed; otherwise that prompt could pull the start away from the main screen.
		closeDailyTask();
		// With both flags set, the start skips the guide and the quick setting, so following the
		// screens ends on Loft.
		PsPushUserData.setIsShowGuide(app, true);
		PsPushUserData.setIsQuickSetting(app, true);
		Loft loft = (Loft) Screens.follow(Screens.launch(new Intent(app, MainActivity.class)), 10000);
		// The start leaves a dialog open, and it is dismissed before the publish tap;
		// getLatestDialog returns null if none was shown, and this line would then throw.
		ShadowDialog.getLatestDialog().dismiss();
		// Clearing the queue means the next started activity is the one the publish tap opens, not
		// one left over from the start.
		shadowOf(app).clearNextStartedActivities();
		loft.findViewById(R.id.btn_top_publish).performClick();
		Activity release = Screens.launch(shadowOf(app).getNextStartedActivity());
		assertTrue(release instanceof ReleaseActivity);

		((EditText) release.findViewById(R.id.et_publish_content)).setText("宝宝今天会翻身了");
		// Cancelling while the field holds text is what brings up the keep-as-draft dialog.
		release.findViewById(R.id.btn_cancel_publish).performClick();
		Dialog draft = ShadowDialog.getLatestDialog();
		assertTrue(draft.isShowing());
		draft.findViewById(R.id.btn_save).performClick();
		assertTrue(release.isFinishing());
		// Saving both finishes the release screen and stores the typed text as the publish draft
		// in PsPushUserData.
		assertEquals("宝宝今天会翻身了", PsPushUserData.getPublishData(app).getContent());
	}

	@Test
	public void threadControlAndCommentLongPressDialogsSendTheirActions() throws Exception {
		signUp("mama@example.com", "secret1");
		Intent intent = new Intent(app, InvitationDetailActivity.class);
		// The id selects the thread that the server holds, along with its comments.
		intent.putExtra("id", "9001");
		Activity thread = Screens.launch(intent);
		Screens.settle(3000);
		ListView rows = (ListView) thread.findViewById(R.id.lv_detail_refresh);
		// Rows are built fresh with getView and a null convertView, and only the first one that
		// has a share button is clicked; if none has one, the next assertions see whatever dialog
		// came last.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View share = rows.getAdapter().getView(i, null, rows).findViewById(R.id.btn_square_share);
			if (share != null) {
				share.performClick();
				break;
			}
		}
		Dialog control = ShadowDialog.getLatestDialog();
		assertTrue(control.isShowing());
		control.findViewById(R.id.btn_cancel).performClick();
		assertFalse(control.isShowing());

		// The same scan is used to long-press the first row that has a comment block.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View comment = rows.getAdapter().getView(i, null, rows).findViewById(R.id.ll_comment);
			if (comment != null) {
				comment.performLongClick();
				break;
			}
		}
		Dialog longPress = ShadowDialog.getLatestDialog();
		assertTrue(longPress.isShowing());
		// The expected clipboard text must match the comment the server holds for thread 9001.
		longPress.findViewById(R.id.btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("四到五个月会翻身都正常，注意床边防护。", clipboard.getText().toString());
		// The dialog is checked as closed only after a second of app time has passed following the
		// copy.
		Screens.settle(1000);
		assertFalse(longPress.isShowing());
	}

	/**
	 * Builds an event with down time now, event time now plus time, x fixed at 10 and the given y,
	 * dispatches it and recycles it; for example, a move at i = 3 is sent 3000 ms in and at y = 60
	 * - 300 = -240.
	 */
	private static void touch(View view, int action, long time, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + time, action, 10, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void doubleTapTipShowsWhenTheSquareScrolledToItsEndHoldsMoreThan30Rows() throws Exception {
		// Forty extra threads give the square enough rows to pass 30 after some pages load.
		addSquareThreads(40);
		PsPushUserData.setIsShowGuide(app, true);
		PsPushUserData.setIsQuickSetting(app, true);
		PsPushUserData.setIsNotFirstLoadUtan(app, true);
		Loft loft = (Loft) Screens.follow(Screens.launch(new Intent(app, MainActivity.class)), 8000);
		ShadowDialog.getLatestDialog().dismiss();
		Screens.settle(1000);
		// The pull-to-refresh widget wraps the real list, and that inner list is the one the
		// touches and counts use.
		ListView list = ((PullToRefreshListView) loft.findViewById(R.id.bangbang_refresh)).getRefreshableView();
		Dialog tip = null;
		// each slow drag to the last row loads the next page; the tip comes with the first that holds more than 30
		for (int page = 0; page < 4 && tip == null; page++) {
			// The row count is taken before the drag, so the loop drags until this page's last row
			// shows.
			int rows = list.getCount();
			touch(list, MotionEvent.ACTION_DOWN, 0, 60);
			int i = 0;
			// Each move is one second and 100 px further up, which keeps the drag slow; the
			// 1000-step cap ends the loop if the end is never reached.
			while (list.getLastVisiblePosition() < rows - 1 && i < 1000) {
				i++;
				touch(list, MotionEvent.ACTION_MOVE, i * 1000, 60 - i * 100);
			}
			// The up event is sent at the last move's time and place, so the gesture ends where
			// the drag stopped.
			touch(list, MotionEvent.ACTION_UP, i * 1000, 60 - i * 100);
			Screens.settle(2000);
			Dialog latest = ShadowDialog.getLatestDialog();
			// The tip is recognised by its acknowledge button, not by being the newest dialog,
			// because other dialogs may be showing.
			if (latest != null && latest.isShowing() && latest.findViewById(R.id.iv_dialog_click_i_know) != null) {
				tip = latest;
				// The tip must first appear on a drag over a list of more than 30 rows.
				assertTrue(rows > 30);
			}
		}
		assertTrue(tip != null);
		tip.findViewById(R.id.iv_dialog_click_i_know).performClick();
		assertFalse(tip.isShowing());
		// Tapping the acknowledge button closes the tip and sets this flag.
		assertTrue(PsPushUserData.isFirstSlideThreePage(app));
	}

	@Test
	public void searchPopUpOfFollowsSearchesTheTypedName() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		Intent intent = new Intent(app, FollowAndFansActivity.class);
		// The follow action and the signed-up user's id open the follow list of that user.
		intent.setAction("com.sylalin.app.intent.action.follow");
		intent.putExtra(Intent.EXTRA_UID, me);
		Activity follows = Screens.launch(intent);
		// The title bar's right button comes from the library's R class, not the app's R.
		follows.findViewById(mellemex.res.R.id.btn_right).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());

		((EditText) pop.getContentView().findViewById(R.id.et_search_key)).setText("妈妈");
		// Cleared here so that the next started activity is the one the search button opens.
		shadowOf(app).clearNextStartedActivities();
		pop.getContentView().findViewById(R.id.btn_search).performClick();
		Intent result = shadowOf(app).getNextStartedActivity();
		assertEquals(SearchFriendResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("妈妈", result.getStringExtra("com.sylalin.app.intent.extra.usercentersearchkey"));
		// the result screen lists the users whose name holds the key
		Activity found = Screens.launch(result);
		final ListView users = ((PullToRefreshListView) found.findViewById(R.id.lv_refresh)).getRefreshableView();
		// Waits up to 5000 ms of app time for the result list's adapter to exist and hold at least
		// one row.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return users.getAdapter() != null && users.getAdapter().getCount() > 0;
			}
		}, 5000));
		// The server's call log must include the search request.
		assertTrue(server.Server.store().calls().contains("search.index"));

		((EditText) pop.getContentView().findViewById(R.id.et_search_key)).setText("");
		pop.getContentView().findViewById(R.id.btn_search).performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void shareAndOperatePanelListsTheShareTargets() throws Exception {
		Activity host = Screens.launch(new Intent(app, MainActivity.class));
		DialogShareAndOperatePop panel = new DialogShareAndOperatePop(host);
		final List<Entry> chosen = new ArrayList<Entry>();
		// Each entry the panel reports is collected, so the first tap's entry is chosen.get(0).
		panel.setSelectionListener(new SelectionListener<Entry>() {
			public void onSelectionChanged(Entry item, boolean selected) {
				chosen.add(item);
			}
		});
		// Even with null, the share grid is filled with five targets, as the next line checks.
		panel.populate(null);
		GridView share = (GridView) panel.findViewById(R.id.gv_share);
		assertEquals(5, share.getAdapter().getCount());
		// Clicking the first cell's submit button reports an entry whose intent action names that
		// share target.
		share.getAdapter().getView(0, null, share).findViewById(mellemex.res.R.id.btn_submit).performClick();
		assertEquals("com.sylalin.app.intent.action.share.weixin", chosen.get(0).getIntent().getAction());
	}
}
