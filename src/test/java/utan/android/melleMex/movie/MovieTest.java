/*
 * Exercises the baby movie feature under Robolectric: the paged movie grid, the making flow from
 * photo picker to music list to frame editor and publish, picture import, and playback. Tests seed
 * the movies, movie_photos and threads tables of the server ServerTest provides, walk the screens
 * by launching each started intent themselves, and read the stored movie back. The flow shares
 * static state in Constants: sel_photo holds the picked photos and music_id the picked song, so a
 * test resets sel_photo first. drop and player read private fields by reflection, and row checks
 * that controls share one top. Media players get a 3000 ms duration from ShadowMediaPlayer so the
 * music can prepare.
 */
package utan.android.melleMex.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import com.google.gson.JsonObject;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.DynamicMovieData;
import com.sylalin.app.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.movie.entity.frameEntity;
import utan.android.melleMex.movie.widgets.AnimationRelativeLayout;
import utan.android.melleMex.movie.widgets.MovieView;
import utan.android.melleMex.movie.widgets.dslv.DragSortListView;

/** The baby movies: browse, make and watch, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest extends ServerTest {

	/**
	 * The application context, used to build intents.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Adds a movie owned by user 1001, titled 影集 plus its id, with music 1 and an empty frame
	 * array.
	 */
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

	/** Fails unless the controls are laid out on the screen with one top, as one bar. */
	private static void row(Activity screen, int... ids) {
		// Compares window y positions with the first id's; the first id is also checked for layout
		// and compared with itself.
		int[] first = new int[2];
		int[] at = new int[2];
		screen.findViewById(ids[0]).getLocationInWindow(first);
		for (int id : ids) {
			Screens.laidOut(screen.findViewById(id), null);
			screen.findViewById(id).getLocationInWindow(at);
			assertEquals(first[1], at[1]);
		}
	}

	/**
	 * Counts the items in the movie grid's adapter, which grows as pages load.
	 */
	private static int count(final Activity screen) {
		return ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount();
	}

	@Test
	public void browseShowsPagesOfTwentyAndOpensTheThread() throws Exception {
		// 25 movies with thread ids 501 to 525.
		for (int i = 1; i <= 25; i++) {
			addMovie(i, 500 + i);
		}
		final moviesActivity screen = (moviesActivity) Screens.launch(new Intent(context, moviesActivity.class));
		Screens.settle(2000);
		// The first page holds 20 of the 25.
		assertEquals(20, count(screen));
		Screens.laidOut(((GridView) screen.findViewById(R.id.gridview)).getChildAt(0), null);
		// back, title and publish in one bar over the grid
		row(screen, R.id.btn_left, R.id.btn_publish);
		Screens.laidOut(screen.findViewById(R.id.tv_title), "宝宝微电影");

		// A footer pull loads the remaining 5 onto the grid.
		screen.onFooterRefresh(null);
		Screens.settle(3000);
		assertEquals(25, count(screen));

		// A header pull reloads from the start, back to one page of 20.
		screen.onHeaderRefresh(null);
		Screens.settle(3000);
		assertEquals(20, count(screen));

		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// Cell 0 opens thread "525", the thread of movie 25, which was added last.
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName().endsWith("InvitationDetailActivity"));
		assertEquals("525", next.getStringExtra("id"));

		Screens.laidOut(screen.findViewById(R.id.btn_left), "返回");
		screen.findViewById(R.id.btn_left).performClick();
		// The back button finishes the screen.
		assertTrue(screen.isFinishing());
	}

	/**
	 * Seconds since the epoch; photos stamped with these fall into different month rows of the
	 * picker.
	 */
	private static final long MARCH_2014 = 1394409600L;
	private static final long APRIL_2014 = 1397088000L;

	private static Intent nextScreen() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Opens the photo picker as the movies list's publish button does, with its list loaded. */
	private photosActivity openPhotos() throws Exception {
		// Goes through the list's publish button so the picker gets the intent the app builds. It
		// waits up to 5000 for a month row but does not fail if none appears.
		Activity movies = Screens.launch(new Intent(context, moviesActivity.class));
		click(movies, R.id.btn_publish);
		final photosActivity photos = (photosActivity) Screens.launch(nextScreen());
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return ((ListView) photos.findViewById(R.id.listview)).getAdapter().getCount() > 0;
			}
		}, 5000);
		return photos;
	}

	/** The photo grid of a month row, as the list shows it. */
	private static GridView month(Activity photos, int row) {
		// Builds a fresh row view from the adapter and takes the first child of llayout_photos,
		// which is the month's photo grid.
		ListView list = (ListView) photos.findViewById(R.id.listview);
		View item = list.getAdapter().getView(row, null, list);
		return (GridView) ((ViewGroup) item.findViewById(R.id.llayout_photos)).getChildAt(0);
	}

	private static void drop(Activity screen, int from, int to) throws Exception {
		// Reads the private drop listener of the DragSortListView and calls it directly, as if a
		// drag had just moved an item from one position to another.
		Field f = DragSortListView.class.getDeclaredField("mDropListener");
		f.setAccessible(true);
		((DragSortListView.DropListener) f.get(screen.findViewById(R.id.listview))).drop(from, to);
	}

	@Test
	public void makeAMovieFromOwnPhotosUploadsItAndListsIt() throws Exception {
		String userId = signUp("movie@example.com", "secret1");
		// Three photos: the first two a day apart in one month, the third in another, which gives
		// two month rows.
		for (long seconds : new long[] { MARCH_2014, MARCH_2014 + 86400, APRIL_2014 }) {
			server.Server.store().table("movie_photos")
					.add(server.MovieMethods.photo(userId, "http://m.app.example/img/p" + seconds + ".png", seconds));
		}
		// Clears the static selection so picks from another test do not count here.
		Constants.sel_photo = null;
		photosActivity photos = openPhotos();
		assertEquals(2, ((ListView) photos.findViewById(R.id.listview)).getAdapter().getCount());
		// back and next in one bar over the months
		row(photos, R.id.btn_left, R.id.btn_next);
		Screens.laidOut(((ListView) photos.findViewById(R.id.listview)).getChildAt(0), null);
		// Next with nothing picked shows the photos tip toast.
		click(photos, R.id.btn_next);
		assertEquals(photos.getString(R.string.movies_photos_tips), ShadowToast.getTextOfLatestToast());
		// Taps every photo in both month rows, for 2 + 1 = 3 picks.
		for (int row = 0; row < 2; row++) {
			GridView grid = month(photos, row);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				grid.performItemClick(null, i, i);
			}
		}
		click(photos, R.id.btn_next);
		assertEquals(3, Constants.sel_photo.size());

		// Back from the music and forward again: the picks come back marked, not twice.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		// The music screen's back button starts the picker again.
		Activity music = Screens.launch(nextScreen());
		click(music, R.id.btn_left);
		final photosActivity again = (photosActivity) Screens.launch(nextScreen());
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount() > 0;
			}
		}, 5000);
		photos = again;
		// Next from the reopened picker keeps 3 picks, not 6.
		click(photos, R.id.btn_next);
		assertEquals(3, Constants.sel_photo.size());

		music = Screens.launch(nextScreen());
		final ListView songs = (ListView) music.findViewById(R.id.listview);
		// Waits up to 3000 for the song list to fill.
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return songs.getAdapter().getCount() > 0;
			}
		}, 3000);
		// back and next in one bar over the songs
		row(music, R.id.btn_left, R.id.btn_next);
		Screens.laidOut(songs.getChildAt(0), null);
		// Next with no song picked shows the music tip.
		click(music, R.id.btn_next);
		assertEquals(music.getString(R.string.movies_music_tips), ShadowToast.getTextOfLatestToast());
		// Picks song 0; next then sets music_id to "1".
		songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
		click(music, R.id.btn_next);
		assertEquals("1", Constants.music_id);

		Activity desc = Screens.launch(nextScreen());
		// The loop below runs at most 30 rounds. It counts frames as adapter rows minus header and
		// footer views.
		ListView frames = (ListView) desc.findViewById(R.id.listview);
		// The pictures fall into frames of one to three at random: back to the music and on again,
		// as a user would, until they lie in more than one frame.
		for (int t = 0; t < 30 && frames.getAdapter().getCount() - frames.getHeaderViewsCount()
				- frames.getFooterViewsCount() < 2; t++) {
			click(desc, R.id.btn_left);
			music = Screens.launch(nextScreen());
			final ListView tunes = (ListView) music.findViewById(R.id.listview);
			Screens.until(new Screens.Condition() {
				public boolean holds() {
					return tunes.getAdapter().getCount() > 0;
				}
			}, 3000);
			tunes.performItemClick(tunes.getAdapter().getView(0, null, tunes), 0, 0);
			click(music, R.id.btn_next);
			desc = Screens.launch(nextScreen());
			frames = (ListView) desc.findViewById(R.id.listview);
		}
		// back and publish in one bar; the first frame's picture has its remove button on the screen
		row(desc, R.id.btn_left, R.id.btn_publish);
		// The first frame row's remove button must be on the screen.
		Screens.laidOut(frames.getChildAt(frames.getHeaderViewsCount()).findViewById(R.id.img_one_close), null);
		Adapter rows = frames.getAdapter();
		// Frames shown, excluding header and footer views; their images must add up to the 3
		// picks.
		int count = rows.getCount() - frames.getHeaderViewsCount() - frames.getFooterViewsCount();
		int images = 0;
		for (int i = 0; i < count; i++) {
			images += ((frameEntity) rows.getItem(i + frames.getHeaderViewsCount())).get_images().size();
		}
		assertEquals(3, images);
		// Only the first frame keeps a title.
		View first = rows.getView(frames.getHeaderViewsCount(), null, frames);
		((EditText) first.findViewById(R.id.et_frame_title)).setText("第一次笑");
		// a title typed and wiped again leaves its frame without one
		EditText second = (EditText) rows.getView(frames.getHeaderViewsCount() + 1, null, frames).findViewById(R.id.et_frame_title);
		second.setText("午睡");
		second.setText("");

		// Publishing without a movie title is refused with a toast.
		click(desc, R.id.btn_publish);
		assertEquals("请先填写标题", ShadowToast.getTextOfLatestToast());
		((EditText) desc.findViewById(R.id.et_title)).setText("宝宝的春天");
		// An empty frame added and dragged to the top: the cover would have no image.
		click(desc, R.id.tv_add);
		drop(desc, count, 0);
		click(desc, R.id.btn_publish);
		assertEquals(desc.getString(R.string.movies_frame_tips_null_img), ShadowToast.getTextOfLatestToast());
		// Dropping the frame back to the end lets publish go on.
		drop(desc, 0, count);
		click(desc, R.id.btn_publish);
		Intent thread = null;
		// Polls up to 50 times at 100 each for the thread screen that publish opens.
		for (int t = 0; t < 50 && thread == null; t++) {
			Screens.settle(100);
			thread = nextScreen();
		}
		assertTrue(thread.getComponent().getClassName().endsWith("InvitationDetailActivity"));
		// The movie row is found by the thread id the new screen carries.
		JsonObject movie = server.Server.store().find("movies", "thread_id", thread.getStringExtra("id"));
		assertEquals("宝宝的春天", movie.get("title").getAsString());
		assertEquals(1, movie.get("music_id").getAsInt());
		String framesSent = movie.get("movies").getAsString();
		// The sent frames must begin with the first frame's title.
		assertTrue(framesSent, framesSent.startsWith("[{\"fra_title\":\"第一次笑\""));
		// The array has count entries, not count + 1: the empty frame added above is not sent.
		assertEquals(count, new org.json.JSONArray(framesSent).length());
		// The cleared second title goes out as an empty string.
		assertEquals("", new org.json.JSONArray(framesSent).getJSONObject(1).getString("fra_title"));

		moviesActivity list = (moviesActivity) Screens.launch(new Intent(context, moviesActivity.class));
		Screens.settle(2000);
		// The grid now shows the one published movie.
		assertEquals(1, count(list));
	}

	@Test
	public void importAPictureFromThePhoneAddsItToTheMonths() throws Exception {
		String userId = signUp("import@example.com", "secret1");
		// Ten photos, one second apart, all in one month.
		for (int i = 0; i < 10; i++) {
			server.Server.store().table("movie_photos")
					.add(server.MovieMethods.photo(userId, "http://m.app.example/img/m" + i + ".png", MARCH_2014 + i));
		}
		photosActivity photos = openPhotos();
		// pulled up to the next page, which is empty
		photos.onFooterRefresh(null);
		Screens.settle(3000);
		// Before the storage state is set to mounted, import is refused with the SD card toast.
		click(photos, R.id.llayout_import);
		assertEquals("请检查您的SD卡是否挂载", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(photos, R.id.llayout_import);
		// Import starts a chooser, and its result is fed back below.
		Intent chooser = shadowOf(photos).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Writes a small file in the cache dir and returns its file Uri as the chooser's result.
		File picture = new File(context.getCacheDir(), "baby.png");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		out.close();
		shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(picture)));
		final ListView list = (ListView) photos.findViewById(R.id.listview);
		// Waits up to 8000 for two month rows: the imported picture's month and the seeded one.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 2;
			}
		}, 8000));
		// the list starts again from the first page: the new month, then March's first nine
		assertEquals(1, month(photos, 0).getAdapter().getCount());
		// 1 + 9 = 10 photos on the reloaded first page, so one seeded photo moves to the next
		// page.
		assertEquals(9, month(photos, 1).getAdapter().getCount());
		assertEquals(photos.getString(R.string.movies_photos_import_success), ShadowToast.getTextOfLatestToast());
	}

	/** The music player of the movie view that holds the show. */
	private static android.media.MediaPlayer player(AnimationRelativeLayout show) throws Exception {
		// Reads the private mMediaPlayer of the MovieView four parents above the animation layout;
		// the tests treat null as no music.
		Field f = MovieView.class.getDeclaredField("mMediaPlayer");
		f.setAccessible(true);
		return (android.media.MediaPlayer) f.get(show.getParent().getParent().getParent().getParent());
	}

	@Test
	public void watchAMovieOfAThreadWithItsMusicThenOfThePersonalPage() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		// Thread 700 with a movie whose two frames hold 2 pictures and 1 picture.
		JsonObject thread = new JsonObject();
		thread.addProperty("id", 700);
		thread.addProperty("userid", "1001");
		thread.addProperty("content", "豆豆的夏天");
		thread.addProperty("thread_type", 20);
		thread.addProperty("time", System.currentTimeMillis());
		server.Server.store().table("threads").add(thread);
		addMovie(1, 700);
		server.Server.store().find("movies", "thread_id", "700").addProperty("movies",
				"[{\"fra_title\":\"游泳\",\"fra_ImgArray\":[\"http://m.app.example/img/a.png\",\"http://m.app.example/img/b.png\"]},"
						+ "{\"fra_title\":\"吃饭\",\"fra_ImgArray\":[\"http://m.app.example/img/c.png\"]}]");

		// The thread's detail, as the thread screen loads it, opens the movie.
		final Entry[] detail = new Entry[1];
		// Fetches the thread detail as the thread screen would, then waits up to 5000 for the
		// Entry.
		BangManager.getSquareDetail(context, 700, new RequestListener() {
			public void onResult(int status, Object data) {
				detail[0] = (Entry) data;
			}
		});
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return detail[0] != null;
			}
		}, 5000);
		// gotoMovie with the Entry starts the movie screen, which the test launches.
		SylalinApplication.getInstance().gotoMovie(detail[0]);
		Activity screen = Screens.launch(nextScreen());
		final AnimationRelativeLayout show = (AnimationRelativeLayout) screen.findViewById(R.id.rl_animation);
		// One view per frame, so 2.
		assertEquals(2, show.viewCount());
		click(screen, R.id.img_play);
		// The show (two frames of 3 s) starts once its pictures are in, with the music, and
		// stops at its end, and so does the music.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() throws Exception {
				return player(show) != null && !show.runFlag;
			}
		}, 15000));
		// Once the show ends, the player is left paused.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(show)).getState());

		// From the personal page: the movie entry fetches its thread. Its music has no sound of
		// the app's own, so it plays without music.
		server.Server.store().find("movies", "thread_id", "700").addProperty("music_id", 9);
		// An entry holding only the thread id; the screen fetches the frames itself, so the test
		// waits until both are in.
		DynamicMovieData entry = new DynamicMovieData();
		entry.setThreadId(700);
		SylalinApplication.getInstance().gotoMovie(entry);
		screen = Screens.launch(nextScreen());
		final AnimationRelativeLayout mine = (AnimationRelativeLayout) screen.findViewById(R.id.rl_animation);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return mine.viewCount() == 2;
			}
		}, 5000));
		((MovieView) mine.getParent().getParent().getParent().getParent()).musicStart();
		// Starting the music directly still leaves no player.
		assertEquals(null, player(mine));
		// Its "make now" button asks a guest to log in first.
		click(screen, R.id.img_make);
		assertEquals("com.sylalin.app.ui.account.LoginActivity", nextScreen().getComponent().getClassName());
	}
}
