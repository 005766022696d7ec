/*
 * Drives each tab of the publish screen under Robolectric and checks what the server recorded in
 * its tables and call log. Before each test, openPublish signs up, opens the screen through the
 * application and keeps it in activity; tab then switches the tab host and returns the fragment on
 * show. Pictures come in through picked, which writes a small PNG and wraps its path in the extra
 * the fragments read in onActivityResult, and the test waits for an "upload" call before it
 * publishes. publish clicks the shared publish button and polls the call log for the named method,
 * and lastThread reads the newest threads row.
 */
package com.sylalin.app.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.FragmentTabHost;
import com.sylalin.app.ui.account.LoginActivity;
import com.sylalin.app.ui.multialbum.edit.ImageEditActivity;
import com.sylalin.app.ui.search.SearchAskExpertsActivity;
import com.sylalin.app.ui.select.CitySelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** The publish screen's tabs against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest extends ServerTest {

	/**
	 * Set by openPublish before every test; the shared-image test replaces it with an activity
	 * launched from its own share intent.
	 */
	private PublishActivity activity;

	@Before
	public void openPublish() throws Exception {
		// Signing up first means the screen opens with a logged-in user rather than sending the
		// test to the log-in screen.
		signUp("publish@example.com", "secret1");
		// as the group screen's publish button does
		SylalinApplication.getInstance().gotoPublish(null);
		// gotoPublish only starts an intent on the application, so the test takes that intent from
		// the application's shadow, launches it and casts the result.
		activity = (PublishActivity) Screens.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Screens.settle(1000);
	}

	/** A picture of the phone's, as the album screen answers it (result 2). */
	static Intent picked(String name) throws Exception {
		// The file goes in the app's files directory under the given name, so each test passes its
		// own name and no picture overwrites another.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// A 40 by 30 bitmap filled with one colour is enough for the upload path; for PNG the
		// quality argument of 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 60));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageData data = new ImageData();
		List<String> images = new ArrayList<String>();
		images.add(file.getPath());
		data.setImages(images);
		// The returned intent carries no result code, so callers pass 2 themselves together with
		// PICK_FROM_FILE.
		return new Intent().putExtra("com.sylalin.app.intent.extra.multialbum.data", data);
	}

	/**
	 * Each tab is reached by index and cast to Publish_Fragment; index 0 is chat, 1 the question,
	 * 2 the diary, 3 the moment, 4 second hand and 5 the product link, as the tests use them.
	 */
	private Publish_Fragment tab(int index) {
		activity.setCurrentTab(index);
		return (Publish_Fragment) ((FragmentTabHost) activity.findViewById(R.id.tabhost)).getCurrentTabFragment();
	}

	/**
	 * Sets the text directly with no key events, so only listeners on text changes see it.
	 */
	private static void type(Publish_Fragment f, int id, String text) {
		((EditText) f.getView().findViewById(id)).setText(text);
	}

	/** Clicks publish and waits for the server method. */
	private void publish(final String method) throws Exception {
		// The publish button's id comes from mellemex.res.R, not the app's R.
		activity.findViewById(mellemex.res.R.id.btn_publish).performClick();
		// The method name doubles as the failure message, so a post that never reached the server
		// names the call it waited for.
		assertTrue(method, Screens.until(new Screens.Condition() {
			public boolean holds() {
				// contains matches any earlier call of the same method too, which is why each test
				// waits on a method it has not called before.
				return server.Server.store().calls().contains(method);
			}
		}, 10000));
		Screens.settle(500);
	}

	/**
	 * Keeps the last element of the whole table; an empty table leaves last null and the call
	 * throws, which fails the test.
	 */
	private static JsonObject lastThread() {
		JsonElement last = null;
		for (JsonElement e : server.Server.store().table("threads")) {
			last = e;
		}
		return last.getAsJsonObject();
	}

	@Test
	public void chatToAGroupWithAPictureShowsInTheSquare() throws Exception {
		// The chat tab is used with a group, a picture and text, and the post must then show in
		// the square.
		final Publish_Fragment chat = tab(0);
		Screens.settle(1000);
		// the group choice, the text with its mic and the add-photo cell show
		Screens.laidOut(chat.getView().findViewById(R.id.tv_publish_bang), null);
		Screens.laidOut(chat.getView().findViewById(R.id.iv_mic), null);
		Screens.laidOut(((ViewGroup) chat.getView().findViewById(R.id.gv_publish_images)).getChildAt(0), null);
		// choose the first group of the list
		ListView groups = (ListView) chat.getView().findViewById(R.id.lv_publish_bang);
		// Clicking the group row opens the list, and the first adapter row is clicked; the bang_id
		// checked below is the id stored for that first group.
		chat.getView().findViewById(R.id.ll_select_bang).performClick();
		assertTrue(groups.getAdapter().getCount() > 0);
		groups.getAdapter().getView(0, null, groups).performClick();
		// The picture enters as the album screen would answer it, and its upload runs in the
		// background, so the test polls for the upload call before going on.
		chat.onActivityResult(Publish_Fragment.PICK_FROM_FILE, 2, picked("chat.png"));
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains("upload");
			}
		}, 10000));
		Screens.settle(1000);
		type(chat, R.id.et_publish_content, "short");
		// leaving asks first; staying reads the content once more
		activity.onBackPressed();
		// The negative button is the one that keeps the screen open, so the content typed above is
		// still what gets published.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		publish("create.xianliao");

		JsonObject t = lastThread();
		assertEquals("short", t.get("content").getAsString());
		assertEquals(1, t.getAsJsonArray("images").size());
		assertEquals(11, t.get("bang_id").getAsInt());
		assertEquals(activity.getString(R.string.publish_done), ShadowToast.getTextOfLatestToast());
		// the score the server granted plays in the animation
		assertEquals(String.format(activity.getString(R.string.publish_done_udou), "5"),
				((TextView) activity.findViewById(R.id.ydou_txt)).getText().toString());
		// Scans every broadcast sent so far and keeps the last one with the square refresh action;
		// it must carry the thread detail extra.
		Intent square = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.sylalin.app.intent.action.squarerefresh".equals(i.getAction())) {
				square = i;
			}
		}
		assertTrue(square != null && square.hasExtra("com.sylalin.app.intent.extra.threaddetaildata"));
	}

	@Test
	public void chatQuestionAndDiaryChecksThenPosts() throws Exception {
		Publish_Fragment chat = tab(0);
		// An 11-character text on its own is refused with the publish_content_num toast, and
		// nothing is sent.
		type(chat, R.id.et_publish_content, "eleven char");
		activity.findViewById(mellemex.res.R.id.btn_publish).performClick();
		assertEquals(activity.getString(R.string.publish_content_num), ShadowToast.getTextOfLatestToast());

		// Switching to the question tab starts SearchAskExpertsActivity at once, read here from
		// the activity's shadow.
		Publish_Fragment question = tab(1);
		// the question tab offers the expert search
		assertEquals(SearchAskExpertsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		type(question, R.id.et_publish_content, "宝宝八个月还不会坐，需要担心吗？");
		publish("create.question");
		// The question is stored as its own thread_type, which the server row must hold.
		assertEquals(13, lastThread().get("thread_type").getAsInt());

		Publish_Fragment diary = tab(2);
		Screens.settle(300);
		// the picture grid with its add cell, the text and the last row of moods show on the tab
		Screens.laidOut(((ViewGroup) diary.getView().findViewById(R.id.gv_publish_images)).getChildAt(0), null);
		Screens.laidOut(diary.getView().findViewById(R.id.et_publish_content), null);
		Screens.laidOut(diary.getView().findViewById(R.id.rb_publish_shuang), "爽");
		type(diary, R.id.et_publish_content, "今天宝宝第一次叫妈妈，好开心呀！");
		// With text but no mood, the diary is refused with publish_mood_isnull; clicking one mood
		// button then lets it through, and the row stores a positive mood.
		activity.findViewById(mellemex.res.R.id.btn_publish).performClick();
		assertEquals(activity.getString(R.string.publish_mood_isnull), ShadowToast.getTextOfLatestToast());
		diary.getView().findViewById(R.id.rb_publish_xi).performClick();
		publish("create.weiriji");
		assertEquals(17, lastThread().get("thread_type").getAsInt());
		assertTrue(lastThread().get("mood").getAsInt() > 0);
	}

	@Test
	public void momentNeedsAPicture() throws Exception {
		// The moment tab refuses a post with no picture, and then one whose picture is still
		// uploading.
		Publish_Fragment moment = tab(3);
		type(moment, R.id.et_publish_content, "宝宝的第一步");
		activity.findViewById(mellemex.res.R.id.btn_publish).performClick();
		assertEquals(activity.getString(R.string.publish_img_isnull), ShadowToast.getTextOfLatestToast());
		moment.onActivityResult(Publish_Fragment.PICK_FROM_FILE, 2, picked("moment.png"));
		// still uploading: held back
		activity.findViewById(mellemex.res.R.id.btn_publish).performClick();
		assertEquals(activity.getString(R.string.publish_img_ing), ShadowToast.getTextOfLatestToast());
		// The result of this wait is not asserted; publish below fails anyway if no post reaches
		// the server.
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains("upload");
			}
		}, 10000);
		Screens.settle(1000);
		publish("create.shunjian");
		assertEquals("宝宝的第一步", lastThread().get("content").getAsString());
		assertEquals(1, lastThread().getAsJsonArray("images").size());
	}

	@Test
	public void secondHandSendsTheTypedPrice() throws Exception {
		// Instead of polling for the upload, the test settles for a fixed time before filling in
		// the sale.
		Publish_Fragment sale = tab(4);
		sale.onActivityResult(Publish_Fragment.PICK_FROM_FILE, 2, picked("stroller.png"));
		Screens.settle(2000);
		type(sale, R.id.et_description, "九成新婴儿推车，自提");
		type(sale, R.id.et_original_price, "800");
		// the price presets and conditions show; a preset counts until a price is typed
		Screens.settle(100);
		// Each price preset and condition button must be laid out on screen.
		for (int id : new int[] { R.id.rb_free, R.id.rb_ten_yuan, R.id.rb_hundred_yuan, R.id.rb_quality_full,
				R.id.rb_quality_ninety_percent, R.id.rb_quality_eighty_percent, R.id.rb_quality_seventy_percent }) {
			assertTrue(Screens.laidOut(sale.getView().findViewById(id)));
		}
		assertEquals("100元", ((TextView) sale.getView().findViewById(R.id.rb_hundred_yuan)).getText().toString());
		assertEquals("9成新", ((TextView) sale.getView().findViewById(R.id.rb_quality_ninety_percent)).getText().toString());
		// Clicking the preset sets the price to 100 in getPublishContent; the price typed later
		// replaces it, so the sent price ends up 260.
		sale.getView().findViewById(R.id.rb_hundred_yuan).performClick();
		assertEquals(100, ((PublishData) sale.getPublishContent()).getPrice());
		sale.getView().findViewById(R.id.rb_quality_ninety_percent).performClick();
		type(sale, R.id.et_other_price, "260");
		// the location field opens the province picker, and the province picked comes back into it
		sale.getView().findViewById(R.id.et_location).performClick();
		CitySelectActivity cities = Screens.open(CitySelectActivity.class);
		ListView list = (ListView) cities.findViewById(R.id.myListView);
		// Walks the province list and clicks the row whose item equals the wanted province.
		for (int i = 0; i < list.getCount(); i++) {
			if ("北京".equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, 0);
			}
		}
		// The picker's result code and intent are passed on by hand, since the fragment only hears
		// them through onActivityResult with SELECT_CITY.
		sale.onActivityResult(Publish05_SecondHandFragment.SELECT_CITY, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("北京", ((TextView) sale.getView().findViewById(R.id.et_location)).getText().toString());
		publish("Bang.newthread");
		assertEquals(260, ((PublishData) sale.getPublishContent()).getPrice());
		// The ninety-percent condition is stored as new_level "9" in the shop_trades row found by
		// its title.
		assertEquals("9", server.Server.store().find("shop_trades", "title", "九成新婴儿推车，自提").get("new_level").getAsString());
		assertEquals("九成新婴儿推车，自提", lastThread().get("content").getAsString());
		assertEquals("北京", lastThread().get("area").getAsString());
		assertEquals(1, lastThread().getAsJsonArray("images").size());
	}

	@Test
	public void productLinkSendsTheTypedDescription() throws Exception {
		final Publish_Fragment shop = tab(5);
		// A link to a product the server does not know only raises a toast and fills nothing.
		type(shop, R.id.et_link, "http://m.shop.example/product/999");
		shop.getView().findViewById(R.id.tv_getlink).performClick();
		Screens.settle(2000);
		assertEquals("没有找到这件商品", ShadowToast.getTextOfLatestToast());

		type(shop, R.id.et_link, "http://m.shop.example/product/81");
		shop.getView().findViewById(R.id.tv_getlink).performClick();
		// The description is filled in asynchronously, so the test polls until the field has text.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return ((EditText) shop.getView().findViewById(R.id.et_description)).getText().length() > 0;
			}
		}, 10000));
		assertEquals("婴儿纯棉连体衣", ((EditText) shop.getView().findViewById(R.id.et_description)).getText().toString());
		// The typed text replaces the fetched one, and it is the typed text that gets posted.
		type(shop, R.id.et_description, "婴儿纯棉连体衣，柔软透气，推荐");
		publish("Bang.newthread");
		assertEquals("婴儿纯棉连体衣，柔软透气，推荐", lastThread().get("content").getAsString());
	}
	@Test
	public void aSharedImageIsEditedAndUploadedAfterTheLogIn() throws Exception {
		// Logging out first makes the shared picture wait for the log-in before the edit screen
		// opens.
		PsPushUserData.Logout(RuntimeEnvironment.getApplication());
		Intent picture = picked("shared.png");
		String path = ((ImageData) picture.getSerializableExtra("com.sylalin.app.intent.extra.multialbum.data")).getImages().get(0);
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)))
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// With the package set, exactly two of the app's activities accept an image/png share; the
		// class is then set so the share goes to PublishActivity.
		List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
		assertEquals(2, targets.size());
		share.setClassName(RuntimeEnvironment.getApplication(), PublishActivity.class.getName());
		activity = (PublishActivity) Screens.launch(share);
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		signUp("publish2@example.com", "secret1");
		// the log-in screen closes without a result
		shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
		// the edit screen's answer
		MultialbumData edited = new MultialbumData();
		edited.setImagePath(path);
		// Result code 3 carries the edited picture's path under the album photo action key, and
		// that path is the one uploaded.
		shadowOf(activity).receiveResult(edit, 3, new Intent().putExtra("com.sylalin.app.intent.action.album.photo", edited));
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains("upload");
			}
		}, 10000));
		Screens.settle(1000);
		publish("create.xianliao");
		assertEquals(1, lastThread().getAsJsonArray("images").size());
	}
}
