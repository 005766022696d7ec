/*
 * Drives the older group screens under Robolectric against the in-process server that ServerTest
 * provides. Each test seeds store tables such as bang_members, bangs, threads or props_owned,
 * opens a screen, taps its views, then checks either the rows the server wrote or the intent the
 * screen started. open() launches an activity with optional extras and lets it settle, and next()
 * pops the next intent the application started. Robolectric does not run started activities, so a
 * test reopens a captured intent itself with open() or Screens.open. A reply service is created
 * and bound before every test and destroyed after it.
 */
package utan.android.melleMex.maBang.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.ui.tabutan.BangContentActivity;
import com.sylalin.app.ui.tabutan.InvitationDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.Service.ReplyMessageService;

/** The older group screens, run from their manifest entries (nothing in the app opens them). */
@RunWith(RobolectricTestRunner.class)
public class OldBangScreensTest extends ServerTest {

	/**
	 * Controller for the reply service: created in bindReplyService and destroyed in
	 * stopReplyService, so it lives for one test.
	 */
	private ServiceController<ReplyMessageService> replies;

	/** The reply service binds as on a phone (Robolectric hands a bound activity no binder). */
	@Before
	public void bindReplyService() {
		// The service must be created before onBind is called on it, because the binder registered
		// below comes from this instance.
		replies = Robolectric.buildService(ReplyMessageService.class).create();
		// Registers that binder under the service's component name, so a bindService call the
		// screens make for ReplyMessageService receives it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ReplyMessageService.class),
				replies.get().onBind(null));
	}

	/** Ends the service's polling, which would outlive the test. */
	@After
	public void stopReplyService() {
		// JUnit runs this after a failing test as well, so a failed assertion does not leave the
		// service running.
		replies.destroy();
	}

	/**
	 * Builds an explicit intent for type and copies only the extras of the given intent, not its
	 * component or action. This lets a captured started intent be replayed against a class the
	 * test names; null means no extras. The screen is launched through Screens and given 2000 to
	 * settle before it is returned.
	 */
	private static Activity open(Class<?> type, Intent extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		Activity screen = Screens.launch(intent);
		Screens.settle(2000);
		return screen;
	}

	/**
	 * Pops the next started intent from the application shadow, or null when none is queued. Each
	 * call consumes one, so tests call it to drain a launch's own intent before the tap they
	 * check.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Adds a bang_members row tying the user to a group id, which the index screen then lists
	 * among the user's groups.
	 */
	private static void join(String userid, int bangId) {
		JsonObject row = new JsonObject();
		row.addProperty("bang_id", bangId);
		row.addProperty("userid", userid);
		server.Server.store().table("bang_members").add(row);
	}

	@Test
	public void indexListsMyGroupsOpensOneAndAllGroupsJoin() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		join(me, 13);
		Activity index = open(BangBangIndexListActivity.class, null);
		ListView list = (ListView) index.findViewById(R.id.list_mmb_content);
		// Exactly one group row plus the footers: the single membership added by join.
		assertEquals(1 + list.getFooterViewsCount(), list.getCount());
		// Drains any intent started while the index opened, so the assertNull below sees only what
		// the footer tap started.
		next();
		// the footer row is no group: a tap on it opens nothing
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(next());
		// Position 0 is the joined group; its tap starts BangContentActivity with a BangData
		// extra.
		list.performItemClick(null, 0, 0);
		Intent group = next();
		assertEquals(BangContentActivity.class.getName(), group.getComponent().getClassName());
		assertEquals(113, (int) ((BangData) group.getSerializableExtra("com.sylalin.app.intent.extra.banglist")).getBangId());

		// The all-groups button only starts AllBangListActivity; the test checks that intent, then
		// opens the screen itself.
		index.findViewById(R.id.btn_all_bang).performClick();
		Intent allIntent = next();
		assertEquals(AllBangListActivity.class.getName(), allIntent.getComponent().getClassName());
		Activity all = open(AllBangListActivity.class, null);
		ListView groups = (ListView) all.findViewById(R.id.list_all_bang);
		// The list has one adapter row for every row of the bangs table, not just the user's
		// groups.
		assertEquals(server.Server.store().table("bangs").size(), groups.getAdapter().getCount());
		((android.widget.ToggleButton) groups.getAdapter().getView(3, null, groups).findViewById(R.id.toggle_is_add)).setChecked(true);
		// The toggle of row 3, taken from a view built fresh from the adapter, was checked above;
		// settling lets the join reach the store.
		Screens.settle(2000);
		// Exactly one member row for bang_id 14 means the toggle added a single membership for the
		// group in row 3.
		assertEquals(1, server.Server.store().rows("bang_members", "bang_id", "14").size());
		// Tapping the same row 3 opens that group; its BangData id is checked the same way as the
		// index tap's.
		groups.performItemClick(null, 3, 3);
		BangData opened = (BangData) next().getSerializableExtra("com.sylalin.app.intent.extra.banglist");
		assertEquals(114, (int) opened.getBangId());
	}

	@Test
	public void theVipGroupOnlyOffersVip() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		// A group with magazine_id 9 and one thread in it, joined by the user, so it is the
		// index's first row.
		JsonObject vip = new JsonObject();
		vip.addProperty("bang_id", 19);
		vip.addProperty("magazine_id", 9);
		vip.addProperty("name", "VIP帮");
		vip.addProperty("desc", "");
		vip.addProperty("avatar", "");
		server.Server.store().table("bangs").add(vip);
		JsonObject t = new JsonObject();
		t.addProperty("id", 9600);
		t.addProperty("userid", "1001");
		t.addProperty("bang_id", 19);
		t.addProperty("content", "VIP专享");
		t.addProperty("time", System.currentTimeMillis());
		server.Server.store().table("threads").add(t);
		join(me, 19);
		Activity index = open(BangBangIndexListActivity.class, null);
		// Drains the index's own launch intent.
		next();
		((ListView) index.findViewById(R.id.list_mmb_content)).performItemClick(null, 0, 0);
		// The tap on the VIP group starts no activity; a dialog shows instead.
		Screens.settle(500);
		assertNull(next());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void specialColumnsOpenTheirThreads() throws Exception {
		// No sign-up is needed: the column list comes from data the server already holds, and the
		// test only asserts that it is non-empty.
		Activity columns = open(EliteSpecialColumnListActivity.class, null);
		ListView list = (ListView) columns.findViewById(R.id.elite_special_list);
		assertTrue(list.getAdapter().getCount() > 0);
		// The gallery sits inside the first row's view, built fresh from the adapter rather than
		// taken from the laid-out list.
		Gallery gallery = (Gallery) list.getAdapter().getView(0, null, list).findViewById(R.id.gallery);
		// Taps whichever item the gallery has selected, so the test does not depend on which
		// column thread comes first.
		gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
		Intent thread = next();
		assertEquals(InvitationDetailActivity.class.getName(), thread.getComponent().getClassName());
		// The id extra must name a thread present in the store, which shows that the gallery item
		// carries a real thread id.
		assertNotNull(server.Server.store().find("threads", "id", thread.getStringExtra("id")));
	}

	@Test
	public void propShopBuysWithUdouButNotVip() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		// Gives the new user 100 credit; the purchase below is checked against this balance.
		server.Server.store().user(me).addProperty("credit", 100);
		// type 0 opens the shop page of DjListActivity; the bag test opens the same activity with
		// type 1.
		Intent extras = new Intent().putExtra("userid", me).putExtra("type", 0);
		Activity shop = open(DjListActivity.class, extras);
		ListView list = (ListView) shop.findViewById(R.id.shoplist);
		// the shop list has the page; 背包/礼物/商城 are one tab bar under it
		Screens.laidOut(list, null);
		// Each tab's top must equal the bag tab's, so the three sit in one row; text_bag is
		// compared with itself on the first pass.
		for (int id : new int[] { R.id.text_bag, R.id.text_gift, R.id.text_shop }) {
			Screens.laidOut(shop.findViewById(id), null);
			assertEquals(shop.findViewById(R.id.text_bag).getTop(), shop.findViewById(id).getTop());
		}
		// The buy button of the first item cell (dj_item1) in row 0 starts DjBuyDialogActivity
		// instead of buying at once.
		list.getAdapter().getView(0, null, list).findViewById(R.id.dj_item1).findViewById(R.id.bt_buy).performClick();
		Intent buy = next();
		assertEquals(DjBuyDialogActivity.class.getName(), buy.getComponent().getClassName());
		// Replays the captured intent's extras, so the dialog opens on the item the list offered.
		Activity dialog = open(DjBuyDialogActivity.class, buy);
		// its close control and buy button show
		Screens.laidOut(dialog.findViewById(R.id.imag_close), null);
		Screens.laidOut(dialog.findViewById(R.id.bt_enter), null);
		((EditText) dialog.findViewById(R.id.et_dj_num)).setText("2");
		// Quantity 2: credit goes from 100 to 80, a cost of 20 for two, and the owned row records
		// num 2.
		dialog.findViewById(R.id.bt_enter).performClick();
		assertEquals(80, server.Server.store().user(me).get("credit").getAsInt());
		assertEquals(2, server.Server.store().rows("props_owned", "userid", me).get(0).get("num").getAsInt());

		// A VIP card offered with udou 0. Confirming it must add no owned row, leaving only the
		// one from the purchase above, and must not start JingpinWebActivity.
		Intent vip = new Intent().putExtra("pid", 103).putExtra("name", "VIP月卡").putExtra("udou", 0).putExtra("remark", 10);
		dialog = open(DjBuyDialogActivity.class, vip);
		dialog.findViewById(R.id.bt_enter).performClick();
		assertEquals(1, server.Server.store().rows("props_owned", "userid", me).size());
		Intent after = next();
		assertTrue(after == null || !after.getComponent().getClassName().endsWith("JingpinWebActivity"));
	}

	@Test
	public void aPropFromTheBagGoesToAFriend() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		// One unit of prop 101 in the user's bag.
		JsonObject owned = new JsonObject();
		owned.addProperty("userid", me);
		owned.addProperty("props_id", 101);
		owned.addProperty("num", 1);
		server.Server.store().table("props_owned").add(owned);
		// A second account that the user follows; the follows row is what puts it among the
		// friends the give screen offers.
		String other = server.Server.store().addUser("friend@example.com", "secret1").get("userid").getAsString();
		JsonObject friend = new JsonObject();
		friend.addProperty("userid", me);
		friend.addProperty("friend_id", other);
		server.Server.store().table("follows").add(friend);

		// type 1 opens the bag, whose rows live in giftlist.
		Activity bag = open(DjListActivity.class, new Intent().putExtra("userid", me).putExtra("type", 1));
		ListView list = (ListView) bag.findViewById(R.id.giftlist);
		// Using the prop starts the friend chooser; its pid extra is the string "101", although
		// the owned row stores a number.
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_use).performClick();
		Intent friends = next();
		assertEquals("101", friends.getStringExtra("pid"));
		// The chooser is the same DjListActivity opened with those extras; its giftlist lists
		// friends.
		final Activity choose = open(DjListActivity.class, friends);
		list = (ListView) choose.findViewById(R.id.giftlist);
		// The poll below allows up to 5000 for the chooser to finish once the give is done.
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_give).performClick();
		// the give goes off the UI thread, then the shop opens again
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return choose.isFinishing();
			}
		}, 5000));
		// The recipient's props_given row names the giver.
		JsonObject given = server.Server.store().rows("props_given", "userid", other).get(0);
		assertEquals(me, given.get("give_userid").getAsString());
		// The bag row held here drops from 1 to 0 after the give.
		assertEquals(0, owned.get("num").getAsInt());
	}

	@Test
	public void microDiaryPostsAndListsMyDiaries() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		// eleven earlier diaries, one a day
		for (int i = 0; i < 11; i++) {
			JsonObject earlier = new JsonObject();
			earlier.addProperty("id", 9700 + i);
			earlier.addProperty("userid", me);
			earlier.addProperty("content", "日记 " + i);
			earlier.addProperty("thread_type", 17);
			// ids 9700 to 9710; i = 0 is 11 days old and i = 10 is one day old, so "日记 0" is the
			// oldest. thread_type 17 matches what the posted diary is checked for below.
			earlier.addProperty("time", System.currentTimeMillis() - (11 - i) * 86400000L);
			server.Server.store().table("threads").add(earlier);
		}
		Activity riji = open(MmbRijiActivity.class, null);
		// 我的日记, the title and 发布 are one bar over the form
		assertEquals(riji.findViewById(R.id.riji_history).getTop(), riji.findViewById(R.id.bt_select).getTop());
		Screens.laidOut(riji.findViewById(R.id.title), "微日记");
		// the whole form fits the screen; the picture button asks camera or album
		Screens.laidOut(riji.findViewById(R.id.t_content), null);
		Screens.laidOut(riji.findViewById(R.id.radiobutton12), "选项12");
		Screens.laidOut(riji.findViewById(R.id.siyou_text), "共享");
		Screens.laidOut(riji.findViewById(R.id.img_picture), null);
		// The picture button opens an alert dialog, which is dismissed so it does not cover the
		// form.
		riji.findViewById(R.id.img_picture).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((EditText) riji.findViewById(R.id.t_content)).setText("今天宝宝会笑了");
		riji.findViewById(R.id.radiobutton1).performClick();
		riji.findViewById(R.id.bt_select).performClick();
		Screens.settle(2000);
		// Keeps the last of the user's threads, the one posted after the eleven seeded rows, and
		// checks its text and type.
		JsonObject diary = null;
		for (JsonObject t : server.Server.store().rows("threads", "userid", me)) {
			diary = t;
		}
		assertEquals("今天宝宝会笑了", diary.get("content").getAsString());
		assertEquals(17, diary.get("thread_type").getAsInt());

		// the history from the diary screen, newest first: a page of 10 with each text and time,
		// then the rest
		Screens.laidOut(riji.findViewById(R.id.riji_history), "我的日记");
		riji.findViewById(R.id.riji_history).performClick();
		// Screens.open takes the MyRijiActivity that the click started.
		Activity history = Screens.open(MyRijiActivity.class);
		Screens.settle(2000);
		ListView list = (ListView) history.findViewById(R.id.list_view);
		// One adapter row is not a diary: the first page holds 10 of the 12 diaries, which are the
		// 11 seeded plus the new one.
		assertEquals(10, list.getAdapter().getCount() - 1);
		View first = list.getChildAt(0);
		assertTrue(first.getHeight() > 0);
		// Child 0 is the newest, the diary just posted; text2 holds its time.
		assertEquals("今天宝宝会笑了", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		assertTrue(((TextView) first.findViewById(android.R.id.text2)).getText().length() > 0);
		// Loading more brings the remaining 2, for 12 rows, with the oldest seed "日记 0" last at
		// position 11.
		history.findViewById(R.id.loading_smail_btn).performClick();
		Screens.settle(2000);
		assertEquals(12, list.getAdapter().getCount() - 1);
		assertEquals("日记 0", ((TextView) list.getAdapter().getView(11, null, list).findViewById(android.R.id.text1))
				.getText().toString());
	}
}
