/*
 * Drives the mama-groups screens against the test server's store: the groups tab of the main
 * screen, the all-groups list, a group's page with its thread list, and its member ranking.
 * groupsTab, opened and groupPage launch a screen and wait for it to load. rows picks list
 * positions by the widget class their Entry names, and row builds one row on its own. isMember and
 * follows read the store directly, so each click is checked by its effect on the server's tables.
 * Tests that need a user call signUp before any screen is launched.
 */
package com.sylalin.app.ui.tabutan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.bang.BangMamberRankList;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.ui.mellemex.Tab02_Mamabang;
import com.sylalin.app.widget.bang.ItemBang;
import com.sylalin.app.widget.bang.ItemBangTop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** Tab 2, the mama groups: the tab, all groups, a group's page and its member ranking. */
@RunWith(RobolectricTestRunner.class)
public class BangTest extends ServerTest {

	/**
	 * The guide and quick setting are marked as already done before each test, so launching the
	 * main screen leads to its tabs.
	 */
	@Before
	public void skipGuideAndQuickSetting() {
		PsPushUserData.setIsShowGuide(RuntimeEnvironment.getApplication(), true);
		PsPushUserData.setIsQuickSetting(RuntimeEnvironment.getApplication(), true);
	}

	/** The groups tab of the main screen, shown. */
	private static View groupsTab() throws Exception {
		Loft loft = (Loft) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), Loft.class));
		Screens.settle(1000);
		// A dialog shown on start-up is dismissed before the tab is clicked. No dialog at all is
		// accepted too.
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		loft.findViewById(R.id.rl_tab02).performClick();
		Screens.settle(2000);
		// Clearing the started-activity queue drops whatever the main screen started while it
		// loaded. The next getNextStartedActivity then returns only what a test's own click
		// started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The tab is found by type among the activity's fragments. If it was never added the
		// method returns null, and the caller fails on findViewById.
		for (Fragment tab : loft.getSupportFragmentManager().getFragments()) {
			if (tab instanceof Tab02_Mamabang) {
				return tab.getView();
			}
		}
		return null;
	}

	/** The screen the app opened last, checked to be of the given class, now launched. */
	private static Activity opened(Class<?> type) throws Exception {
		// Takes the oldest unread intent from the application's started-activity queue and asserts
		// that it names the expected class. It then launches the intent as a real activity and
		// waits 2000 ms for its first load.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		Activity screen = Screens.launch(next);
		Screens.settle(2000);
		return screen;
	}

	private static View row(ListView list, int position) {
		// A fresh row is built from the adapter with no convertView, so a row exists even for a
		// position the list has not laid out on screen. Clicks on it go to whatever listeners
		// getView attached.
		return list.getAdapter().getView(position, null, list);
	}

	/** The positions of the list's rows that show the given widget. */
	private static List<Integer> rows(ListView list, Class<?> widget) {
		List<Integer> found = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only Entry items count, and they are matched by the full class name the entry
			// reports. Other items never match.
			if (item instanceof Entry && widget.getName().equals(((Entry) item).getViewName())) {
				found.add(i);
			}
		}
		return found;
	}

	/** A finger pulling the view down from its top. */
	private static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// The finger drags 690 px down in three moves 50 ms apart, then lifts at 300 ms at the
		// last y, so the view sees one continuous downward pull.
		float[] ys = { 10, 60, 300, 700 };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	private static boolean isMember(String userid, int bangId) {
		// Each bang_members row of this user is checked for the group, comparing bang_id as an
		// int. A user with no rows, or no row for that group, gives false.
		for (JsonObject row : server.Server.store().rows("bang_members", "userid", userid)) {
			if (row.get("bang_id").getAsInt() == bangId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void groupsTabShowsBannersAndGroupsAndJoinsARecommendedOne() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		View tab = groupsTab();
		ListView list = (ListView) tab.findViewById(R.id.lv_bang);
		// The store's data gives three top banner rows. Four ItemBang rows follow, and the first
		// is the recommended section's first group.
		assertEquals(3, rows(list, ItemBangTop.class).size());
		// the groups take the page under the top bar and the banner
		assertTrue(list.getHeight() > tab.getHeight() / 2);
		List<Integer> groups = rows(list, ItemBang.class);
		assertEquals(4, groups.size());
		BangData first = (BangData) list.getAdapter().getItem(groups.get(0));
		assertTrue("the recommended section has its title", first.getIsShowTitle());

		// The join is checked in the store rather than on screen, because the clicked row is a
		// detached view built by row.
		row(list, groups.get(0)).findViewById(R.id.btn_bang_attention).performClick();
		Screens.settle(2000);
		assertTrue(isMember(me, first.getBangId()));

		// A pull on the scroll view reloads the tab. The joined group now leads the ItemBang rows
		// under the my-groups title, with isJoin 1, and the group count stays four.
		pullDown(tab.findViewById(R.id.sv_bang));
		Screens.settle(2000);
		groups = rows(list, ItemBang.class);
		BangData mine = (BangData) list.getAdapter().getItem(groups.get(0));
		assertEquals(first.getBangId(), mine.getBangId());
		assertEquals(1, (int) mine.getIsJoin());
		assertTrue("the my-groups section has its title", mine.getIsShowTitle());
		Screens.laidOut(Screens.shownInRow(list, groups.get(0), R.id.tv_bang_title), "我的帮");
		assertEquals(4, groups.size());
	}

	@Test
	public void allGroupsJoinAndLeave() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		groupsTab().findViewById(R.id.btn_top_publish).performClick();
		Activity all = opened(AllBangActivity.class);
		ListView list = (ListView) all.findViewById(R.id.lv_all_bang);
		// The all-groups list shows one row for each row of the store's bangs table.
		assertEquals(server.Server.store().table("bangs").size(), list.getAdapter().getCount());
		int bangId = ((BangData) list.getAdapter().getItem(0)).getBangId();

		// The first click goes through the on-screen button of row 0, which must be laid out with
		// its join label. The second click, on a freshly built row 0, leaves the group again.
		View join = Screens.shownInRow(list, 0, R.id.btn_bang_attention);
		Screens.laidOut(join, "关注");
		join.performClick();
		Screens.settle(2000);
		assertTrue(isMember(me, bangId));
		row(list, 0).findViewById(R.id.btn_bang_attention).performClick();
		Screens.settle(2000);
		assertFalse(isMember(me, bangId));
	}

	@Test
	public void joiningAsksAGuestToLogInFirst() throws Exception {
		View tab = groupsTab();
		// a guest: no log-in that an earlier test's network threads may still save
		PsPushUserData.Logout(RuntimeEnvironment.getApplication());
		ListView recommended = (ListView) tab.findViewById(R.id.lv_bang);
		// With no log-in, the join button on the recommended list shows the no-login toast and
		// starts the login screen.
		row(recommended, rows(recommended, ItemBang.class).get(0)).findViewById(R.id.btn_bang_attention).performClick();
		assertEquals(tab.getContext().getString(R.string.bang_no_login), ShadowToast.getTextOfLatestToast());
		assertEquals("com.sylalin.app.ui.account.LoginActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		tab.findViewById(R.id.btn_top_publish).performClick();
		Activity all = opened(AllBangActivity.class);
		ListView list = (ListView) all.findViewById(R.id.lv_all_bang);
		row(list, 0).findViewById(R.id.btn_bang_attention).performClick();
		Screens.settle(1000);
		assertEquals(all.getString(R.string.bang_no_login), ShadowToast.getTextOfLatestToast());
		// The server's recorded calls must not include feature.addtomagazine, which shows that the
		// join on the all-groups list stopped before any request.
		assertFalse(server.Server.store().calls().contains("feature.addtomagazine"));
	}

	/** Opens the group "新手妈妈帮" (bang 13) from its row on the groups tab. */
	private static BangDetailActivity groupPage() throws Exception {
		ListView list = (ListView) groupsTab().findViewById(R.id.lv_bang);
		// Every ItemBang row of group 13 is clicked. If no row matches, nothing is started and
		// opened fails on a null intent.
		for (int i : rows(list, ItemBang.class)) {
			if (((BangData) list.getAdapter().getItem(i)).getBangId() == 13) {
				row(list, i).performClick();
			}
		}
		return (BangDetailActivity) opened(BangDetailActivity.class);
	}

	private static ListView threadList(Activity page) {
		// The pull-to-refresh wrapper holds the ListView that the thread adapter fills.
		return ((PullToRefreshListView) page.findViewById(R.id.bangbang_refresh)).getRefreshableView();
	}

	private static void addThreads(int count) {
		// Adds count threads to group 13, with ids from 9500 upward and user 1003. Thread i is i +
		// 5 hours old, so i = 0 is 5 hours and i = 10 is 15 hours before now.
		for (int i = 0; i < count; i++) {
			JsonObject t = new JsonObject();
			t.addProperty("id", 9500 + i);
			t.addProperty("userid", "1003");
			t.addProperty("bang_id", 13);
			t.addProperty("content", "帖子 " + i);
			t.addProperty("time", System.currentTimeMillis() - 3600000L * (i + 5));
			server.Server.store().table("threads").add(t);
		}
	}

	@Test
	public void groupPageShowsHeaderPinnedThreadsAndTabsWithPaging() throws Exception {
		// Eleven extra threads give the group more than one page. The first page shows 10 thread
		// rows, and the next load brings the total to 14.
		addThreads(11);
		final BangDetailActivity page = groupPage();
		final ListView list = threadList(page);
		View header = row(list, 0);
		// the top bar is a row, and the header as shown has its members across the page
		assertEquals(page.findViewById(mellemex.res.R.id.btn_back).getTop(), page.findViewById(mellemex.res.R.id.btn_publish).getTop());
		// The member grid is polled for up to 5000 ms. It must span the list's full width and have
		// a second cell that is laid out.
		assertTrue("the members shown", Screens.until(new Screens.Condition() {
			public boolean holds() {
				GridView members = (GridView) page.findViewById(R.id.gv_bang_member);
				return members != null && members.getWidth() == list.getWidth() && members.getChildCount() > 1
						&& Screens.laidOut(members.getChildAt(1));
			}
		}, 5000));
		assertEquals("新手妈妈互助交流", ((TextView) header.findViewById(R.id.tv_bang_content)).getText().toString());
		// The hot tab's first page has one pinned ItemBangTop row and ten ItemSquareTop thread
		// rows.
		assertEquals(1, rows(list, ItemBangTop.class).size());
		int threads = rows(list, com.sylalin.app.widget.sns.ItemSquareTop.class).size();
		assertEquals(10, threads);

		// Jumping to the last row and reporting SCROLL_STATE_IDLE to the list's scroll listener
		// makes the page load more, and the thread rows grow from 10 to 14.
		list.setSelection(list.getCount() - 1);
		Screens.settle(500);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.settle(2000);
		assertEquals(14, rows(list, com.sylalin.app.widget.sns.ItemSquareTop.class).size());

		// The data object of the first thread row is kept and read again after the broadcast. The
		// receiver must therefore raise the comment count on that same item rather than replace
		// it.
		ThreadDetailData commented = (ThreadDetailData) list.getAdapter().getItem(rows(list, com.sylalin.app.widget.sns.ItemSquareTop.class).get(0));
		int before = commented.getCommentCnt();
		ThreadDetailCommentData comment = new ThreadDetailCommentData();
		comment.setThreadId(commented.getThreadId());
		comment.setContent("同感");
		// The broadcast carries the comment and the recommend-update refresh type. Receiving it
		// adds one to the comment count of the thread whose id matches.
		page.sendBroadcast(new Intent("com.sylalin.app.intent.ation.bangdetail.receiver")
				.putExtra("com.sylalin.app.intent.extra.square.refreshtype", BangDetailFragment.BangDetailReceiver.RECOMMEND_BROADCASE_TO_SQUAREFRAGMENT)
				.putExtra("com.sylalin.app.intent.extras.recommend_update", comment));
		Screens.settle(200);
		assertEquals(before + 1, (int) commented.getCommentCnt());

		// The new tab requests bang.bangthreadnew and drops the pinned row, and its first thread
		// is 9001. The hot tab then requests bang.bangthreadessence and starts with 9002.
		page.findViewById(R.id.rb_new).performClick();
		Screens.settle(2000);
		assertTrue(server.Server.store().calls().contains("bang.bangthreadnew"));
		assertEquals(0, rows(list, ItemBangTop.class).size());
		ThreadDetailData newest = (ThreadDetailData) list.getAdapter().getItem(rows(list, com.sylalin.app.widget.sns.ItemSquareTop.class).get(0));
		assertEquals(9001, newest.getThreadId());
		page.findViewById(R.id.rb_hot).performClick();
		Screens.settle(2000);
		assertTrue(server.Server.store().calls().contains("bang.bangthreadessence"));
		ThreadDetailData hottest = (ThreadDetailData) list.getAdapter().getItem(rows(list, com.sylalin.app.widget.sns.ItemSquareTop.class).get(0));
		assertEquals(9002, hottest.getThreadId());
	}

	@Test
	public void groupPageJoinsLeavesPublishesOpensAndSharesAThread() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		BangDetailActivity page = groupPage();
		ListView list = threadList(page);
		// Row 0 is the group header. Its follow button toggles membership of group 13, and the
		// store is checked after each click.
		row(list, 0).findViewById(R.id.btn_bang_attention).performClick();
		Screens.settle(2000);
		assertTrue(isMember(me, 13));
		row(list, 0).findViewById(R.id.btn_bang_attention).performClick();
		Screens.settle(2000);
		assertFalse(isMember(me, 13));

		// The publish button starts the release screen with a PublishTypeData whose bang id is 113
		// and whose type list includes xianliao.
		page.findViewById(mellemex.res.R.id.btn_publish).performClick();
		Intent release = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PublishTypeData type = (PublishTypeData) release.getSerializableExtra("com.sylalin.app.intent.extra.publishsendtype");
		assertEquals(113, (int) type.getBangId());
		assertTrue(type.getPublishTypeList().contains("xianliao"));

		int first = rows(list, com.sylalin.app.widget.sns.ItemSquareTop.class).get(0);
		ThreadDetailData thread = (ThreadDetailData) list.getAdapter().getItem(first);
		// A thread row starts the thread detail with the thread id as a string extra named id.
		row(list, first).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InvitationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(thread.getThreadId()), detail.getStringExtra("id"));

		// rl_zan requests Thread.Detail from the server and then shows the share dialog.
		row(list, first).findViewById(R.id.rl_zan).performClick();
		Screens.settle(2000);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertTrue(server.Server.store().calls().contains("Thread.Detail"));
	}

	private static boolean follows(String userid, String friend) {
		// True when the store's follows table has a row from userid to friend, comparing friend_id
		// as a string. No rows gives false.
		for (JsonObject row : server.Server.store().rows("follows", "userid", userid)) {
			if (row.get("friend_id").getAsString().equals(friend)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void memberRankingListsMembersFollowsOpensAndGoesBack() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		BangDetailActivity page = groupPage();
		// iv_goto on the group header opens the member ranking.
		row(threadList(page), 0).findViewById(R.id.iv_goto).performClick();
		Activity rank = opened(BangMemberRankActivity.class);
		ListView list = (ListView) rank.findViewById(R.id.lv_menberrank);
		// The ranking has one header row and two member rows. The first member's user id is used
		// for the follow check and the profile check.
		assertEquals(1, rows(list, com.sylalin.app.widget.bang.ItemMemberRankHeader.class).size());
		List<Integer> members = rows(list, com.sylalin.app.widget.bang.ItemMemberRank.class);
		assertEquals(2, members.size());
		BangMamberRankList.BangMemberRank top = (BangMamberRankList.BangMemberRank) list.getAdapter().getItem(members.get(0));
		String id = top.getUserMember().getUserId();

		// The follow button toggles a follows row from the signed-in user to the member. Each
		// click is read back from the store.
		row(list, members.get(0)).findViewById(R.id.btn_active_attention).performClick();
		Screens.settle(2000);
		assertTrue(follows(me, id));
		row(list, members.get(0)).findViewById(R.id.btn_active_attention).performClick();
		Screens.settle(2000);
		assertFalse(follows(me, id));

		// Tapping the avatar starts the member's home page with the member's id as the userid
		// extra.
		row(list, members.get(0)).findViewById(R.id.iv_active_avatar).performClick();
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(id, home.getStringExtra("userid"));

		// The left top-bar button finishes the ranking screen.
		rank.findViewById(mellemex.res.R.id.btn_left).performClick();
		assertTrue(rank.isFinishing());
	}

	/** The list's pull from its end, as the pull-to-refresh view reports it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void pullUp(PullToRefreshBase view) throws Exception {
		// Clearing the library's private mFromStart flag makes the refresh read as a pull from the
		// end of the list, not the top. The private listener is then called directly, with no
		// gesture.
		Field end = PullToRefreshBase.class.getDeclaredField("mFromStart");
		end.setAccessible(true);
		end.setBoolean(view, false);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(view)).onRefresh(view);
	}

	@Test
	public void groupFromAMessageShowsItsNameAndPagesAfterTheLastThread() throws Exception {
		addThreads(11);
		// A group opened from a message carries only its id, 113. The page must fetch the name
		// itself before it can show it in the title.
		BangData fromMessage = new BangData();
		fromMessage.setBangId(113);
		Activity page = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BangContentActivity.class)
				.putExtra("com.sylalin.app.intent.extra.banglist", fromMessage));
		Screens.settle(2000);
		assertEquals("新手妈妈帮", ((TextView) page.findViewById(mellemex.res.R.id.tv_center)).getText().toString());
		// the title and publish share the top bar's row
		View title = page.findViewById(mellemex.res.R.id.tv_center);
		View publish = page.findViewById(R.id.btn_top_publish);
		// The two views overlap vertically, so they sit on one row: each starts above the other's
		// bottom.
		assertTrue(Screens.laidOut(publish) && title.getTop() < publish.getBottom() && publish.getTop() < title.getBottom());
		ListView list = threadList(page);
		assertEquals(10, rows(list, com.sylalin.app.widget.sns.ItemSquareTop.class).size());

		// The pull from the end loads the next page, so the thread rows go from 10 to 14.
		pullUp((PullToRefreshBase) page.findViewById(R.id.bangbang_refresh));
		Screens.settle(2000);
		List<Integer> threads = rows(list, com.sylalin.app.widget.sns.ItemSquareTop.class);
		assertEquals(14, threads.size());
		// Each thread id may appear only once, so the next page must not repeat threads that are
		// already listed.
		List<Integer> ids = new ArrayList<Integer>();
		for (int i : threads) {
			int id = ((ThreadDetailData) list.getAdapter().getItem(i)).getThreadId();
			assertFalse("no thread twice", ids.contains(id));
			ids.add(id);
		}
	}
}
