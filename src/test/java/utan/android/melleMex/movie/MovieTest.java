package utan.android.melleMex.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** The baby movies: browse, make and watch, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest extends ServerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static void addMovie(int id, int threadId) {
		JsonObject m = new JsonObject();
		m.addProperty("id", id);
		m.addProperty("thread_id", threadId);
		m.addProperty("user_id", 1001);
		m.addProperty("title", "影集" + id);
		m.addProperty("small_url", "http://m.app.example/img/movie_" + id + ".png");
		m.addProperty("music_id", 1);
		m.addProperty("movies", "[]");
		server.Server.store().table("movies").add(m);
	}

	private static int count(final Activity screen) {
		return ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount();
	}

	@Test
	public void browseShowsPagesOfTwentyAndOpensTheThread() throws Exception {
		for (int i = 1; i <= 25; i++) {
			addMovie(i, 500 + i);
		}
		final moviesActivity screen = (moviesActivity) Screens.launch(new Intent(context, moviesActivity.class));
		Screens.settle(2000);
		assertEquals(20, count(screen));

		screen.onFooterRefresh(null);
		Screens.settle(3000);
		assertEquals(25, count(screen));

		screen.onHeaderRefresh(null);
		Screens.settle(3000);
		assertEquals(20, count(screen));

		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName().endsWith("InvitationDetailActivity"));
		assertEquals("525", next.getStringExtra("id"));
	}
}
