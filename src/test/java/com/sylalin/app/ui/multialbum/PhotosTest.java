/*
 * Robolectric tests that drive the app's picture screens (picking, clip cropping, editing, the
 * older gallery and the zoom screen) against a fake media store served by the nested Media
 * provider. Before each test, putPicturesInTheMediaStore writes two solid-colour PNGs under the
 * app's files directory and points the static Media.rows at them, so every screen that queries the
 * media store sees those files. Tests that need other pictures swap Media.rows before launching a
 * screen. Screens report back through result codes and result intents, and the tests check the
 * colour at the centre of the files they name.
 */
package com.sylalin.app.ui.multialbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.ui.album.SelectPhotoActivity;
import com.sylalin.app.ui.album.modle.UtanPhotos;
import com.sylalin.app.ui.multialbum.cutting.ClipBgActivity;
import com.sylalin.app.ui.multialbum.edit.ImageEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import utan.android.common.gallary.activity.ThumbnailsListActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.activitys.ZoomPicActivity;

/** Picking, cropping and editing the phone's pictures (those of the media store below). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest extends ServerTest {

	/**
	 * Intent extra key used both ways: as input it carries MultialbumData to the edit screen and
	 * ImageData to ImgsActivity, and results are read back under the same key from the crop and
	 * ImgsActivity screens.
	 */
	private static final String EDIT_DATA = "com.sylalin.app.intent.extra.multialbum.data";
	/**
	 * The red channel of 180 leaves room under 255 for the brightening test, which needs more than
	 * 180 + 20 = 200 after editing. The green and blue channels make the colour unlike the BLUE of
	 * the older picture.
	 */
	private static final int RED = Color.rgb(180, 90, 40);

	/** The phone's pictures: two in the camera folder, the newest first. */
	private String newest;

	/** The media store of the phone, over the picture files of the test. */
	public static class Media extends ContentProvider {
		/**
		 * Fixes the layout of every row in rows (id, file path, bucket id, bucket name, date
		 * added), and query maps each projected name to its index here. A projection naming any
		 * other column gives indexOf -1 and so an ArrayIndexOutOfBoundsException.
		 */
		static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED };
		/**
		 * Static, so setup and tests can replace the pictures without reaching the provider
		 * instance. It starts empty, so query returns an empty cursor until a row array is set.
		 */
		static Object[][] rows = new Object[0][];

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * A numeric last path segment is treated as a lookup by _ID, so "media/2" yields only the
		 * newest row. Any non-null selection is treated as a bucket filter against args[0],
		 * whatever its text says. A null projection returns all five columns.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] columns = projection == null ? COLUMNS : projection;
			MatrixCursor cursor = new MatrixCursor(columns);
			// For the external images URI the last segment is "media", not digits, so id stays
			// null and no row is skipped by id.
			String id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
			for (Object[] row : rows) {
				// With a selection, args must hold at least one value; bucket ids are compared as
				// strings, so "7" matches the rows set up below.
				if ((id != null && !id.equals(String.valueOf(row[0])))
						|| (selection != null && !String.valueOf(row[2]).equals(args[0]))) {
					continue;
				}
				// Values are copied in the caller's projection order, not the COLUMNS order, since
				// the cursor's columns follow the projection.
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					values[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(columns[i])];
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Nothing is ever written through the provider; the pictures change only when a test
		 * assigns Media.rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The files are written before the rows that name them. UtanPhotos.clearCache() runs last,
	 * once the new rows are in place.
	 */
	@Before
	public void putPicturesInTheMediaStore() throws Exception {
		File camera = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
		camera.mkdirs();
		String older = picture(new File(camera, "older.png"), Color.BLUE);
		newest = picture(new File(camera, "newest.png"), RED);
		// Both rows are in bucket "7" ("Camera"). The newest has date 200 against 100 and is
		// listed first, and the tests expect grid cell 1 (after the camera tile) to be this red
		// picture.
		Media.rows = new Object[][] { { 2L, newest, "7", "Camera", 200L }, { 1L, older, "7", "Camera", 100L } };
		Robolectric.setupContentProvider(Media.class, "media");
		UtanPhotos.clearCache();
	}

	/**
	 * Writes a 120x80 picture of one colour and returns its absolute path, which goes into the
	 * DATA column. PNG is lossless, so the colour read back matches exactly and the quality of 100
	 * has no effect.
	 */
	private static String picture(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	/**
	 * Returns the pixel at the centre of the file, (60, 40) for a 120x80 picture. Crops and edits
	 * in these tests keep that point, so it shows whether the colour survived.
	 */
	private static int middle(String path) throws Exception {
		Bitmap b = read(path);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * decodeStream gives null for a file it cannot decode, which would make middle throw. The
	 * finally block closes the stream on either outcome.
	 */
	private static Bitmap read(String path) throws Exception {
		FileInputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Opens the picker with a select type such as "clip" or "bg", then calls Screens.settle(1500)
	 * before returning, as the tests do after each launch.
	 */
	private static Activity select(String type) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class);
		intent.putExtra("com.sylalin.app.intent.extra.multialbum.selecttype", type);
		Activity select = Screens.launch(intent);
		Screens.settle(1500);
		return select;
	}

	/** Taps the picture of the grid cell (0: the camera tile). */
	@SuppressWarnings("unchecked")
	private static void tapPhoto(Activity select, int cell) {
		// gv_photos is a pull-to-refresh wrapper, so the real grid comes from getRefreshableView.
		// A fresh cell view is built from the adapter instead of being found on screen, so the
		// click reaches whatever listener the adapter sets on that view.
		GridView grid = ((PullToRefreshBase<GridView>) select.findViewById(R.id.gv_photos)).getRefreshableView();
		grid.getAdapter().getView(cell, null, grid).findViewById(R.id.iv_pic).performClick();
	}

	/**
	 * Covers the round trip from the attach button of comment thread "9002", through the picker in
	 * "edit" mode, and back into the thread's attached picture.
	 */
	@Test
	public void pickOnePhotoForACommentAnswersItsPath() throws Exception {
		SylalinApplication.getInstance().gotoSnsDetail("9002");
		Activity thread = Screens.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Screens.settle(1500);
		thread.findViewById(R.id.iv_square_buttom_pic).performClick();
		Intent toAlbum = shadowOf(thread).getNextStartedActivityForResult().intent;
		assertEquals("edit", toAlbum.getStringExtra("com.sylalin.app.intent.extra.multialbum.selecttype"));
		Activity select = Screens.launch(toAlbum);
		Screens.settle(1500);
		tapPhoto(select, 1);
		select.findViewById(R.id.btn_success).performClick();
		ShadowActivity shadow = shadowOf(select);
		assertEquals(3, shadow.getResultCode());
		MultialbumData photo = (MultialbumData) shadow.getResultIntent().getSerializableExtra(
				"com.sylalin.app.intent.action.album.photo");
		assertEquals(newest, photo.getImagePath());

		// The same request intent and result code 3 are fed back to the thread, as the platform
		// would do when the picker finishes.
		shadowOf(thread).receiveResult(toAlbum, 3, shadow.getResultIntent());
		ImageView attached = (ImageView) thread.findViewById(R.id.iv_square_buttom_pic);
		assertEquals(View.VISIBLE, attached.getVisibility());
		assertEquals(RED, ((android.graphics.drawable.BitmapDrawable) attached.getDrawable()).getBitmap().getPixel(60, 40));
	}

	/**
	 * The pager is read only inside the condition, since its current page may not exist until the
	 * picture screen has loaded.
	 */
	@Test
	public void aThreadsPictureOpensFullScreen() throws Exception {
		SylalinApplication.getInstance().gotoSnsDetail("9001");
		Activity thread = Screens.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Screens.settle(1500);
		ListView list = (ListView) thread.findViewById(R.id.lv_detail_refresh);
		list.getAdapter().getView(0, null, list).findViewById(R.id.isp_pic).findViewById(R.id.iv_pic01).performClick();
		Activity pictures = Screens.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) pictures.findViewById(R.id.vp_photo);
		// The 5000 passed to Screens.until bounds the wait for the current page to show a
		// drawable.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				ImageView shown = (ImageView) pager.findViewWithTag(
						com.sylalin.app.ui.detailphotoview.ImagePagerAdapter.CURRENT_VISIBLE_PAGE).findViewById(R.id.iv_pic);
				return shown.getVisibility() == View.VISIBLE && shown.getDrawable() != null;
			}
		}, 5000));
	}

	/**
	 * Offers six pictures and ticks all of them, then expects the publish grid to hold five.
	 */
	@Test
	public void theQuickReleaseKeepsFivePicturesAtMost() throws Exception {
		File camera = new File(newest).getParentFile();
		Object[][] rows = new Object[6][];
		for (int i = 0; i < rows.length; i++) {
			// All six are red. Ids run 10 to 15 and dates from 300 down to 295, so each file has a
			// distinct id and date.
			rows[i] = new Object[] { 10L + i, picture(new File(camera, i + ".png"), RED), "7", "Camera", 300L - i };
		}
		Media.rows = rows;
		SylalinApplication.getInstance().gotoRelease(null);
		Activity release = Screens.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		release.findViewById(R.id.rl_album).performClick();
		Screens.settle(1500);
		GridView grid = ((PullToRefreshBase<GridView>) release.findViewById(R.id.gv_photos)).getRefreshableView();
		// Cells 1 to 6 are the six pictures; cell 0 is the camera tile.
		for (int cell = 1; cell <= 6; cell++) {
			grid.getAdapter().getView(cell, null, grid).findViewById(R.id.cb_select_pic).performClick();
		}
		GridView picked = (GridView) release.findViewById(R.id.gv_publish_images);
		assertEquals(5, picked.getAdapter().getCount());
	}

	/**
	 * In "clip" mode a tap goes straight to cropping. The result code 4 from the crop screen is
	 * passed back to the picker, which then finishes with the same code.
	 */
	@Test
	public void cropAnAvatarAnswersTheCroppedFile() throws Exception {
		Activity select = select("clip");
		tapPhoto(select, 1);
		Intent toClip = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(newest, ((MultialbumData) toClip.getSerializableExtra(EDIT_DATA)).getImagePath());
		Activity clip = Screens.launch(toClip);
		Screens.settle(1000);
		clip.findViewById(R.id.btn_clip).performClick();
		ShadowActivity shadow = shadowOf(clip);
		assertEquals(4, shadow.getResultCode());
		String cropped = shadow.getResultIntent().getStringExtra("com.sylalin.app.intent.extra.multialbum.imagepath");
		assertEquals(RED, middle(cropped));

		shadowOf(select).receiveResult(toClip, 4, shadow.getResultIntent());
		assertEquals(4, shadowOf(select).getResultCode());
		assertTrue(select.isFinishing());
	}

	/**
	 * The image loader is paused with its memory cache emptied, so the clip screen opens without
	 * its picture. Pressing done then only shows the toast and leaves result code 0, which is
	 * RESULT_CANCELED.
	 */
	@Test
	public void cropACoverWaitsForThePictureThenAnswersTheCroppedFile() throws Exception {
		Activity select = select("bg");
		tapPhoto(select, 1);
		Intent toClip = shadowOf(select).getNextStartedActivityForResult().intent;
		// the picture still on its way
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		loader.clearMemoryCache();
		loader.pause();
		Activity clip = Screens.launch(toClip);
		clip.findViewById(R.id.btn_success).performClick();
		assertEquals(clip.getString(R.string.image_no_load_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(clip).getResultCode());

		loader.resume();
		Screens.settle(1000);
		// cancel and done in one bar
		Screens.laidOut(clip.findViewById(R.id.btn_cancel), "取消");
		Screens.laidOut(clip.findViewById(R.id.btn_success), "完成");
		assertEquals(clip.findViewById(R.id.btn_cancel).getTop(), clip.findViewById(R.id.btn_success).getTop());
		clip.findViewById(R.id.btn_success).performClick();
		assertEquals(5, shadowOf(clip).getResultCode());
		String cropped = shadowOf(clip).getResultIntent().getStringExtra("com.sylalin.app.intent.extra.multialbum.imagepath");
		assertEquals(RED, middle(cropped));
		shadowOf(select).receiveResult(toClip, 5, shadowOf(clip).getResultIntent());
		assertEquals(5, shadowOf(select).getResultCode());
	}

	/**
	 * The sticker drawing must land in a new file, and the red centre of the original must stay
	 * unchanged.
	 */
	@Test
	public void aDrawingIsSavedOnTheEditedCopyNotOnThePhoto() throws Exception {
		MultialbumData data = new MultialbumData();
		data.setImagePath(newest);
		Activity edit = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
				.putExtra(EDIT_DATA, data));
		Screens.settle(1500);
		edit.findViewById(R.id.btn_mapping).performClick();
		Screens.settle(500);
		android.widget.RadioGroup stickers = (android.widget.RadioGroup) edit.findViewById(R.id.rg_graffiti);
		// the last sticker scrolls into sight
		View last = stickers.getChildAt(stickers.getChildCount() - 1);
		assertTrue(Screens.scrolledTo(last));
		stickers.getChildAt(0).performClick();
		Screens.settle(500);
		edit.findViewById(R.id.btn_success).performClick();
		MultialbumData saved = (MultialbumData) shadowOf(edit).getResultIntent().getSerializableExtra(
				"com.sylalin.app.intent.action.album.photo");
		assertTrue(saved.getImagePath(), !saved.getImagePath().equals(newest) && new File(saved.getImagePath()).length() > 0);
		assertEquals(RED, middle(newest));

		// the edited copy's folder gone before a drawing is kept, the picture answered is one that is there
		edit = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class).putExtra(EDIT_DATA, data));
		Screens.settle(1500);
		edit.findViewById(R.id.btn_mapping).performClick();
		Screens.settle(500);
		File copies = new File(saved.getImagePath()).getParentFile();
		// listFiles returns null for a missing folder, so this relies on the first half having
		// saved into it. Files go first because File.delete does not remove a folder that still
		// has entries.
		for (File copy : copies.listFiles()) {
			copy.delete();
		}
		copies.delete();
		edit.findViewById(R.id.btn_success).performClick();
		saved = (MultialbumData) shadowOf(edit).getResultIntent().getSerializableExtra("com.sylalin.app.intent.action.album.photo");
		assertTrue(saved.getImagePath(), new File(saved.getImagePath()).length() > 0);
	}

	/**
	 * Goes from ImgsActivity in "publish" mode to the edit screen, brightens the picture there,
	 * and checks that the path ImgsActivity answers points to the brighter file.
	 */
	@Test
	public void pickByAlbumEditsAndAnswersTheBrightenedPicture() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgsActivity.class);
		intent.putExtra(EDIT_DATA, new ImageData());
		intent.putExtra("com.sylalin.app.intent.extra.multialbum.selecttype", "publish");
		Activity imgs = Screens.launch(intent);
		Screens.settle(1000);
		GridView grid = null;
		// If no fragment is visible, grid stays null and the count below throws; with several
		// visible, the last one wins.
		for (Fragment f : ((FragmentActivity) imgs).getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				grid = (GridView) f.getView().findViewById(R.id.gv_file_pic);
			}
		}
		assertEquals(3, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_pic).performClick();
		Intent toEdit = shadowOf(imgs).getNextStartedActivityForResult().intent;

		Activity edit = Screens.launch(toEdit);
		Screens.settle(1500);
		edit.findViewById(R.id.btn_light).performClick();
		Screens.settle(1500);
		edit.findViewById(R.id.btn_success).performClick();
		ShadowActivity shadow = shadowOf(edit);
		assertEquals(3, shadow.getResultCode());

		shadowOf(imgs).receiveResult(toEdit, 3, shadow.getResultIntent());
		assertEquals(ImgsActivity.SELECT_PIC_RESULT, shadowOf(imgs).getResultCode());
		ImageData picked = (ImageData) shadowOf(imgs).getResultIntent().getSerializableExtra(EDIT_DATA);
		assertEquals(1, picked.getImages().size());
		int edited = middle(picked.getImages().get(0));
		// With RED's red channel of 180, the edited centre must read above 200.
		assertTrue("brighter: " + Integer.toHexString(edited), Color.red(edited) > Color.red(RED) + 20);
	}

	/**
	 * Chains a filter and a crop in the edit screen, then checks that the saved file has the
	 * crop's size and a grey centre.
	 */
	@Test
	public void aFilterAndACropReachTheSavedPicture() throws Exception {
		MultialbumData data = new MultialbumData();
		data.setImagePath(newest);
		Activity edit = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
				.putExtra(EDIT_DATA, data));
		Screens.settle(1500);
		edit.findViewById(R.id.btn_filter).performClick();
		GridView filters = (GridView) edit.findViewById(R.id.gv_image);
		assertEquals(View.VISIBLE, filters.getVisibility());
		// The nine cell views are built once and kept, so the same views are read after the settle
		// rather than new ones.
		View[] cells = new View[9];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = filters.getAdapter().getView(i, null, filters);
		}
		Screens.settle(2000);
		java.util.Set<Integer> looks = new java.util.HashSet<Integer>();
		for (View cell : cells) {
			Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv_image))
					.getDrawable()).getBitmap();
			looks.add(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		}
		// Nine distinct centre colours in the set means no two filter previews show the same
		// colour at the centre.
		assertEquals("each filter changes the picture", 9, looks.size());
		cells[8].findViewById(R.id.iv_image).performClick();
		Screens.settle(1500);

		edit.findViewById(R.id.btn_cut).performClick();
		Intent toCrop = shadowOf(edit).getNextStartedActivityForResult().intent;
		Activity crop = Screens.launch(toCrop);
		Screens.settle(1000);
		crop.findViewById(R.id.btn_success).performClick();
		MultialbumData cropped = (MultialbumData) shadowOf(crop).getResultIntent().getSerializableExtra(EDIT_DATA);
		// The crop screen's own result intent is fed back to the edit screen with code 3.
		shadowOf(edit).receiveResult(toCrop, 3, shadowOf(crop).getResultIntent());
		Screens.settle(1500);

		edit.findViewById(R.id.btn_success).performClick();
		MultialbumData saved = (MultialbumData) shadowOf(edit).getResultIntent().getSerializableExtra(
				"com.sylalin.app.intent.action.album.photo");
		Bitmap out = read(saved.getImagePath());
		Bitmap cut = read(cropped.getImagePath());
		assertEquals(cut.getWidth(), out.getWidth());
		assertEquals(cut.getHeight(), out.getHeight());
		int pixel = out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
		// Grey means the channels sit within 8 of each other; for example 0x777a75 has red 0x77,
		// green 0x7a and blue 0x75, with differences of 3 and 5.
		assertTrue("grey: " + Integer.toHexString(pixel),
				Math.abs(Color.red(pixel) - Color.green(pixel)) < 8 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 8);
	}

	/**
	 * Both media rows share bucket "7", so the album list has one entry, and that album holds two
	 * pictures.
	 */
	@Test
	public void theOlderGalleryListsTheAlbumsAndZoomSavesAPicture() throws Exception {
		Activity albums = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ThumbnailsListActivity.class));
		Screens.settle(1500);
		ListView list = (ListView) albums.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		// Position 0 and id 0 stand for the single album row.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(2, album.getStringArrayExtra("albums").length);
		Activity grid = Screens.launch(album);
		Screens.settle(1000);
		// 返回 and the album's name are one bar over the pictures
		Screens.laidOut(grid.findViewById(R.id.title), null);
		assertEquals(grid.findViewById(R.id.btn_back).getTop(), grid.findViewById(R.id.title).getTop());
		assertEquals(2, ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());

		// The save button is pressed only after the picture is in the loader's disk cache, checked
		// below.
		final Activity zoom = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ZoomPicActivity.class)
				.putExtra("pic_url", "http://m.app.example/img/zoom.png"));
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()
						.get("http://m.app.example/img/zoom.png") != null;
			}
		}, 5000));
		zoom.findViewById(R.id.zoom_save_btn).performClick();
		String saved = ShadowToast.getTextOfLatestToast();
		// The toast text is a 7-character prefix followed by the saved path; substring(7) strips
		// the prefix so the file can be checked for content.
		assertTrue(saved, saved.startsWith("图片保存成功:") && new File(saved.substring(7)).length() > 0);
	}
}
