/*
 * Checks TopUserActivity's two ranking lists. list() finds the attached TopUserFragment whose
 * "type" argument matches and returns its listview; loaded() polls until the header grid in row 0
 * has entries; opened() takes the next started activity, asserts it is PersonalCenterActivity and
 * returns its userid extra. In these tests, type 1 is the list shown at launch and type 0 the one
 * shown after tapping tab_daren. Row 0 holds the top three in a grid, and the later rows rank from
 * NO.4.
 */
package utan.android.melleMex.top;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylalin.app.ui.usercenter.PersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/**
 * The user ranking. The user centre's rank row opens it (UserCenterTest follows that tap); here
 * it runs on its own, as that tap starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUserActivityTest extends ServerTest {

	/** The list of the type, once its answer is shown (the header's top three). */
	private static ListView loaded(final TopUserActivity top, final int type) throws Exception {
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				ListView list = list(top, type);
				// Each poll builds a fresh row 0 view; an empty or missing grid adapter means the
				// answer is not in yet.
				GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.grid);
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		}, 10000);
		return list(top, type);
	}

	private static ListView list(TopUserActivity top, int type) {
		for (Fragment f : top.getSupportFragmentManager().getFragments()) {
			if (f instanceof TopUserFragment && f.getArguments().getInt("type") == type) {
				return (ListView) f.getView().findViewById(R.id.listview);
			}
		}
		// Null when no fragment of that type is attached.
		return null;
	}

	private static String opened() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("userid");
	}

	@Test
	public void activeMumsAreRankedAndOpenTheirPages() throws Exception {
		// four more mums with no posts, ranked by their points after the one who posts
		for (int i = 1; i <= 4; i++) {
			JsonObject u = server.Server.store().addUser("mum" + i + "@example.com", "secret1");
			u.addProperty("realname", "妈妈" + i);
			// This gives credits of 10, 20, 30 and 40 to mum1 through mum4.
			u.addProperty("credit", 10 * i);
		}
		TopUserActivity top = (TopUserActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), TopUserActivity.class));
		ListView list = loaded(top, 1);
		// 返回 and the two tabs are one bar over the ranking
		for (int id : new int[] { R.id.btn_left, R.id.tab_huoyue, R.id.tab_daren }) {
			Screens.laidOut(top.findViewById(id), null);
			// Each of the three views has the same top as btn_left, so they sit in one row.
			assertEquals(top.findViewById(R.id.btn_left).getTop(), top.findViewById(id).getTop());
		}
		Screens.laidOut(list, null);
		// There are five mums in all: three fill the header grid, and NO.4 and NO.5 are the two
		// rows after it, giving a count of 3.
		assertEquals(3, list.getAdapter().getCount());
		GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals("1003", opened());

		View fourth = list.getAdapter().getView(1, null, list);
		// Trace: the poster ranks first, then mum4 (40) and mum3 (30) fill the grid, so mum2 (20)
		// is NO.4 and mum1 (10) is NO.5.
		assertEquals("NO.4", ((TextView) fourth.findViewById(R.id.txt_rank)).getText().toString());
		assertEquals("妈妈2", ((TextView) fourth.findViewById(R.id.txt_user_name)).getText().toString());
		// The row view is passed so that the click reaches the list's item listener with position
		// 1.
		list.performItemClick(fourth, 1, 0);
		assertEquals(server.Server.store().userByAccount("mum2@example.com").get("userid").getAsString(), opened());
	}

	@Test
	public void expertsTabShowsTheExpertsByTheirPoints() throws Exception {
		TopUserActivity top = (TopUserActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), TopUserActivity.class));
		top.findViewById(R.id.tab_daren).performClick();
		ListView list = loaded(top, 0);
		GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.grid);
		// There are only two experts, so the grid holds two cells.
		assertEquals(2, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("李医生", ((TextView) first.findViewById(R.id.txt_user_name)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.img_vip).getVisibility());
		grid.performItemClick(null, 1, 0);
		assertEquals("1002", opened());
	}
}
