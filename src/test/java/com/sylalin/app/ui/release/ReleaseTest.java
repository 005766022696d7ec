/*
 * Exercises the quick-release screen: sending in the background, switching to a question, the
 * emoji panel, drafts, and text shared from other apps, all checked against the server's tables
 * and call log. open launches the screen the way the application asks for it, photo builds a
 * picked or dropped photo and hands it to the screen through notifyWatchers as the picker would,
 * and row checks that views line up. A saved draft carries over from one open to the next, so the
 * draft test depends on the order of its steps.
 */
package com.sylalin.app.ui.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.album.modle.UtanPhotos;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.ui.mellemex.Tab01_UTan;
import com.sylalin.app.ui.tabutan.SquareFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** The quick release: queued and sent in the background, drafts, and shares from other apps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseTest extends ServerTest {

	@Before
	public void logIn() throws Exception {
		// Every test starts logged in; the shared-text test logs out again itself.
		signUp("release@example.com", "secret1");
	}

	/** The quick release as the square's publish button opens it. */
	private static ReleaseActivity open() throws Exception {
		// gotoRelease only starts an intent on the application; the intent is taken from the
		// shadow and launched.
		SylalinApplication.getInstance().gotoRelease(null);
		Activity a = Screens.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Screens.settle(500);
		return (ReleaseActivity) a;
	}

	static Uri picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(60, 120, 200));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	private static EditText text(Activity a) {
		return (EditText) a.findViewById(R.id.et_publish_content);
	}

	private static JsonObject lastThread() {
		JsonElement last = null;
		for (JsonElement e : server.Server.store().table("threads")) {
			last = e;
		}
		return last.getAsJsonObject();
	}

	private static void waitFor(final String method) throws Exception {
		assertTrue(method, Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains(method);
			}
		}, 10000));
		Screens.settle(500);
	}

	/** Picks (or drops) a photo as the picker reports it. */
	private static void photo(ReleaseActivity release, String name, boolean selected) throws Exception {
		Uri uri = picture(name);
		// The selection object for the file's URI gets both paths set to the same file; selected
		// false drops a photo already picked.
		UtanPhotos photo = UtanPhotos.getSelection(uri);
		photo.setImagePath(uri.getPath());
		photo.setOriginalImagePath(uri.getPath());
		photo.setSelected(selected);
		release.notifyWatchers(photo);
	}

	/** Fails unless the views are laid out on the screen with one middle, as one bar. */
	private static void row(Activity a, int... ids) {
		// Takes the vertical middle of the first view and requires every later view's middle
		// within 1 pixel of it; for example, a view at y 100 and 40 high has middle 120, and one
		// at y 110 and 21 high has 110 + 10 = 120, so both pass.
		int[] at = new int[2];
		int middle = -1;
		for (int id : ids) {
			View view = a.findViewById(id);
			Screens.laidOut(view, null);
			view.getLocationInWindow(at);
			if (middle < 0) {
				middle = at[1] + view.getHeight() / 2;
			}
			assertTrue(Math.abs(at[1] + view.getHeight() / 2 - middle) <= 1);
		}
	}

	/**
	 * In these tests the grid's count equals the photos picked: 2 after two picks and 1 after one
	 * is dropped.
	 */
	private static int photos(ReleaseActivity release) {
		return ((GridView) release.findViewById(R.id.gv_publish_images)).getAdapter().getCount();
	}

	/**
	 * Clicks cancel, then save in the dialog that opens; saving must finish the screen.
	 */
	private static void saveDraft(ReleaseActivity release) {
		release.findViewById(R.id.btn_cancel_publish).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
		assertTrue(release.isFinishing());
	}

	@Test
	public void textAndPhotosAreSentInTheBackground() throws Exception {
		ReleaseActivity release = open();
		// 11 characters are refused with publish_content_num; the 12-character text below is
		// accepted.
		text(release).setText("eleven char");
		release.findViewById(mellemex.res.R.id.btn_publish).performClick();
		assertEquals(release.getString(R.string.publish_content_num), ShadowToast.getTextOfLatestToast());
		text(release).setText("twelve chars");
		// two photos of the picker
		photo(release, "a.png", true);
		photo(release, "b.png", true);
		release.findViewById(mellemex.res.R.id.btn_publish).performClick();
		// Publishing finishes the screen at once, before the server has the post, so the test then
		// waits for the create call.
		assertTrue(release.isFinishing());
		waitFor("create.xianliao");
		assertEquals("twelve chars", lastThread().get("content").getAsString());
		assertEquals(2, lastThread().getAsJsonArray("images").size());
		assertEquals(release.getString(R.string.publish_done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askAnExpertSendsAQuestion() throws Exception {
		ReleaseActivity release = open();
		// The experts switch turns the post into a question, sent as "Create.question"; waitFor
		// matches that name case-sensitively.
		release.findViewById(R.id.rl_experts).performClick();
		text(release).setText("宝宝晚上总是哭闹，请问医生怎么办？");
		// With the cursor at the end, the panel's back key removes the final question mark, which
		// is why the expected text lacks it.
		text(release).setSelection(text(release).length());
		// the emoji panel's back key deletes at the cursor
		release.findViewById(R.id.rl_look).performClick();
		Screens.settle(300);
		assertEquals(View.VISIBLE, release.findViewById(R.id.ep_emoji).getVisibility());
		GridView emoji = (GridView) release.findViewById(R.id.smiley_grid);
		// The last cell of the emoji grid is the back key.
		emoji.getAdapter().getView(emoji.getAdapter().getCount() - 1, null, emoji).performClick();
		String typed = text(release).getText().toString();
		assertEquals("宝宝晚上总是哭闹，请问医生怎么办", typed);
		release.findViewById(mellemex.res.R.id.btn_publish).performClick();
		waitFor("Create.question");
		assertEquals(13, lastThread().get("thread_type").getAsInt());
		assertEquals(typed, lastThread().get("content").getAsString());
	}

	@Test
	public void anEmojiOfThePanelShowsAsAPictureInTheSquare() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PsPushUserData.setIsShowGuide(app, true);
		PsPushUserData.setIsQuickSetting(app, true);
		PsPushUserData.setIsNotFirstLoadUtan(app, true);
		// Follows MainActivity to the next screen for up to 8000, and dismisses a dialog if one is
		// showing before the top bar is used.
		Loft loft = (Loft) Screens.follow(Screens.launch(new Intent(app, MainActivity.class)), 8000);
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		Screens.settle(1000);
		loft.findViewById(R.id.btn_top_publish).performClick();
		ReleaseActivity release = (ReleaseActivity) Screens.launch(shadowOf(app).getNextStartedActivity());
		Screens.settle(500);
		text(release).setText("今天宝宝第一次笑出了声");
		// the group, title and publish in the top bar; the text with its mic; the choices in one bar
		row(release, R.id.tv_publish_bang, R.id.tv_publish_title, mellemex.res.R.id.btn_publish);
		row(release, R.id.et_publish_content, R.id.iv_mic);
		row(release, R.id.rl_album, R.id.rl_look, R.id.rl_experts, R.id.cb_experts, R.id.btn_cancel_publish);
		text(release).setSelection(text(release).length());
		release.findViewById(R.id.rl_look).performClick();
		Screens.settle(300);
		GridView emoji = (GridView) release.findViewById(R.id.smiley_grid);
		emoji.getAdapter().getView(0, null, emoji).performClick();
		String typed = text(release).getText().toString();
		// The inserted key is matched by pattern rather than by a fixed value.
		assertTrue(typed, typed.matches("今天宝宝第一次笑出了声_ud[0-9a-f]{3}_ud[0-9a-f]{3}"));
		// each of the three pages shows twenty emoji and the back key
		ViewPager pager = (ViewPager) release.findViewById(R.id.vp_emoji);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		Screens.settle(300);
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView page = (GridView) pager.getChildAt(i).findViewById(R.id.smiley_grid);
			assertEquals(21, page.getChildCount());
		}
		release.findViewById(mellemex.res.R.id.btn_publish).performClick();
		waitFor("create.xianliao");

		// the square's row draws the key as a picture
		SquareFragment square = null;
		// Looks through the main screen's fragments for Tab01_UTan, and then through its child
		// fragments for SquareFragment.
		for (Fragment f : loft.getSupportFragmentManager().getFragments()) {
			if (f instanceof Tab01_UTan) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (c instanceof SquareFragment) {
						square = (SquareFragment) c;
					}
				}
			}
		}
		ListView list = square.getListView();
		TextView content = null;
		// Finds the row whose ThreadDetailData content equals the typed text and keeps its content
		// view; the whole text must hold exactly one ImageSpan.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ThreadDetailData && typed.equals(((ThreadDetailData) item).getContent())) {
				content = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_content);
			}
		}
		Spanned shown = (Spanned) content.getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
	}

	@Test
	public void aSavedDraftComesBackUntilItIsPublished() throws Exception {
		ReleaseActivity release = open();
		text(release).setText("草稿：明天去打疫苗要带什么？");
		photo(release, "d1.png", true);
		photo(release, "d2.png", true);
		// the dialog offers delete, save and cancel with their words; cancel stays on the form
		release.findViewById(R.id.btn_cancel_publish).performClick();
		Screens.settle(100);
		String[] words = { "删除草稿", "保存草稿", "取消" };
		int[] ids = { R.id.btn_delete, R.id.btn_save, R.id.btn_cancel };
		for (int i = 0; i < ids.length; i++) {
			View row = ShadowDialog.getLatestDialog().findViewById(ids[i]);
			assertTrue(Screens.laidOut(row));
			assertEquals(words[i], ((TextView) row).getText().toString());
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		// Cancel leaves the screen open and the dialog hidden.
		assertTrue(!release.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
		saveDraft(release);

		// a photo dropped from the draft stays dropped
		release = open();
		// The reopened screen restores the draft's two photos.
		assertEquals(2, photos(release));
		photo(release, "d2.png", false);
		saveDraft(release);

		release = open();
		assertEquals("草稿：明天去打疫苗要带什么？", text(release).getText().toString());
		// The text is kept, and only the photo that was not dropped comes back.
		assertEquals(1, photos(release));
		release.findViewById(mellemex.res.R.id.btn_publish).performClick();
		waitFor("create.xianliao");

		release = open();
		// Once the draft is published, the next open starts empty.
		assertEquals("", text(release).getText().toString());
	}

	@Test
	public void aSharedTextWaitsForTheLogIn() throws Exception {
		com.sylalin.app.push.PsPushUserData.Logout(RuntimeEnvironment.getApplication());
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "分享一篇育儿文章：宝宝辅食怎么添加")
				.setClass(RuntimeEnvironment.getApplication(), ReleaseActivity.class);
		ReleaseActivity release = (ReleaseActivity) Screens.launch(share);
		Intent login = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals("com.sylalin.app.ui.account.LoginActivity", login.getComponent().getClassName());
		// While the log-in is pending, the shared text is held back and the field stays empty.
		assertEquals("", text(release).getText().toString());
		// logged in again: the log-in screen closes without a result
		signUp("release2@example.com", "secret1");
		// A cancelled log-in still fills in the text, because the sign-up above has logged a user
		// in.
		shadowOf(release).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals("分享一篇育儿文章：宝宝辅食怎么添加", text(release).getText().toString());
	}
}
