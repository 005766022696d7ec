/*
 * Robolectric tests that drive the user-centre screens, personal pages, follow and fan lists,
 * favourites, the profile editors and the knowledge-item pages against the in-process server that
 * ServerTest provides. Each test signs up with signUp, often writes rows straight into
 * server.Server.store() tables, opens screens through SylalinApplication or Screens, and clicks
 * views. It then checks the started intents, the toasts and the store's rows and calls. Every wait
 * goes through Screens.until with a condition object and is followed by a plain assertion, so a
 * condition that never holds fails as an ordinary assertion error.
 */
package com.sylalin.app.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.FavoriteData;
import com.sylalin.app.data.User;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.account.LoginActivity;
import com.sylalin.app.ui.album.SelectPhotoActivity;
import com.sylalin.app.ui.broswer.BroswerActivity;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.ui.messagebox.MessageHomeActivity;
import com.sylalin.app.ui.messagebox.MessageListActivity;
import com.sylalin.app.ui.publish.PublishActivity;
import com.sylalin.app.ui.tabutan.InvitationDetailActivity;
import com.sylalin.app.widget.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.AboutActivity;
import utan.android.melleMex.AddTwitterFriends;
import utan.android.melleMex.BuyWebActivity;
import utan.android.melleMex.InputDialogActivity;
import utan.android.melleMex.JingpinWebActivity;
import utan.android.melleMex.JingpinActivity;
import utan.android.melleMex.MoreDetail;
import utan.android.melleMex.Personal_editorActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.ShanchangDetail;
import utan.android.melleMex.TagSkill;
import utan.android.melleMex.app.activitys.BabySleepsActivity;
import utan.android.melleMex.friendring.activitys.InviteFriendActivity;
import utan.android.melleMex.friendring.activitys.ShakeMainActivity;
import utan.android.melleMex.login.activitys.OtherLoginActivity;
import utan.android.melleMex.login.activitys.QQWeiboLoginActivity;
import utan.android.melleMex.movie.moviesActivity;
import utan.android.melleMex.person.UpdateInformationActivity;
import utan.android.melleMex.publish.activity.PublishHeightAndWeightActivity;
import utan.android.melleMex.shop.activitys.ShopIdleListActivity;
import utan.android.melleMex.todayAdvise.activitys.AdviseMainActivity;
import utan.android.melleMex.top.TopUserActivity;

/** The user centre, personal pages, follows and favourites, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends ServerTest {
	/**
	 * Robolectric's application context, used to resolve strings, write picked pictures into its
	 * cache directory and build explicit intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Polls until the view exists and its text contains want, so text filled in by an asynchronous
	 * load is seen; contains rather than equals lets callers match part of a longer label.
	 */
	private static void text(final Activity a, final int id, final String want) throws Exception {
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				TextView view = (TextView) a.findViewById(id);
				return view != null && view.getText().toString().contains(want);
			}
		}, 10000);
		// Repeats the check after the wait so that a timeout in Screens.until shows up as a failed
		// assertion on this view.
		assertTrue(((TextView) a.findViewById(id)).getText().toString().contains(want));
	}

	/**
	 * Waits for the latest toast to equal the text exactly; an earlier toast with other text does
	 * not satisfy it, and only the most recent toast is ever compared.
	 */
	private static void toast(final String text) throws Exception {
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the store's JSON object for that user id; the tests both read it and add properties
	 * to it before a screen loads.
	 */
	private static JsonObject user(String id) {
		return server.Server.store().user(id);
	}

	/** A pull from the bottom of a pull-to-refresh list, as a finger ends it. */
	private static void pullUp(PullToRefreshBase<?> list) throws Exception {
		Field from = PullToRefreshBase.class.getDeclaredField("mFromStart");
		from.setAccessible(true);
		from.setBoolean(list, false);
		Method start = PullToRefreshBase.class.getDeclaredMethod("startRefresh");
		start.setAccessible(true);
		start.invoke(list);
	}

	/**
	 * Waits for the adapter to hold exactly count rows; reaching a larger count never matches, so
	 * an extra page that duplicates rows still fails the check.
	 */
	private static void rows(final ListAdapter adapter, final int count) throws Exception {
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return adapter.getCount() == count;
			}
		}, 10000);
		assertEquals(count, adapter.getCount());
	}

	/** Waits until the list has an adapter with that many rows. */
	private static void filled(final ListView list, final int count) throws Exception {
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		}, 10000);
		assertEquals(count, list.getAdapter().getCount());
	}

	/**
	 * Writes one row meaning userid follows friend directly into the follows table, bypassing the
	 * app, so the lists and counters start from a known state.
	 */
	private static void follow(String userid, String friend) {
		JsonObject row = new JsonObject();
		row.addProperty("userid", userid);
		row.addProperty("friend_id", friend);
		server.Server.store().table("follows").add(row);
	}

	/**
	 * Each favourite row takes a fresh fav_id from nextId; kind is one of the strings the tests
	 * use, thread, skill or mall, and id is the item's id as a string.
	 */
	private static void favourite(String userid, String kind, String id) {
		JsonObject row = new JsonObject();
		row.addProperty("fav_id", server.Server.store().nextId());
		row.addProperty("userid", userid);
		row.addProperty("kind", kind);
		row.addProperty("id", id);
		server.Server.store().table("favorites").add(row);
	}

	/** The list of a pager's page whose first row is the favourite of that thread or skill id. */
	private static ListView list(final ViewPager pager, final int thread, final int skill) throws Exception {
		final ListView[] found = new ListView[1];
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					ListView v = (ListView) ((PullToRefreshBase<?>) pager.getChildAt(i).findViewById(R.id.lv_refresh)).getRefreshableView();
					if (v.getAdapter().getCount() > 0) {
						FavoriteData f = (FavoriteData) v.getAdapter().getItem(0);
						if (f.getThreadId() == thread && f.getSkillId() == skill) {
							found[0] = v;
						}
					}
				}
				return found[0] != null;
			}
		}, 10000);
		assertNotNull(found[0]);
		return found[0];
	}

	/** A thread of the user in the server's table, older than those of the start data. */
	private static void thread(String userid, int id, String image) {
		// Each call adds one thread for the user with a single image; for example id 9101 gives
		// the content 帖子9101 and the time 1000000009101.
		JsonObject t = new JsonObject();
		t.addProperty("id", id);
		t.addProperty("userid", userid);
		t.addProperty("bang_id", 13);
		t.addProperty("content", "帖子" + id);
		t.addProperty("time", 1000000000000L + id);
		JsonArray images = new JsonArray();
		images.add(image);
		t.add("images", images);
		server.Server.store().table("threads").add(t);
	}

	/** The answer of the photo screen: the path of a picture of one colour. */
	private Intent picked(int colour) throws Exception {
		// The file name carries the colour value, so pictures of different colours never overwrite
		// each other in the cache directory.
		File photo = new File(app.getCacheDir(), "picked" + colour + ".png");
		// A 40 by 40 bitmap filled with one colour lets a later test read any pixel of the shown
		// avatar and expect that colour.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The returned intent carries only the imagepath extra and is passed to receiveResult as
		// the answer of SelectPhotoActivity.
		return new Intent().putExtra("com.sylalin.app.intent.extra.multialbum.imagepath", photo.getPath());
	}

	/** The profile editor, opened from the user centre's edit button once it has loaded. */
	private UserCenterEditProfileActivity editor(String me) throws Exception {
		// Opens the editor the way a user would, through the user centre's right-hand button, then
		// waits until the name field contains 妈妈 followed by the user id, so the profile has
		// loaded before a test edits it.
		SylalinApplication.getInstance().gotoUserCenter();
		Screens.open(UserCenterActivity.class).findViewById(mellemex.res.R.id.btn_right).performClick();
		UserCenterEditProfileActivity edit = Screens.open(UserCenterEditProfileActivity.class);
		text(edit, mellemex.res.R.id.et_name, "妈妈" + me);
		return edit;
	}

	@Test
	public void userCentreShowsTheProfileAndItsRowsOpenTheirScreens() throws Exception {
		// Gives the new user a real name in the store before the centre opens, so the name shown
		// must come from the profile request that the calls list records.
		String me = signUp("mum@example.com", "secret1");
		user(me).addProperty("realname", "小雨妈妈");
		SylalinApplication.getInstance().gotoUserCenter();
		UserCenterActivity centre = Screens.open(UserCenterActivity.class);
		text(centre, R.id.tv_name, "小雨妈妈");
		assertTrue(server.Server.store().calls().contains("User.profile"));

		// Each click is followed by Screens.started with the expected target class, which checks
		// the intent the click launched.
		centre.findViewById(R.id.ll_message).performClick();
		Screens.started(MessageHomeActivity.class);
		centre.findViewById(R.id.ll_fav).performClick();
		assertEquals(me, Screens.started(FavoritesActivity.class).getStringExtra(Intent.EXTRA_UID));
		centre.findViewById(R.id.ll_shake).performClick();
		Screens.started(ShakeMainActivity.class);
		centre.findViewById(R.id.ll_rank).performClick();
		Screens.started(TopUserActivity.class);
		centre.findViewById(R.id.ll_share).performClick();
		// The share row starts a chooser; the chooser's EXTRA_INTENT must be an ACTION_SEND
		// intent.
		assertEquals(Intent.ACTION_SEND, ((Intent) Screens.started(Intent.class).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Pairs of row view id and the activity class its click must start; the three browser rows
		// all open BroswerActivity, so only the class is checked for them.
		Object[][] rows = { { R.id.ll_vip, BroswerActivity.class }, { R.id.ll_sleep, BabySleepsActivity.class },
				{ R.id.ll_innervation, moviesActivity.class }, { R.id.ll_height, PublishHeightAndWeightActivity.class },
				{ R.id.ll_second_hand, ShopIdleListActivity.class }, { R.id.ll_rich, BroswerActivity.class },
				{ R.id.ll_happy, PublishActivity.class }, { R.id.ll_necessary, JingpinActivity.class },
				{ R.id.ll_udoumall, BroswerActivity.class }, { R.id.ll_about, AboutActivity.class } };
		for (Object[] row : rows) {
			centre.findViewById((Integer) row[0]).performClick();
			Screens.started((Class<?>) row[1]);
		}
		centre.findViewById(mellemex.res.R.id.btn_right).performClick();
		Screens.started(UserCenterEditProfileActivity.class);
		centre.findViewById(R.id.rl_head).performClick();
		// The header row opens her own personal page with her id in the userid extra; that intent
		// is then launched to check the empty state.
		Intent own = Screens.started(PersonalCenterActivity.class);
		assertEquals(me, own.getStringExtra("userid"));
		// her own page, with nothing posted, shows under 足迹 the tip to publish
		Activity page = Screens.launch(own);
		text(page, R.id.tv_tip, app.getString(R.string.personal_center_no_thread_zhu));
		Screens.laidOut(page.findViewById(R.id.tv_tip), null);
		Screens.laidOut(page.findViewById(R.id.iv_public), null);

		centre.findViewById(R.id.ll_customer_service).performClick();
		// The customer-service row opens a dialog whose button starts a conversation; the expected
		// myid is the conversation id for that button.
		ShadowDialog.getLatestDialog().findViewById(mellemex.res.R.id.btn_rongrong).performClick();
		assertEquals(10014, Screens.started(MessageListActivity.class).getIntExtra("myid", 0));
		centre.findViewById(R.id.ll_clear_catch).performClick();
		toast(app.getString(R.string.clear_catch_success));

		// Logging out needs the confirming dialog's positive button; afterwards Loft is started
		// and the stored login flag is cleared.
		centre.findViewById(R.id.ll_logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.started(Loft.class);
		assertFalse(PsPushUserData.isLogin(app));
	}

	@Test
	public void settingsCustomerServiceOpensTheConversationById() throws Exception {
		signUp("mum@example.com", "secret1");
		// The settings screen has its own customer-service row; this checks that its other dialog
		// button opens a conversation under a different id.
		SettingActivity settings = (SettingActivity) Screens.launch(new Intent(app, SettingActivity.class));
		settings.findViewById(R.id.ll_customer_service).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(mellemex.res.R.id.btn_yuyu).performClick();
		assertEquals(5638900, Screens.started(MessageListActivity.class).getIntExtra("myid", 0));
	}

	@Test
	public void personalPageOfAnotherMumPagesFootprintsAndPicturesAndFollows() throws Exception {
		signUp("mum@example.com", "secret1");
		// Ten extra threads with ids 9101 to 9110 for user 1003, so her footprints need more than
		// one page.
		for (int i = 1; i <= 10; i++) {
			thread("1003", 9100 + i, "http://m.app.example/img/t" + i + ".png");
		}
		SylalinApplication.getInstance().gotoUserHomePage(app, "1003");
		PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);
		text(page, mellemex.res.R.id.tv_center, "小米妈妈");
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) page.findViewById(R.id.plv_bangbang_refresh);
		ListAdapter rows = ((ListView) list.getRefreshableView()).getAdapter();
		// the header row, then ten of her threads; a pull from the bottom adds the rest
		int all = 1 + server.Server.store().rows("threads", "userid", "1003").size();
		// The first page shows the header row plus ten threads, 11 rows; the first pull-up brings
		// in the rest, and a second pull-up must leave the count at all, adding no duplicates.
		rows(rows, 11);
		pullUp(list);
		rows(rows, all);
		pullUp(list);
		rows(rows, all);
		// sharing a thread of the page opens the share dialog with the thread's detail
		rows.getView(1, null, (ListView) list.getRefreshableView()).findViewById(R.id.tv_square_top_share).performClick();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		}, 10000);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		// The share dialog is dismissed so that the next dialog checks see only dialogs opened
		// later.
		ShadowDialog.getLatestDialog().dismiss();

		((RadioButton) page.findViewById(R.id.rb_pic)).setChecked(true);
		// With the pictures tab checked, the list holds the header row and one row that hosts the
		// picture grid.
		rows(rows, 2);
		// the pictures row shows them in a grid of its own
		GridView grid = (GridView) page.findViewById(R.id.gv_personal_picture);
		// Ten pictures come from the ten threads added above; settle then gives the grid time to
		// lay out its children.
		rows(grid.getAdapter(), 10);
		Screens.settle(300);
		// three pictures a row, each with its size, and the grid as high as its rows
		View first = grid.getChildAt(0);
		assertTrue(first.findViewById(R.id.img_pic).getHeight() > 0);
		// Children 0 and 2 having the same top means three pictures share a row; with ten pictures
		// that makes 4 rows, so the grid must be at least 4 cell heights tall.
		assertEquals(first.getTop(), grid.getChildAt(2).getTop());
		assertTrue(grid.getHeight() >= 4 * first.getHeight());
		// a pull from the bottom adds the pictures of her thread and her second-hand item
		pullUp(list);
		// The next page of pictures adds two, taking the grid from 10 to 12.
		rows(grid.getAdapter(), 12);

		// The page shows its footer as a popup window; the latest popup of the application is
		// taken to be that footer.
		PopupWindow footer = shadowOf(app).getLatestPopupWindow();
		assertTrue(footer.isShowing());
		// The message button opens a conversation with her id, 1003, as myid.
		footer.getContentView().findViewById(R.id.rl_footer_message_group).performClick();
		assertEquals(1003, Screens.started(MessageListActivity.class).getIntExtra("myid", 0));
		footer.getContentView().findViewById(R.id.rl_footer_attention_group).performClick();
		// Following her from the footer shows the success toast, reveals the already-following
		// label and writes exactly one follows row pointing at 1003.
		toast(app.getString(R.string.rank_addfriend_success));
		assertEquals(View.VISIBLE, footer.getContentView().findViewById(R.id.tv_already_attention).getVisibility());
		assertEquals(1, server.Server.store().rows("follows", "friend_id", "1003").size());
	}

	@Test
	public void personalPageHeaderShowsHerFansAndHerFollowsEachInItsPlace() throws Exception {
		String me = signUp("mum@example.com", "secret1");
		// she has one fan and follows no one
		follow(me, "1003");
		SylalinApplication.getInstance().gotoUserHomePage(app, "1003");
		PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);
		// Waiting on the fans count first means the header has loaded before both counters are
		// compared exactly.
		text(page, R.id.tv_fans_num, "1");
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_fans_num)).getText().toString());
		assertEquals("0", ((TextView) page.findViewById(R.id.tv_attention_key_num)).getText().toString());
	}

	@Test
	public void followListPagesUnfollowsAndOpensAUserFansListFollowsBack() throws Exception {
		final String me = signUp("mum@example.com", "secret1");
		// Eleven new users, 朋友0 to 朋友10, each followed in order, so the follow list needs a second
		// page.
		for (int i = 0; i < 11; i++) {
			JsonObject u = server.Server.store().addUser("friend" + i + "@example.com", "secret1");
			u.addProperty("realname", "朋友" + i);
			follow(me, u.get("userid").getAsString());
		}
		// 1003 follows her, giving her a single fan for the fans tab.
		follow("1003", me);
		SylalinApplication.getInstance().gotoUserHomePage(app, me);
		PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);
		text(page, mellemex.res.R.id.tv_center, "妈妈" + me);
		// a new cover: the picture picked is uploaded and set as the page's background
		page.findViewById(R.id.iv_bg_image).performClick();
		Intent pick = Screens.started(SelectPhotoActivity.class);
		assertEquals("bg", pick.getStringExtra("com.sylalin.app.intent.extra.multialbum.selecttype"));
		File photo = new File(app.getCacheDir(), "cover.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("com.sylalin.app.intent.extra.multialbum.imagepath", photo.getPath()));
		// The upload runs in the background, so the test waits until her stored bgimg holds an
		// uploaded URL.
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return user(me).has("bgimg") && user(me).get("bgimg").getAsString().contains("/upload/");
			}
		}, 10000);
		assertTrue(user(me).get("bgimg").getAsString().contains("/upload/"));
		// The follows counter opens the follow and fan lists with her id in EXTRA_UID.
		page.findViewById(R.id.ll_attention).performClick();
		Intent intent = Screens.started(FollowAndFansActivity.class);
		assertEquals(me, intent.getStringExtra(Intent.EXTRA_UID));
		FollowAndFansActivity lists = (FollowAndFansActivity) Screens.launch(intent);
		PullToRefreshBase<?> follows = (PullToRefreshBase<?>) lists.findViewById(R.id.lv_refresh);
		ListView view = (ListView) follows.getRefreshableView();
		// Ten follows on the first page, 11 after the pull-up.
		rows(view.getAdapter(), 10);
		pullUp(follows);
		rows(view.getAdapter(), 11);

		// Index 10 is the last row; it holds 朋友0, the first friend added, so the list runs from
		// the newest follow to the oldest.
		User last = (User) view.getAdapter().getItem(10);
		assertEquals("朋友0", last.getRealName());
		// Unchecking the follow box on that row unfollows her, clears its attention flag and
		// leaves 10 of her 11 follows rows.
		view.getAdapter().getView(10, null, view).findViewById(R.id.cb_follow).performClick();
		toast(app.getString(R.string.leave_friend_ok));
		assertFalse(last.getIsAttention());
		assertEquals(10, server.Server.store().rows("follows", "userid", me).size());
		// Clicking the first row opens that user's personal page with the row's user id in the
		// userid extra.
		view.getAdapter().getView(0, null, view).performClick();
		assertEquals(((User) view.getAdapter().getItem(0)).getUserId(), Screens.started(PersonalCenterActivity.class).getStringExtra("userid"));

		((RadioButton) lists.findViewById(R.id.rb_usercenter_fans)).setChecked(true);
		final ViewPager pager = (ViewPager) lists.findViewById(R.id.pager);
		// Checking the fans button moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
		final ListView[] fans = new ListView[1];
		// The fans page is found as the only page whose list has exactly one row, since the
		// pager's child order is not relied on.
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					ListView v = (ListView) ((PullToRefreshBase<?>) pager.getChildAt(i).findViewById(R.id.lv_refresh)).getRefreshableView();
					if (v.getAdapter().getCount() == 1) {
						fans[0] = v;
					}
				}
				return fans[0] != null;
			}
		}, 10000);
		assertEquals("1003", ((User) fans[0].getAdapter().getItem(0)).getUserId());
		// Following the single fan back writes one follows row with friend_id 1003.
		fans[0].getAdapter().getView(0, null, fans[0]).findViewById(R.id.cb_follow).performClick();
		toast(app.getString(R.string.rank_addfriend_success));
		assertEquals(1, server.Server.store().rows("follows", "friend_id", "1003").size());
		// an answer that comes after the lists have gone takes no notice of them
		fans[0].getAdapter().getView(0, null, fans[0]).findViewById(R.id.cb_follow).performClick();
		android.support.v4.app.FragmentTransaction gone = lists.getSupportFragmentManager().beginTransaction();
		for (android.support.v4.app.Fragment f : lists.getSupportFragmentManager().getFragments()) {
			gone.remove(f);
		}
		gone.commitNow();
		Screens.settle(1500);
	}

	@Test
	public void favouritesLikeAndUnfavouritePostsAndKnowledge() throws Exception {
		String me = signUp("mum@example.com", "secret1");
		// Three favourites of the three kinds the screen shows in separate pages: a thread, a
		// knowledge item and a mall item.
		favourite(me, "thread", "9001");
		favourite(me, "skill", "501");
		favourite(me, "mall", "81");
		SylalinApplication.getInstance().gotoUserCenter();
		Screens.open(UserCenterActivity.class).findViewById(R.id.ll_fav).performClick();
		FavoritesActivity favourites = Screens.open(FavoritesActivity.class);
		ViewPager pager = (ViewPager) favourites.findViewById(R.id.pager);

		// Thread id 9001 with skill id 0 selects the page of thread favourites.
		ListView posts = list(pager, 9001, 0);
		FavoriteData post = (FavoriteData) posts.getAdapter().getItem(0);
		View row = posts.getAdapter().getView(0, null, posts);
		// A like on the row's thread raises its loves in the store to 4.
		row.findViewById(R.id.tv_zan).performClick();
		toast(app.getString(R.string.btn_zang_success));
		assertEquals(4, server.Server.store().find("threads", "id", "9001").get("loves").getAsInt());
		// A second like is refused; the favourite box of the row drawn again can still be used.
		row.findViewById(R.id.tv_zan).performClick();
		toast("已经赞过了");
		assertTrue(posts.getAdapter().getView(0, null, posts).findViewById(R.id.cb_fav).isEnabled());
		((CheckBox) row.findViewById(R.id.cb_fav)).setChecked(false);
		toast(app.getString(R.string.btn_unfavorite_success));
		assertEquals(2, server.Server.store().rows("favorites", "userid", me).size());
		row.performClick();
		assertEquals("9001", Screens.started(InvitationDetailActivity.class).getStringExtra("id"));

		// Skill id 501 with thread id 0 selects the knowledge page; its like raises love_cnt to 6.
		ListView knowledge = list(pager, 0, 501);
		row = knowledge.getAdapter().getView(0, null, knowledge);
		row.findViewById(R.id.tv_zan).performClick();
		toast(app.getString(R.string.btn_zang_success));
		assertEquals(6, server.Server.store().find("skills", "id", "501").get("love_cnt").getAsInt());
		((CheckBox) row.findViewById(R.id.cb_fav)).setChecked(false);
		toast(app.getString(R.string.btn_unfavorite_success));
		assertEquals(1, server.Server.store().rows("favorites", "userid", me).size());
		((CheckBox) row.findViewById(R.id.cb_fav)).setChecked(true);
		toast(app.getString(R.string.btn_favorite_success));
		assertEquals(2, server.Server.store().rows("favorites", "userid", me).size());

		((RadioButton) favourites.findViewById(R.id.rb_goods)).setChecked(true);
		ListView goods = list(pager, 0, 81);
		goods.getAdapter().getView(0, null, goods).performClick();
		assertEquals(81, Screens.started(ShanchangDetail.class).getIntExtra("com.sylalin.app.intent.extra.skillid", 0));
	}

	@Test
	public void editProfileSavesNameSexAndThePregnancyThenChangesThePassword() throws Exception {
		String me = signUp("mum@example.com", "secret1");
		SylalinApplication.getInstance().gotoUserCenter();
		Screens.open(UserCenterActivity.class).findViewById(mellemex.res.R.id.btn_right).performClick();
		UserCenterEditProfileActivity edit = Screens.open(UserCenterEditProfileActivity.class);
		text(edit, mellemex.res.R.id.et_name, "妈妈" + me);
		((EditText) edit.findViewById(mellemex.res.R.id.et_name)).setText(" ");
		edit.findViewById(mellemex.res.R.id.btn_right).performClick();
		toast(app.getString(R.string.nick_not_null));
		((EditText) edit.findViewById(mellemex.res.R.id.et_name)).setText("小雨妈妈");
		edit.findViewById(R.id.tv_sex).performClick();
		// Item 1 of the sex dialog is stored as sex 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		edit.findViewById(R.id.tv_state).performClick();
		// Item 1 of the state dialog is stored as baby status 2 with today's date as the pregnancy
		// date.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		edit.findViewById(mellemex.res.R.id.btn_right).performClick();
		toast(app.getString(R.string.update_success));
		// A successful save shows the update toast and finishes the editor.
		assertTrue(edit.isFinishing());
		assertEquals("小雨妈妈", user(me).get("realname").getAsString());
		assertEquals(1, user(me).get("sex").getAsInt());
		JsonObject baby = user(me).getAsJsonArray("babysetting").get(0).getAsJsonObject();
		assertEquals("2", baby.get("status").getAsString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), baby.get("pregnancy").getAsString());

		// The editor is launched again directly to reach the password screen from a fresh
		// instance.
		edit = (UserCenterEditProfileActivity) Screens.launch(new Intent(app, UserCenterEditProfileActivity.class));
		edit.findViewById(R.id.tv_edit_password).performClick();
		UpdatePasswdActivity password = Screens.open(UpdatePasswdActivity.class);
		((EditText) password.findViewById(R.id.edit_oldpasswd)).setText("wrong1");
		((EditText) password.findViewById(R.id.edit_newpassword)).setText("12345");
		((EditText) password.findViewById(R.id.edit_renewpasswd)).setText("12345");
		password.findViewById(R.id.btn_update_passwd).performClick();
		toast("新密码长度不足6位");
		((EditText) password.findViewById(R.id.edit_newpassword)).setText("newpass1");
		((EditText) password.findViewById(R.id.edit_renewpasswd)).setText("newpass1");
		password.findViewById(R.id.btn_update_passwd).performClick();
		toast("原密码错误");
		((EditText) password.findViewById(R.id.edit_oldpasswd)).setText("secret1");
		password.findViewById(R.id.btn_update_passwd).performClick();
		toast("密码修改成功");
		assertTrue(password.isFinishing());
		// The store must hold the new password after the success toast and the screen's finish.
		assertEquals("newpass1", server.Server.store().password(me));
	}

	@Test
	public void friendRingInvitesAndShakeMeetsAnotherMumAndOpensHerPage() throws Exception {
		String me = signUp("mum@example.com", "secret1");
		// The friend ring's invite button opens the invite screen, whose first social button
		// starts that sign-in screen.
		Activity ring = Screens.launch(new Intent(app, utan.android.melleMex.friendring.activitys.MainActivity.class));
		ring.findViewById(R.id.friend_yq_btn).performClick();
		InviteFriendActivity invite = Screens.open(InviteFriendActivity.class);
		invite.findViewById(R.id.friend_yq_qq_btn).performClick();
		Screens.started(QQWeiboLoginActivity.class);
		ring.findViewById(R.id.friend_yyy_btn).performClick();
		ShakeMainActivity shake = Screens.open(ShakeMainActivity.class);
		// Tapping the shake box fetches a matched user; the name view filling in marks the
		// answer's arrival.
		shake.findViewById(R.id.shake_box).performClick();
		final TextView name = (TextView) shake.findViewById(R.id.shake_user_txt1);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return name.getText().length() > 0;
			}
		}, 10000);
		// The matched user's id is read from the tag of the user box; it must not be her own id,
		// and the shown name must be that user's stored real name.
		String id = String.valueOf(shake.findViewById(R.id.shake_user_box).getTag());
		assertFalse(id.equals(me));
		assertEquals(user(id).get("realname").getAsString(), name.getText().toString());
		// Clicking the matched user opens that user's personal page.
		shake.findViewById(R.id.shake_user_box).performClick();
		assertEquals(id, Screens.started(PersonalCenterActivity.class).getStringExtra("userid"));
	}

	@Test
	public void knowledgeItemVotesCollectsFollowsAndBuysAndItsTagListOpensIt() throws Exception {
		signUp("mum@example.com", "secret1");
		// A comment by user 1001 on item 501, so the comment list has one row to reply to.
		JsonObject comment = new JsonObject();
		comment.addProperty("skill_id", "501");
		comment.addProperty("userid", "1001");
		comment.addProperty("content", "多喝水");
		comment.addProperty("time", System.currentTimeMillis());
		server.Server.store().table("skillcomments").add(comment);
		SylalinApplication.getInstance().gotoKnowledge("501");
		ShanchangDetail skill = Screens.open(ShanchangDetail.class);
		text(skill, R.id.detail_skilltitle, "宝宝发烧怎么办");
		// a reply to the comment's writer goes whole, & and + included
		ListView comments = (ListView) skill.findViewById(R.id.detail_commentlistview);
		// Clicking the comment opens a menu whose item 0 opens the reply dialog.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) reply.findViewById(R.id.replymessagecontent)).setText("退烧贴+温水 & 多休息");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().table("chat_messages").size() == 1;
			}
		}, 5000));
		assertEquals("退烧贴+温水 & 多休息", server.Server.store().table("chat_messages").get(0).getAsJsonObject().get("content").getAsString());
		// The vote is sent in the background; until returns whether love_cnt reached 6 within its
		// limit.
		skill.findViewById(R.id.detail_btnlove).performClick();
		// the vote goes off the UI thread
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().find("skills", "id", "501").get("love_cnt").getAsInt() == 6;
			}
		}, 5000));
		skill.findViewById(R.id.detail_imgbtncollection).performClick();
		toast(app.getString(R.string.btn_favorite_success));
		// A second collect click is answered with the favourite error toast.
		skill.findViewById(R.id.detail_imgbtncollection).performClick();
		toast(app.getString(R.string.btn_favorite_error));
		// The follow button follows the comment's writer, 1001, writing one follows row.
		skill.findViewById(R.id.detail_btnadd).performClick();
		toast("关注成功");
		assertEquals(1, server.Server.store().rows("follows", "friend_id", "1001").size());
		// a paid item's buy button opens its order page, which the stand-in answers unpaid
		ShanchangDetail paid = (ShanchangDetail) Screens.launch(new Intent(app, ShanchangDetail.class)
				.putExtra("com.sylalin.app.intent.extra.skillid", 502));
		text(paid, R.id.detail_btnbuy, "￥2.00");
		paid.findViewById(R.id.detail_btnbuy).performClick();
		String order = Screens.started(BuyWebActivity.class).getStringExtra("pageID");
		assertTrue(order.contains("pay/review/?skill_id=502&token="));
		// The order page fetched from that URL states the item and price and that the order is
		// unpaid.
		assertTrue(fetch(order).contains("《辅食添加的顺序》 ￥2.00：暂不支持支付，订单未支付"));
		// The tag button opens MoreDetail; its intent is launched and its list must fill with one
		// row.
		skill.findViewById(R.id.detail_btntag).performClick();
		MoreDetail more = (MoreDetail) Screens.launch(Screens.started(MoreDetail.class));
		filled((ListView) more.findViewById(R.id.DetailList_MoreDetail), 1);
		// reopened: the top bar, the item with the vote just given in its scroll, the actions in one row
		skill = (ShanchangDetail) Screens.launch(new Intent(app, ShanchangDetail.class).putExtra("com.sylalin.app.intent.extra.skillid", 501));
		text(skill, R.id.detail_txtlove, "6");
		Screens.laidOut(skill.findViewById(R.id.detail_btnback), "返回");
		for (int id : new int[] { R.id.detail_skilltitle, R.id.detail_txtcontent, R.id.detail_txtcha, R.id.relativeLayoutbutton7 }) {
			assertTrue(Screens.scrolledTo(skill.findViewById(id)));
		}
		// The three action buttons must share the top of the first, placing them in one row.
		int[] bar = { R.id.addmycomment, R.id.detail_imgbtncollection, R.id.detail_imgbtnshare };
		for (int id : bar) {
			Screens.laidOut(skill.findViewById(id), null);
			assertEquals(skill.findViewById(bar[0]).getTop(), skill.findViewById(id).getTop());
		}

		// logged out, following asks for the log-in first and sends nothing
		PsPushUserData.Logout(app);
		skill = (ShanchangDetail) Screens.launch(new Intent(app, ShanchangDetail.class).putExtra("com.sylalin.app.intent.extra.skillid", 502));
		text(skill, R.id.detail_skilltitle, "辅食添加的顺序");
		skill.findViewById(R.id.detail_btnadd).performClick();
		Screens.started(LoginActivity.class);
		assertEquals(0, server.Server.store().rows("follows", "friend_id", "1002").size());

		// The tag list for 护理 fills with two items; clicking position 1 opens item 503.
		TagSkill tag = (TagSkill) Screens.launch(new Intent(app, TagSkill.class).putExtra("tagname", "护理").putExtra("type", "tag").putExtra("path", ""));
		ListView list = (ListView) tag.findViewById(R.id.List_TagSkill);
		filled(list, 2);
		list.performItemClick(null, 1, 1);
		assertEquals(503, Screens.started(ShanchangDetail.class).getIntExtra("com.sylalin.app.intent.extra.skillid", 0));
	}

	@Test
	public void olderEditorsFromTheManifestSaveTheSexPickedAndLoadTheProfile() throws Exception {
		String me = signUp("mum@example.com", "secret1");
		// The older editor is started with name, birth date and sex extras; choosing the boy
		// button saves sex 1 together with the name and birth date from those extras.
		Personal_editorActivity editor = (Personal_editorActivity) Screens.launch(new Intent(app, Personal_editorActivity.class)
				.putExtra("name", "小雨妈妈").putExtra("birth", "1990-05-01").putExtra("sex", "0"));
		((RadioButton) editor.findViewById(R.id.editor_radioboy)).setChecked(true);
		editor.findViewById(R.id.editor_btnsave).performClick();
		toast("修改成功");
		assertEquals("小雨妈妈", user(me).get("realname").getAsString());
		assertEquals("1990-05-01", user(me).get("birthday").getAsString());
		assertEquals(1, user(me).get("sex").getAsInt());

		// The information screen loads her name into its nickname field before its forms are
		// checked.
		UpdateInformationActivity info = (UpdateInformationActivity) Screens.launch(new Intent(app, UpdateInformationActivity.class));
		text(info, R.id.edit_nicheng, "小雨妈妈");
		// her form, then her baby's under it, in the page's scroll
		ViewGroup forms = (ViewGroup) info.findViewById(R.id.list_update_information);
		// The last child of the forms container is taken as the baby's form, and each listed view
		// must be reachable by scrolling.
		View baby = forms.getChildAt(forms.getChildCount() - 1);
		for (int id : new int[] { R.id.edit_nicheng, R.id.radioFemale, R.id.radioStatus3, R.id.bt_finish }) {
			assertTrue(Screens.scrolledTo(baby.findViewById(id)));
		}

		// The friend-import screen with type sina must end with an empty list and stay open.
		AddTwitterFriends friends = (AddTwitterFriends) Screens.launch(new Intent(app, AddTwitterFriends.class).putExtra("type", "sina"));
		filled((ListView) friends.findViewById(R.id.List_AddTwitterFriends), 0);
		assertFalse(friends.isFinishing());
	}

	@Test
	public void backOnTheEditorWithAChangedNameAsksBeforeLeaving() throws Exception {
		String me = signUp("mum@example.com", "secret1");
		UserCenterEditProfileActivity edit = editor(me);
		((EditText) edit.findViewById(mellemex.res.R.id.et_name)).setText("小雨妈妈");
		// A full back press is a key down followed by a key up; with the name changed, the editor
		// shows a confirm dialog instead of finishing.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void editProfileAddsASecondBabyWithItsAvatarAndReopensWithBoth() throws Exception {
		String me = signUp("mum@example.com", "secret1");
		UserCenterEditProfileActivity edit = editor(me);
		// Item 2 of the state dialog gives a baby list with one row.
		edit.findViewById(R.id.tv_state).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ListView babies = (ListView) edit.findViewById(R.id.lv_baby);
		rows(babies.getAdapter(), 1);
		// Adding a baby takes the list to two rows and hides the add-baby row.
		edit.findViewById(R.id.tv_edit_add_baby).performClick();
		rows(babies.getAdapter(), 2);
		assertEquals(View.GONE, edit.findViewById(R.id.ll_add_baby).getVisibility());
		View second = babies.getAdapter().getView(1, null, babies);
		((EditText) second.findViewById(R.id.et_baby_name)).setText("二宝");
		// The second row's avatar click starts the photo picker, answered with a green picture;
		// the upload is done once the baby has a picture id.
		second.findViewById(R.id.iv_baby_avatar).performClick();
		shadowOf(edit).receiveResult(Screens.started(SelectPhotoActivity.class), Activity.RESULT_OK, picked(Color.GREEN));
		final Baby baby = (Baby) babies.getAdapter().getItem(1);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return baby.getPicId() != null && baby.getPicId().length() > 0;
			}
		}, 10000);
		edit.findViewById(mellemex.res.R.id.btn_right).performClick();
		toast(app.getString(R.string.update_success));
		JsonArray saved = user(me).getAsJsonArray("babysetting");
		assertEquals(2, saved.size());
		JsonObject kept = saved.get(1).getAsJsonObject();
		assertEquals("二宝", kept.get("realname").getAsString());
		// The saved baby's avatar must equal the URL of the upload row whose id is that picture
		// id.
		assertEquals(server.Server.store().find("uploads", "id", baby.getPicId()).get("url"), kept.get("avatar"));

		// Reopening the editor must load both babies; after settling, each row fills the list's
		// width and the second row's bottom equals the list's height.
		edit = (UserCenterEditProfileActivity) Screens.launch(new Intent(app, UserCenterEditProfileActivity.class));
		babies = (ListView) edit.findViewById(R.id.lv_baby);
		rows(babies.getAdapter(), 2);
		Screens.settle(300);
		// both babies' rows are laid out at the list's width, the list as high as they are
		for (int i = 0; i < 2; i++) {
			assertEquals(babies.getWidth(), babies.getChildAt(i).findViewById(R.id.ll_baby).getWidth());
		}
		assertEquals(babies.getHeight(), babies.getChildAt(1).getBottom());
		assertEquals("二宝", ((Baby) babies.getAdapter().getItem(1)).getRealName());
		assertEquals(kept.get("avatar").getAsString(), ((Baby) babies.getAdapter().getItem(1)).getAvatar());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myAvatarIsUploadedKeptByTheServerAndShownInTheUserCentre() throws Exception {
		final String me = signUp("mum@example.com", "secret1");
		UserCenterEditProfileActivity edit = editor(me);
		edit.findViewById(R.id.iv_avatar).performClick();
		// A blue picture answers the picker; the wait ends when the stored avatar is an uploaded
		// URL and the server holds it too.
		shadowOf(edit).receiveResult(Screens.started(SelectPhotoActivity.class), Activity.RESULT_OK, picked(Color.BLUE));
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return PsPushUserData.getAvatar(app).contains("/upload/") && user(me).has("avatar");
			}
		}, 10000);
		assertEquals(user(me).get("avatar").getAsString(), PsPushUserData.getAvatar(app));
		edit.findViewById(mellemex.res.R.id.btn_right).performClick();
		toast(app.getString(R.string.update_success));

		// The user centre, opened afresh, must show the avatar; pixel 5,5 must be strongly blue
		// and low in red and green.
		SylalinApplication.getInstance().gotoUserCenter();
		final ImageView avatar = (ImageView) Screens.open(UserCenterActivity.class).findViewById(R.id.iv_avatar);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return avatar.getDrawable() instanceof BitmapDrawable
						&& Color.blue(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(5, 5)) > 200;
			}
		}, 10000);
		int shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(5, 5);
		assertTrue(Color.blue(shown) > 200 && Color.red(shown) < 50 && Color.green(shown) < 50);
	}

	@Test
	public void bindingSinaOrQqRunsIntoTheSignInsThatCancelAndLeavesBothUnbound() throws Exception {
		String me = signUp("mum@example.com", "secret1");
		UserCenterEditProfileActivity edit = editor(me);
		// The two social buttons paired with the sign-in type each must send.
		int[] buttons = { mellemex.res.R.id.sina, mellemex.res.R.id.qq };
		String[] types = { "weibo", "qqhl" };
		for (int i = 0; i < buttons.length; i++) {
			edit.findViewById(buttons[i]).performClick();
			Intent bind = Screens.started(OtherLoginActivity.class);
			assertEquals(types[i], bind.getStringExtra("other_login_type"));
			// The bind intent sets is_use_login_utan to false; the default of true makes a missing
			// extra fail the check.
			assertFalse(bind.getBooleanExtra("is_use_login_utan", true));
			// The sign-in screen is launched and finishes by itself; its result code and intent
			// are handed back to the editor.
			Activity signIn = Screens.launch(bind);
			Screens.settle(500);
			assertTrue(signIn.isFinishing());
			shadowOf(edit).receiveResult(bind, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
			// After each cancelled sign-in the button stays enabled, and no oauth call reaches the
			// server for either one.
			assertTrue(edit.findViewById(buttons[i]).isEnabled());
		}
		assertFalse(server.Server.store().calls().contains("User.oauth"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void weeklyKnowledgeTakesItsMissionKeepsTheReplyAndShares() throws Exception {
		String me = signUp("mum@example.com", "secret1");
		final AdviseMainActivity advise = (AdviseMainActivity) Screens.launch(new Intent(app, AdviseMainActivity.class));
		// The task button's tag being set marks the weekly item as loaded before its image is
		// clicked.
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return advise.findViewById(R.id.bt_task) != null && advise.findViewById(R.id.bt_task).getTag() != null;
			}
		}, 10000);
		advise.findViewById(R.id.center_shanchangimg1).performClick();
		ShanchangDetail skill = Screens.open(ShanchangDetail.class);
		text(skill, R.id.detail_skilltitle, "宝宝发烧怎么办");
		// The task button opens the input screen with the finishtask event; the reply typed there
		// is sent when the screen finishes.
		skill.findViewById(R.id.bt_task).performClick();
		Intent input = Screens.started(InputDialogActivity.class);
		assertEquals("finishtask", input.getStringExtra("myevent"));
		final Activity reply = Screens.launch(input);
		((EditText) reply.findViewById(R.id.input_btnpinglun)).setText("记下了，谢谢！超过38.5度就去医院，平时多喝水，多休息。");
		reply.findViewById(R.id.input_ok).performClick();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return reply.isFinishing();
			}
		}, 10000);
		// The input screen's result is handed to the item page by hand, which then lists the reply
		// and calls weekly.finishmission.
		shadowOf(skill).receiveResult(input, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		ListView comments = (ListView) skill.findViewById(R.id.detail_commentlistview);
		filled(comments, 1);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains("weekly.finishmission");
			}
		}, 10000);
		// Finishing the mission leaves her credit at 15.
		assertEquals(15, user(me).get("credit").getAsInt());
		// the mission done, its button opens the mission's page
		skill.findViewById(R.id.bt_task).performClick();
		assertEquals(server.TaskMethods.mission().get("url").getAsString(), Screens.started(JingpinWebActivity.class).getStringExtra("url"));
		// Sharing builds a chooser whose send intent's text is the title, a space and the item's
		// link.
		skill.findViewById(R.id.detail_imgbtnshare).performClick();
		Intent send = (Intent) Screens.started(Intent.class).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("宝宝发烧怎么办 http://www.babyskills.example/skill/3001", send.getStringExtra(Intent.EXTRA_TEXT));

		// opened again, the item lists the reply that the stand-in kept
		skill = (ShanchangDetail) Screens.launch(new Intent(app, ShanchangDetail.class).putExtra("com.sylalin.app.intent.extra.skillid", 3001));
		comments = (ListView) skill.findViewById(R.id.detail_commentlistview);
		filled(comments, 1);
		TextView row = (TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.shanchangdetail_textcont);
		assertEquals("记下了，谢谢！超过38.5度就去医院，平时多喝水，多休息。", row.getText().toString());
		// the list, as tall as its rows, shows the whole reply in the page's scroll
		Screens.settle(300);
		// After settling, the reply row must be reachable in the page's scroll and end within the
		// list's height.
		assertTrue(Screens.scrolledTo(comments.getChildAt(0).findViewById(R.id.shanchangdetail_textcont)));
		assertTrue(comments.getChildAt(0).getBottom() <= comments.getHeight());
	}
}
