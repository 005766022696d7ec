/*
 * Tests the daily-task dialog. The helper signs up, follows the main screen until it settles as
 * the Loft screen, dismisses its latest dialog and polls the start queue for the daily-task
 * screen. It then launches that screen. The tests click the check-in, mall, close and banner
 * areas. They check the server calls recorded by the store, the check-in message, whether the
 * dialog finishes and the screens started.
 */
package utan.android.melleMex.maBang.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.ui.mellemex.Tab03_TaskEveryDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.maBang.vo.ToDayTaskVo;

/** The daily-task dialog that the main screen opens at start. */
@RunWith(RobolectricTestRunner.class)
public class EverydayMustMakeTest extends ServerTest {

	/**
	 * Set by dailyTask, so it is only valid in tests that call it; the first test reads its
	 * fragments afterwards.
	 */
	private Loft loft;

	@Before
	public void skipGuideAndQuickSetting() {
		// Both flags are set before any screen starts, so the main screen reads them on its first
		// launch.
		PsPushUserData.setIsShowGuide(RuntimeEnvironment.getApplication(), true);
		PsPushUserData.setIsQuickSetting(RuntimeEnvironment.getApplication(), true);
	}

	/** Signs up, starts the main screen and opens the daily task it asks for. */
	private EverydayMustMakeActivity dailyTask() throws Exception {
		signUp("mama@example.com", "secret1");
		// The cast requires the screen reached after following for up to 10 seconds to be a Loft.
		loft = (Loft) Screens.follow(Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), 10000);
		ShadowDialog.getLatestDialog().dismiss();
		final Intent[] next = new Intent[1];
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				// Each poll pops one queued start, so starts other than the daily task are
				// discarded until it appears.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null && next[0].getComponent().getClassName().equals(EverydayMustMakeActivity.class.getName());
			}
		}, 5000));
		return (EverydayMustMakeActivity) Screens.launch(next[0]);
	}

	@Test
	public void checkInThenGoToTheDailyTask() throws Exception {
		EverydayMustMakeActivity task = dailyTask();
		Screens.settle(300);
		// each task's words stand on its bar
		for (int[] bar : new int[][] { { R.id.box1, R.id.txt3 }, { R.id.box2, R.id.txt6 }, { R.id.box3, R.id.txt9 } }) {
			Screens.laidOut(task.findViewById(bar[1]), null);
			// Each label's parent must be its bar, so a layout change that moved the words off the
			// bar fails here.
			assertEquals(task.findViewById(bar[0]), task.findViewById(bar[1]).getParent());
		}
		Screens.laidOut(task.findViewById(R.id.close_btn), "关闭");
		task.findViewById(R.id.box1).performClick();
		Screens.settle(2000);
		// The store records each server call by method name; the check-in click must have made
		// this one.
		assertTrue(server.Server.store().calls().contains("mission.checkin"));
		TextView done = (TextView) task.findViewById(R.id.txt2);
		assertEquals(View.VISIBLE, done.getVisibility());
		assertEquals("签到成功，获得5优豆", done.getText().toString());

		task.findViewById(R.id.box3).performClick();
		Screens.settle(2000);
		assertTrue(server.Server.store().calls().contains("mission.close"));
		assertTrue(task.isFinishing());
		// Only fragments of the task tab's type are checked; the others are skipped.
		for (Fragment tab : loft.getSupportFragmentManager().getFragments()) {
			if (tab instanceof Tab03_TaskEveryDay) {
				assertTrue(tab.isVisible());
			}
		}
	}

	@Test
	public void mallOpensTheMallAndCloseOnlyCloses() throws Exception {
		EverydayMustMakeActivity task = dailyTask();
		task.findViewById(R.id.box2).performClick();
		Intent mall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.sylalin.app.ui.broswer.BroswerActivity", mall.getComponent().getClassName());
		Screens.settle(2000);
		assertTrue(task.isFinishing());

		// Relaunches with the same serializable extra the main screen passed the first time, to
		// test the close button on its own.
		task = (EverydayMustMakeActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(),
				EverydayMustMakeActivity.class).putExtra("mToDayTaskVo", task.getIntent().getSerializableExtra("mToDayTaskVo")));
		task.findViewById(R.id.close_btn).performClick();
		Screens.settle(2000);
		assertTrue(task.isFinishing());
		// Null means closing started no screen.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bannerOpensItsPage() throws Exception {
		// All three states are "0", and picture, address and title are set so the banner has a
		// page to open.
		ToDayTaskVo vo = new ToDayTaskVo();
		vo.close = "0";
		vo.check_in_state = "0";
		vo.dailymission_state = "0";
		vo.pic = "http://m.app.example/img/ad_weekly.png";
		vo.url = "http://m.app.example/activity/weekly";
		vo.title = "每周活动";
		EverydayMustMakeActivity task = (EverydayMustMakeActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(),
				EverydayMustMakeActivity.class).putExtra("mToDayTaskVo", vo));
		Screens.settle(300);
		// the banner spans the page, over the tasks and 关闭
		Screens.laidOut(task.findViewById(R.id.image_banner), null);
		// The banner's width must equal the window's decor view, that is, the full page width.
		assertEquals(task.getWindow().getDecorView().getWidth(), task.findViewById(R.id.image_banner).getWidth());
		Screens.laidOut(task.findViewById(R.id.close_btn), "关闭");
		task.findViewById(R.id.image_banner).performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The banner's address goes to the started screen in the httpUrl extra.
		assertEquals(vo.url, page.getStringExtra("httpUrl"));
	}
}
