/*
 * Robolectric tests that drive the local-offers screens against the server that ServerTest
 * provides, reading and writing its store directly to set up and check state. Before each test,
 * signUpWithCredit signs up a fresh user and sets 100 credit both in the server store and in
 * PsPushUserData. It also writes a fixed latitude and longitude into shared preferences. The
 * helpers launch screens through Screens.launch, follow the intent the app started last, and poll
 * with Screens.until for lists, toasts and new screens. The U-dou tests use phone() to make HTTP
 * calls as a second user, and await() to wait for the screen the app opens in answer.
 */
package utan.android.melleMex.nativeShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.sylalin.app.push.PsPushUserData;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.nativeShop.activitys.NativeFavorableDetailActivity;
import utan.android.melleMex.nativeShop.activitys.NativeMerchantActivity;
import utan.android.melleMex.nativeShop.activitys.NativeShopIndexActivity;
import utan.android.melleMex.nativeShop.udout.UDouTongLaunchActivity;
import utan.android.melleMex.nativeShop.view.NativeShopItem2;

/** Local offers and U-dou face to face, from the hub (its manifest entry; nothing in the source opens it). */
@RunWith(RobolectricTestRunner.class)
public class NativeShopTest extends ServerTest {

	/**
	 * me holds the user id that signUp returns; account keeps the email, because
	 * merchantMakesTheOrderAndSeesTheTradeComplete signs in again with it.
	 */
	private String me, account;

	/**
	 * Runs before every test, so each test starts signed in with 100 credit and a known location.
	 */
	@Before
	public void signUpWithCredit() throws Exception {
		// System.nanoTime makes the email differ from test to test, so a sign-up does not hit an
		// account an earlier test left in the store.
		account = "local" + System.nanoTime() + "@example.com";
		me = signUp(account, "secret1");
		// Credit is set on the server and in the app's own copy (the next line) so that the hub's
		// display and the server both start at 100.
		credit(me, 100);
		PsPushUserData.setCredit(RuntimeEnvironment.getApplication(), 100);
		// The nearby and U-dou calls read this point; phone() sends coordinates a fraction of a
		// degree away from it.
		RuntimeEnvironment.getApplication().getSharedPreferences("stand_in_location", 0).edit()
				.putString("latitude", "39.9042").putString("longitude", "116.4074").commit();
	}

	/**
	 * Writes credit straight into the store's user object without going through the app, so the
	 * app's local copy in PsPushUserData is left as it was.
	 */
	private static void credit(String user, int credit) {
		server.Server.store().user(user).addProperty("credit", credit);
	}

	/**
	 * Reads the user's credit back from the store; getAsInt fails if the property was never set,
	 * which signUpWithCredit prevents for me.
	 */
	private static int credit(String user) {
		return server.Server.store().user(user).get("credit").getAsInt();
	}

	/**
	 * Builds an explicit intent for the screen class; a null key launches it with no extra, and
	 * only one String extra can be passed.
	 */
	private static Activity open(Class<?> type, String key, String value) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (key != null) {
			intent.putExtra(key, value);
		}
		return Screens.launch(intent);
	}

	/** The screen the app opened last, launched. */
	private static Activity next(String className) throws Exception {
		// getNextStartedActivity removes the intent from the application's queue, so two calls in
		// a row see two different starts.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen opened", next);
		assertEquals(className, next.getComponent().getClassName());
		return Screens.launch(next);
	}

	/**
	 * Polls for up to 8000 ms until the adapter exists, has rows, and row 0 is non-null. On
	 * timeout it returns false rather than failing, so callers wrap it in assertTrue.
	 */
	private static boolean filled(final ListView list) throws Exception {
		return Screens.until(new Screens.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0
						&& list.getAdapter().getItem(0) != null;
			}
		}, 8000);
	}

	/**
	 * Only the latest toast is compared, so a matching toast that is still the latest from an
	 * earlier step satisfies it at once. The failure message shows the text actually seen.
	 */
	private static void toast(final String text) throws Exception {
		assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(), Screens.until(new Screens.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 8000));
	}

	/**
	 * The 300 ms settle lets the fragment switch and its first layout run before the caller looks
	 * up the fragment's views.
	 */
	private static void tab(NativeShopIndexActivity hub, int i) throws Exception {
		hub.tabs[i].performClick();
		Screens.settle(300);
	}

	/**
	 * Casts to TextView, so the id must name a TextView or a subclass of it.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void hubShowsCreditMyOffersHotNearbyCategoriesAndTypes() throws Exception {
		NativeShopIndexActivity hub = (NativeShopIndexActivity) open(NativeShopIndexActivity.class, null, null);
		// right_btn shows the 100 credit set before the test.
		assertEquals("100", text(hub, R.id.right_btn));
		// The groups adapter is set only after the fragment's data loads, hence the wait.
		final ExpandableListView groups = (ExpandableListView) hub.fragments[0].getView().findViewById(R.id.expandableListView);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return groups.getExpandableListAdapter() != null;
			}
		}, 8000));
		// can redeem, redeemed, collected, hot
		assertEquals(4, groups.getExpandableListAdapter().getGroupCount());
		// Group 0 reports three offers; merchantPageAndTheListsOfOffersAndShops opens the same
		// group and counts the same three rows.
		assertEquals(3, ((NativeMyFavorableVo) groups.getExpandableListAdapter().getGroup(0)).count);
		// tab 1 again keeps the one fragment
		tab(hub, 0);
		// Tapping the tab that is already shown must not add a second fragment.
		assertEquals(1, hub.getSupportFragmentManager().getFragments().size());

		tab(hub, 1);
		ListView hot = (ListView) hub.fragments[1].getView().findViewById(R.id.listView);
		assertTrue(filled(hot));
		assertEquals("亲子乐园免费体验一次", ((NativeFavorableVo) hot.getAdapter().getItem(0)).title);

		tab(hub, 2);
		ListView near = (ListView) hub.fragments[2].getView().findViewById(R.id.listView);
		assertTrue(filled(near));
		// the three shops of Beijing, nearest first; the Shanghai one is far
		assertEquals(3 + 1, near.getAdapter().getCount());
		assertEquals("贝贝母婴生活馆", ((NativeShopItemVo) near.getAdapter().getItem(0)).org_name);
		// The map button's intent is read from the hub activity's own shadow, not the
		// application's.
		hub.fragments[2].getView().findViewById(R.id.bt_map).performClick();
		Intent map = shadowOf(hub).getNextStartedActivity();
		assertEquals(3, map.getStringArrayListExtra("data").size());

		tab(hub, 3);
		final LinearLayout pop = (LinearLayout) hub.fragments[3].getView().findViewById(R.id.pop);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return pop.getChildCount() > 0;
			}
		}, 8000));
		// Child 0 of pop is a row LinearLayout whose child 1 is the first category label; clicking
		// it loads that category's shops into the fragment's list.
		TextView playground = (TextView) ((LinearLayout) pop.getChildAt(0)).getChildAt(1);
		assertEquals("亲子乐园", playground.getText().toString());
		playground.performClick();
		ListView sorted = (ListView) hub.fragments[3].getView().findViewById(R.id.listView);
		assertTrue(filled(sorted));
		assertEquals("小脚丫亲子乐园", ((NativeShopItemVo) sorted.getAdapter().getItem(0)).org_name);

		tab(hub, 4);
		// tab4 is a view inside fragment 4 that picks an offer type; the list fills after it is
		// clicked.
		hub.fragments[4].getView().findViewById(R.id.tab4).performClick();
		ListView typed = (ListView) hub.fragments[4].getView().findViewById(R.id.listView);
		assertTrue(filled(typed));
		assertEquals("婴儿湿巾礼盒", ((NativeFavorableVo) typed.getAdapter().getItem(0)).title);
	}

	/** Turned with its category and type tabs open, the hub comes back. */
	@Test
	public void hubComesBackWhenTurnedWithItsCategoryAndTypeTabs() throws Exception {
		// setup runs the activity through create, start and resume; recreate then tears it down
		// and rebuilds it as a configuration change does. The credit being shown again shows the
		// rebuilt hub reloads it.
		ActivityController<NativeShopIndexActivity> controller = Robolectric.buildActivity(NativeShopIndexActivity.class).setup();
		tab(controller.get(), 3);
		tab(controller.get(), 4);
		NativeShopIndexActivity hub = controller.recreate().get();
		Screens.settle(300);
		assertEquals("100", text(hub, R.id.right_btn));
	}

	@Test
	public void offerRedeemsCollectsCallsSharesAndListsBranches() throws Exception {
		NativeShopIndexActivity hub = (NativeShopIndexActivity) open(NativeShopIndexActivity.class, null, null);
		tab(hub, 1);
		ListView hot = (ListView) hub.fragments[1].getView().findViewById(R.id.listView);
		assertTrue(filled(hot));
		// the "满200减50现金券" row: 20 U-dou
		int cash = 0;
		// The row is found by id "1" rather than by position, so the hot list's order can change
		// without breaking the test.
		while (!((NativeFavorableVo) hot.getAdapter().getItem(cash)).id.equals("1")) {
			cash++;
		}
		// getView with a null convertView builds a fresh row; performClick fires the row's own
		// listener, not the ListView's item click.
		View row = hot.getAdapter().getView(cash, null, hot);
		row.performClick();
		final Activity offer = next(NativeFavorableDetailActivity.class.getName());
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return text(offer, R.id.txt1).length() > 0;
			}
		}, 8000));
		assertEquals("满200减50现金券", text(offer, R.id.txt1));
		assertEquals("查看全部2家分店", text(offer, R.id.txt9));
		// the branches link and the shop's address show; the address opens the map
		assertTrue("the offer shown", Screens.laidOut(offer.findViewById(R.id.txt9)) && Screens.laidOut(offer.findViewById(R.id.txt8)));
		offer.findViewById(R.id.native_f_add_box).performClick();
		// The address box sends one location string to the map screen, for the offer's single
		// shop.
		assertEquals(1, shadowOf(offer).getNextStartedActivity().getStringArrayListExtra("data").size());

		// redeem now: the credit goes down here and on the server
		offer.findViewById(R.id.btn1).performClick();
		// The redeem dialog's positive button redeems by credit; its negative button, used next,
		// goes to U-dou face to face instead.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(300);
		toast("兑换成功...");
		// Redeeming costs 20: 100 - 20 = 80, both in the app's copy and in the store.
		assertEquals(80, (int) PsPushUserData.getCredit(offer));
		assertEquals(80, credit(me));
		// redeem in store opens U-dou face to face
		offer.findViewById(R.id.btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.settle(300);
		assertEquals(UDouTongLaunchActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());

		// collect, then a new visit shows it collected (is_fav), then uncollect
		Button collect = (Button) offer.findViewById(R.id.btn3);
		collect.performClick();
		toast("收藏成功");
		// The button's tag holds "true" or "false" as the collected state, and the tests read it
		// back.
		assertEquals("true", collect.getTag());
		// A second detail screen opened with favorableId "1" has to learn the collected state from
		// the server, so its tag is polled.
		final Activity again = open(NativeFavorableDetailActivity.class, "favorableId", "1");
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "true".equals(again.findViewById(R.id.btn3).getTag());
			}
		}, 8000));
		again.findViewById(R.id.btn3).performClick();
		toast("取消成功");
		assertEquals("false", again.findViewById(R.id.btn3).getTag());

		offer.findViewById(R.id.btn2).performClick();
		Intent share = shadowOf(offer).getNextStartedActivity();
		assertEquals("http://m.app.example/localserver/guest/1", share.getStringExtra("shareLink"));
		offer.findViewById(R.id.call_btn).performClick();
		// The dial intent is taken from the application's queue, unlike the activity-level reads
		// around it.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(call.getDataString(), call.getDataString().endsWith("01065001001"));

		// branches: the offer's shop and the other shop of the brand
		offer.findViewById(R.id.txt9).performClick();
		Activity branches = next("utan.android.melleMex.nativeShop.activitys.NativeShopListActivity");
		assertTrue(filled((ListView) branches.findViewById(R.id.listView)));
		assertEquals(2, ((ListView) branches.findViewById(R.id.listView)).getAdapter().getCount());

		// too little credit: the server's answer, the credit stays
		credit(me, 5);
		offer.findViewById(R.id.btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("优豆不足，兑换失败");
		assertEquals(5, credit(me));
	}

	@Test
	public void shopShowsServicesCollectsAndTakesARatedCommentWithAPicture() throws Exception {
		NativeShopIndexActivity hub = (NativeShopIndexActivity) open(NativeShopIndexActivity.class, null, null);
		tab(hub, 2);
		ListView near = (ListView) hub.fragments[2].getView().findViewById(R.id.listView);
		assertTrue(filled(near));
		// performItemClick fires the list's OnItemClickListener for row 0, the nearest shop.
		near.performItemClick(near.getAdapter().getView(0, null, near), 0, 0);
		final Activity shop = next("utan.android.melleMex.nativeShop.activitys.NativeShopDetailActivity");
		// service_box is filled asynchronously, one child per offer of the shop; two are expected.
		final LinearLayout services = (LinearLayout) shop.findViewById(R.id.service_box);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return services.getChildCount() == 2;
			}
		}, 8000));
		assertEquals("贝贝母婴生活馆", text(shop, R.id.title));
		// 评论, 分享 and 收藏 stand in one row; each offer shows within the page's scroll
		assertTrue("the actions a row", Screens.laidOut(shop.findViewById(R.id.btn1)) && Screens.laidOut(shop.findViewById(R.id.btn3))
				&& shop.findViewById(R.id.btn1).getTop() == shop.findViewById(R.id.btn3).getTop());
		assertTrue("the offers shown", Screens.scrolledTo(services.getChildAt(0)) && Screens.scrolledTo(services.getChildAt(1)));

		// collect: the shop itself (its id) is collected
		shop.findViewById(R.id.btn3).performClick();
		toast("收藏成功...");
		// find returns the first local_fav_orgs row for this user; its org_id "1" is the shop's
		// id.
		assertEquals("1", server.Server.store().find("local_fav_orgs", "user_id", me).get("org_id").getAsString());
		shop.findViewById(R.id.call_btn).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(shop).getNextStartedActivity().getAction());
		shop.findViewById(R.id.btn2).performClick();
		assertEquals("http://m.app.example/localserver/org/1", shadowOf(shop).getNextStartedActivity().getStringExtra("shareLink"));
		shop.findViewById(R.id.txt2).performClick();
		// The map data is one string with fields joined by "~": latitude, longitude, shop name,
		// address.
		assertEquals("39.9050~116.4100~贝贝母婴生活馆~朝阳区建国路88号",
				shadowOf(shop).getNextStartedActivity().getStringArrayListExtra("data").get(0));

		shop.findViewById(R.id.btn1).performClick();
		Intent form = shadowOf(shop).getNextStartedActivity();
		// The form is launched from the captured intent, which is kept so it can be handed back to
		// the shop with receiveResult later.
		Activity comment = Screens.launch(form);
		// no text: the form's own answer, nothing sent
		comment.findViewById(R.id.submit_btn).performClick();
		// An empty submit sets an error on the text field instead of sending anything.
		assertEquals("请输入内容", ((EditText) comment.findViewById(R.id.edit_txt)).getError().toString());
		// a picture from the camera: the camera app's answer as the system hands it back (the
		// host can't start the capture with a file address)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		comment.findViewById(R.id.select_pic_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		new File(Constants.catchPath).mkdirs();
		FileOutputStream out = new FileOutputStream(Constants.catchPath + "/camera_insert_post.png");
		// A 4 by 4 PNG is enough for the upload to carry a readable file.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Request code 1 with RESULT_OK and an empty intent is the result the screen takes as a
		// finished camera capture.
		shadowOf(comment).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		((RatingBar) comment.findViewById(R.id.app_ratingbar)).setRating(3);
		((EditText) comment.findViewById(R.id.edit_txt)).setText("服务很周到");
		comment.findViewById(R.id.submit_btn).performClick();
		toast("评论成功");
		// A successful comment sets RESULT_OK on the form. Passing that to the shop makes it
		// reload its comments, which the poll below waits for.
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		shadowOf(shop).receiveResult(form, Activity.RESULT_OK, null);
		final LinearLayout comments = (LinearLayout) shop.findViewById(R.id.comment_box);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return comments.getChildCount() == 1;
			}
		}, 8000));
		// the comment shows its name, its text under the name and its picture under the text
		View name = comments.getChildAt(0).findViewById(R.id.user_name), said = comments.getChildAt(0).findViewById(R.id.txt4);
		View photo = comments.getChildAt(0).findViewById(R.id.content_pic);
		assertTrue("the comment shown", Screens.scrolledTo(name) && Screens.scrolledTo(said) && Screens.scrolledTo(photo));
		// Checks vertical order by edges: the name ends at or above the text's top, and the text
		// ends at or above the picture's top.
		assertTrue("the comment's parts apart", name.getBottom() <= said.getTop() && said.getBottom() <= photo.getTop());
		assertEquals("服务很周到", ((TextView) said).getText().toString());
		JsonObject saved = server.Server.store().find("local_comments", "user_id", me);
		// The 3-star rating is stored under the key "credit", as the float 3.0.
		assertEquals("3.0", saved.get("credit").getAsString());
		// The stored pic is a URL the server serves; reading one byte (read returns -1 only at end
		// of stream) shows the upload exists.
		InputStream pic = new URL(saved.get("pic").getAsString()).openStream();
		assertTrue(pic.read() >= 0);
		pic.close();
	}

	@Test
	public void merchantPageAndTheListsOfOffersAndShops() throws Exception {
		Activity page = open(NativeMerchantActivity.class, null, null);
		WebView web = (WebView) page.findViewById(R.id.webView1);
		String index = shadowOf(web).getLastLoadedUrl();
		// The merchant page's URL carries a query with the user's id at its end.
		assertTrue(index, index.startsWith("http://m.app.example/localserver/orgself?") && index.endsWith("user_id=" + me));
		// onPageStarted is called by hand: the udoutongpop address opens U-dou face to face
		// instead of loading.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://m.app.example/localserver/udoutongpop", null);
		assertEquals(UDouTongLaunchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Any other localserver address opens a new web screen. Since this one already has a
		// query, the user id is joined with "&" and still ends the URL.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://m.app.example/localserver/guests?page=2", null);
		Activity link = Screens.launch(shadowOf(page).getNextStartedActivity());
		String linked = shadowOf((WebView) link.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(linked, linked.startsWith("http://m.app.example/localserver/guests?page=2&") && linked.endsWith("user_id=" + me));

		// my offers: a group opens its whole list
		NativeShopIndexActivity hub = (NativeShopIndexActivity) open(NativeShopIndexActivity.class, null, null);
		final ExpandableListView groups = (ExpandableListView) hub.fragments[0].getView().findViewById(R.id.expandableListView);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return groups.getExpandableListAdapter() != null;
			}
		}, 8000));
		// Clicking a group view built by the adapter opens the full list of that group's offers.
		groups.getExpandableListAdapter().getGroupView(0, false, null, groups).performClick();
		Activity list = next("utan.android.melleMex.nativeShop.activitys.NativeFavorableListActivity");
		ListView offers = (ListView) list.findViewById(R.id.listView);
		assertTrue(filled(offers));
		assertEquals(3, offers.getAdapter().getCount());
		// a redeemed row leads to the comment page; the same row reused for another group opens the offer
		NativeShopItem2 item = (NativeShopItem2) LayoutInflater.from(list).inflate(R.layout.native_shop_item2, null, false);
		NativeFavorableVo vo = (NativeFavorableVo) offers.getAdapter().getItem(0);
		item.setData(vo, "hadswap");
		item.findViewById(R.id.right_btn).performClick();
		assertEquals("utan.android.melleMex.nativeShop.activitys.NativeShopCommentActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		item.setData(vo, "canswap");
		item.findViewById(R.id.right_btn).performClick();
		assertEquals(NativeFavorableDetailActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Another user's or merchant's phone: a call to the stand-in as that user. */
	private static JsonObject phone(String method, String user, String... params) throws Exception {
		// Builds the query by plain concatenation with no URL encoding, so parameter values must
		// be URL-safe. Parameters come as name, value pairs; an odd count reads past the array's
		// end.
		String q = "requestMethod=" + method + "&user_id=" + user + "&lat=39.9043&lon=116.4075";
		for (int i = 0; i < params.length; i += 2) {
			q += "&" + params[i] + "=" + params[i + 1];
		}
		InputStream in = new URL("http://m.api.example/?" + q).openStream();
		try {
			// The response is parsed as a UTF-8 JSON object; finally closes the stream even when
			// parsing fails.
			return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, "UTF-8")).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Adds a second account straight to the store with the given credit and merchant_type and
	 * org_id "1". The tests pass 1 for the merchant and 0 for the paying user.
	 */
	private static String otherUser(int credit, int merchantType) {
		JsonObject u = server.Server.store().addUser("other" + System.nanoTime() + "@example.com", "secret1");
		u.addProperty("nickname", "邻居妈妈");
		u.addProperty("avatar", "http://m.app.example/img/avatar_default.png");
		u.addProperty("credit", credit);
		u.addProperty("merchant_type", merchantType);
		u.addProperty("org_id", "1");
		return u.get("userid").getAsString();
	}

	private static Activity await(final String className, long millis) throws Exception {
		// A one-element array lets the anonymous Condition keep the first intent it pops, because
		// getNextStartedActivity removes it from the queue. Once found, later polls stop popping.
		final Intent[] next = new Intent[1];
		assertTrue("no " + className, Screens.until(new Screens.Condition() {
			public boolean holds() {
				if (next[0] == null) {
					next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				return next[0] != null;
			}
		}, millis));
		assertEquals(className, next[0].getComponent().getClassName());
		return Screens.launch(next[0]);
	}

	@Test
	public void userPaysAMerchantNearByFaceToFace() throws Exception {
		// The merchant starts with 0 credit, so after the trade its balance is exactly what it
		// received.
		String merchant = otherUser(0, 1);
		Activity launch = open(UDouTongLaunchActivity.class, null, null);
		launch.findViewById(R.id.udou_launch_btn).performClick();
		next("utan.android.melleMex.nativeShop.udout.NearUserFindActivity");
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				// The user's screen registers its device with the server; one row with role "0"
				// shows it is waiting to pay.
				return server.Server.store().rows("lbs_devices", "role", "0").size() == 1;
			}
		}, 8000));
		// the merchant finds the user near by and makes the order for an offer
		JsonObject found = phone("lbs.getpay", merchant);
		assertEquals(me, found.getAsJsonObject("data").getAsJsonArray("nearby").get(0).getAsJsonObject().get("user_id").getAsString());
		// receiveudou creates an order for offer 1 addressed to the user. Before payment,
		// searchsure reports 0 udou on it.
		String order = phone("lbs.receiveudou", merchant, "touid", me, "guest_id", "1").getAsJsonObject("data").get("id").getAsString();
		assertEquals(0, phone("lbs.searchsure", merchant, "id", order).getAsJsonObject("data").get("udou").getAsInt());

		// The pay screen is opened by the app itself once it learns of the order, so it is awaited
		// for up to 20000 ms.
		Activity pay = await("utan.android.melleMex.nativeShop.udout.UDouUserAffirmPayActivity", 20000);
		assertEquals("贝贝母婴生活馆", text(pay, R.id.shop_title));
		// Paying moves 20: the user goes 100 - 20 = 80, and the merchant 0 + 20 = 20, matching the
		// order's udou below.
		assertEquals("20优豆", text(pay, R.id.utan_num));
		pay.findViewById(R.id.submit_order).performClick();
		toast("支付成功");
		assertEquals(80, (int) PsPushUserData.getCredit(pay));
		assertEquals(80, credit(me));
		assertEquals(20, credit(merchant));
		assertEquals(20, phone("lbs.searchsure", merchant, "id", order).getAsJsonObject("data").get("udou").getAsInt());
		// "稍后评价" opens the offer of the trade
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(300);
		Intent later = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("1", later.getStringExtra("favorableId"));
		// paying twice: the server's answer
		pay.findViewById(R.id.submit_order).performClick();
		toast("订单已支付");
		assertEquals(80, credit(me));
	}

	@Test
	public void merchantMakesTheOrderAndSeesTheTradeComplete() throws Exception {
		// Making me a merchant in the store has no effect on the app until it signs in again. That
		// is why loginRequest is called next, and merchant type 1 is then checked locally.
		JsonObject stored = server.Server.store().user(me);
		stored.addProperty("merchant_type", 1);
		stored.addProperty("org_id", "1");
		final Object[] answer = new Object[1];
		com.sylalin.app.push.PsAuthenServiceL.loginRequest(RuntimeEnvironment.getApplication(), account, "secret1",
				new com.sylalin.app.controller.RequestListener() {
					public void onResult(int resultCode, Object data) {
						answer[0] = data;
					}
				});
		// The result of until is not asserted here; the merchant-type assertion that follows fails
		// if the login never answered.
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return answer[0] != null;
			}
		}, 10000);
		assertEquals(1, (int) PsPushUserData.getMerchantType(RuntimeEnvironment.getApplication()));
		String user = otherUser(100, 0);
		// getreceive with status 0 registers the other user as ready to receive an order near by.
		assertEquals(0, phone("lbs.getreceive", user).get("status").getAsInt());

		// Opened by a merchant, the find screen moves on by itself to the merchant's order screen.
		open(utan.android.melleMex.nativeShop.udout.NearUserFindActivity.class, null, null);
		Activity order = await("utan.android.melleMex.nativeShop.udout.UDouMerchantOrderActivity", 8000);
		LinearLayout users = (LinearLayout) order.findViewById(R.id.user_lists_box);
		assertEquals(1, users.getChildCount());
		assertEquals("邻居妈妈", ((TextView) users.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
		// no order goes out before a user is ticked
		order.findViewById(R.id.submit_order).performClick();
		// Submitting with no user ticked is refused with a toast and sends nothing.
		toast("请选择用户");
		users.getChildAt(0).findViewById(R.id.check_box).performClick();
		order.findViewById(R.id.favorable_select).performClick();
		LinearLayout offers = (LinearLayout) order.findViewById(R.id.favorable_box);
		assertEquals(2, offers.getChildCount());
		// The second of the two offers is picked; its title replaces the picker's text.
		offers.getChildAt(1).findViewById(R.id.favorable_c).performClick();
		assertEquals("婴儿湿巾礼盒", text(order, R.id.favorable_select));
		order.findViewById(R.id.submit_order).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().table("lbs_orders").size() == 1;
			}
		}, 8000));
		// the user finds the order and confirms it
		JsonObject info = phone("lbs.getpayudou", user).getAsJsonObject("data").getAsJsonObject("businessinfo");
		assertEquals("50", info.get("count").getAsString());
		assertEquals(0, phone("lbs.surepayudou", user, "id", info.get("id").getAsString()).get("status").getAsInt());
		// Once the user confirms, the merchant's app opens the trade-complete screen. The user
		// goes 100 - 50 = 50.
		Activity done = await("utan.android.melleMex.nativeShop.udout.UDouTongTradeComplActivity", 20000);
		assertEquals("50", text(done, R.id.ud_count));
		assertEquals(50, credit(user));
	}
}
