/*
 * Runs the square feed of tab 1 and the thread detail screen through the main screen against the
 * test server's store. start calls closeDailyTask, launches MainActivity, follows it to the Loft
 * and clears any dialog. tab01, square and child find fragments by type, and rows reads the feed's
 * thread ids in list order. openThread clicks a feed row, launches the detail it started and keeps
 * that intent in opened, so a later test step can hand the detail's result back to the Loft.
 * Scrolls and pulls are synthetic MotionEvents or direct calls to the list's scroll listener,
 * checked through the server's recorded calls or its tables.
 */
package com.sylalin.app.ui.tabutan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.bang.BangNavData;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.ui.mellemex.Tab01_UTan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** Tab 1: the square feed and the thread detail, from the main screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest extends ServerTest {

	private Application app;

	@Before
	public void skipGuideQuickSettingAndHeadlines() {
		app = RuntimeEnvironment.getApplication();
		PsPushUserData.setIsShowGuide(app, true);
		PsPushUserData.setIsQuickSetting(app, true);
		// Marking tab 1 as already visited makes it open on the square rather than the headlines.
		// The news test sets this back to false.
		PsPushUserData.setIsNotFirstLoadUtan(app, true);
	}

	private Loft start() throws Exception {
		closeDailyTask();
		// MainActivity is launched, and the screen that Screens.follow reaches within 8000 ms must
		// be the Loft.
		Loft loft = (Loft) Screens.follow(Screens.launch(new Intent(app, MainActivity.class)), 8000);
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		Screens.settle(1000);
		return loft;
	}

	private static Tab01_UTan tab01(Loft loft) {
		// Returns the first Tab01_UTan among the activity's fragments, or null if the tab is not
		// added.
		for (Fragment f : loft.getSupportFragmentManager().getFragments()) {
			if (f instanceof Tab01_UTan) {
				return (Tab01_UTan) f;
			}
		}
		return null;
	}

	private static SquareFragment square(Loft loft) {
		// The square is a child fragment of tab 1. If tab01 returns null, this line throws a
		// NullPointerException.
		for (Fragment f : tab01(loft).getChildFragmentManager().getFragments()) {
			if (f instanceof SquareFragment) {
				return (SquareFragment) f;
			}
		}
		return null;
	}

	/** The thread ids of the feed rows, top to bottom. */
	private static List<Integer> rows(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only ThreadDetailData items are kept, so an index in the returned list is not an
			// adapter position. openThread adds one for the item ahead of the first thread.
			if (item instanceof ThreadDetailData) {
				ids.add(((ThreadDetailData) item).getThreadId());
			}
		}
		return ids;
	}

	private static void touch(View view, int action, float y) {
		// Touches at x = 10, near the left edge.
		touch(view, action, 10, y);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime. The event is recycled once it has
		// been dispatched.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Scrolls the list to its last row and lets it come to rest there. */
	private static void scrollToEnd(ListView list) throws Exception {
		// A jump with setSelection is not reported as a scroll coming to rest. atRest sends that
		// report, and the feed's paging reacts to it.
		list.setSelection(list.getCount() - 1);
		Screens.settle(300);
		atRest(list);
	}

	/** Tells the list's scroll listener that the list came to rest where it is. */
	private static void atRest(ListView list) throws Exception {
		// Laying the list out again at its current size brings its children and first visible
		// position up to date before the listener reads them.
		list.layout(0, 0, list.getWidth(), list.getHeight());
		// AbsListView has no public getter for its scroll listener, so the private field is read
		// by reflection.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void squareShowsPinnedThreadsFirstPagesOnRefreshesAndSorts() throws Exception {
		// Nine more threads give the feed more than one page: 12 ids on the first load and 19
		// after paging.
		addSquareThreads(9);
		Loft loft = start();
		SquareFragment square = square(loft);
		final ListView list = square.getListView();
		List<Integer> ids = rows(list);
		// Pinned threads 9005 and 9006 lead the feed, ahead of 9001.
		assertEquals(9005, (int) ids.get(0));
		assertEquals(9006, (int) ids.get(1));
		assertEquals(9001, (int) ids.get(2));
		assertEquals("first page and the pinned ones", 12, ids.size());
		// the feed takes the page; the top bar is one row, and the first row starts right under it and the tabs
		assertTrue(list.getHeight() > 2 * loft.findViewById(R.id.indicator).getHeight());
		View tabs = loft.findViewById(R.id.ll_indicator);
		assertTrue(Screens.laidOut(loft.findViewById(R.id.btn_top_search)) && Screens.laidOut(tabs)
				&& loft.findViewById(R.id.btn_top_search).getBottom() <= loft.findViewById(R.id.activity_top_bar_sns).getHeight());
		int[] under = new int[2];
		int[] row = new int[2];
		tabs.getLocationInWindow(under);
		// getChildAt takes an index among the visible children. Subtracting the first visible
		// position from the header count reaches the first non-header row on screen.
		list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).getLocationInWindow(row);
		// The first thread row must start exactly one divider below the tabs. With tabs at window
		// y = 100, 40 px high, and a 1 px divider, the row's top is at 141.
		assertEquals(under[1] + tabs.getHeight() + list.getDividerHeight(), row[1]);
		Screens.laidOut(Screens.shownInRow(list, 1, R.id.tv_square_top_content), null);

		scrollToEnd(list);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return rows(list).size() == 19;
			}
		}, 5000));
		// After paging, thread 9004 is the last of the 19 rows.
		assertEquals(9004, (int) rows(list).get(18));

		// a pull from the top reloads the first page; at the top, the toggle to the other order shows under the bars
		list.setSelection(0);
		Screens.settle(300);
		atRest(list);
		Screens.settle(100);
		Screens.laidOut(square.getView().findViewById(R.id.iv_comment_sort), null);
		View pull = square.getView().findViewById(R.id.bangbang_refresh);
		// A press at y = 50 and moves every 100 px down to 600 pull the list from the top. The
		// feed is back to 12 rows once the first page has reloaded.
		touch(pull, MotionEvent.ACTION_DOWN, 50);
		for (int y = 100; y <= 600; y += 100) {
			touch(pull, MotionEvent.ACTION_MOVE, y);
		}
		touch(pull, MotionEvent.ACTION_UP, 600);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return rows(list).size() == 12;
			}
		}, 5000));

		// by last comment: the thread commented last comes first after the pinned ones
		JsonObject post = new JsonObject();
		post.addProperty("id", 9900);
		post.addProperty("thread_id", 9004);
		post.addProperty("userid", "1001");
		post.addProperty("content", "新评论");
		post.addProperty("floor", 1);
		post.addProperty("time", System.currentTimeMillis());
		// The new post makes 9004 the thread commented last. The sort toggle must then request
		// threadlist.gchangbylastcomment and place 9004 at index 2, right after the two pinned
		// threads, which keep index 0.
		server.Server.store().table("posts").add(post);
		square.getView().findViewById(R.id.iv_comment_sort).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return rows(list).size() > 2 && rows(list).get(2) == 9004;
			}
		}, 5000));
		assertTrue(server.Server.store().calls().contains("threadlist.gchangbylastcomment"));
		assertEquals(9005, (int) rows(list).get(0));

		// a double tap on the top bar goes back to the top
		scrollToEnd(list);
		// More than six rows off the top shows the list is well away from the top before the
		// double tap.
		assertTrue(list.getFirstVisiblePosition() > 6);
		// on the bar's middle, between the avatar and the buttons
		View bar = loft.findViewById(R.id.activity_top_bar_sns);
		// Two press-and-release pairs at a third of the bar's width and 5 px from its top make the
		// double tap.
		for (int i = 0; i < 2; i++) {
			touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 3, 5);
			touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 3, 5);
		}
		// the list jumps near the top and scrolls smoothly from there; a touch stops the scroll,
		// whose frames Robolectric's clock never lets end
		touch(list, MotionEvent.ACTION_DOWN, 5);
		touch(list, MotionEvent.ACTION_CANCEL, 5);
		Screens.settle(300);
		// Six rows is the bound because the list jumps only near the top and its smooth scroll is
		// stopped part-way.
		assertTrue(list.getFirstVisiblePosition() <= 6);
	}

	/**
	 * The hot and recommended lists: Tab 1's nav (BangManager.getBangNav) offers neither, so the
	 * square fragment is hosted alone with their nav data, as a nav entry would hand it.
	 */
	@Test
	public void hotListRanksByVisitsAndRecommendedByLikes() throws Exception {
		// Both lists hold the same eight thread ids. Only their order differs: by visits for hot
		// and by likes for recommended.
		assertEquals(java.util.Arrays.asList(9002, 61, 9003, 62, 63, 9001, 9004, 9007), hosted(BangNavData.BANG_NAV_HOT));
		assertEquals(java.util.Arrays.asList(9002, 9003, 61, 9001, 62, 9004, 9007, 63), hosted(BangNavData.BANG_NAV_RECOMMEND));
	}

	private static List<Integer> hosted(String method) throws Exception {
		// A bare FragmentActivity built through setup() hosts the fragment, with no main screen or
		// tab around it.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BangNavData nav = new BangNavData();
		nav.setRequestMethod(method);
		Bundle args = new Bundle();
		// The nav data is handed in as a serialized argument, and its request method selects the
		// list the fragment loads. commitNow adds the fragment at once, before the wait for its
		// load.
		args.putSerializable("com.sylalin.app.intent.extra.bangnavdata", nav);
		SquareFragment square = new SquareFragment();
		square.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
		Screens.settle(2500);
		return rows(square.getListView());
	}

	@Test
	public void newsPageListsHeadlinesAndOpensAnArticle() throws Exception {
		// the first visit opens on the headlines, before the square page has a list
		PsPushUserData.setIsNotFirstLoadUtan(app, false);
		Loft loft = start();
		// on the bar's middle, between the avatar and the buttons
		View bar = loft.findViewById(R.id.activity_top_bar_sns);
		for (int i = 0; i < 2; i++) {
			touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 3, 5);
			touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 3, 5);
		}
		// The indicator's first child holds the tab buttons: child 0 opens the square and child 1
		// the news page.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) loft.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(0).performClick();
		Screens.settle(1000);
		assertTrue(square(loft).isVisible());
		tabs.getChildAt(1).performClick();
		Screens.settle(2000);
		com.utan.app.toutiao.MainFragment news = null;
		// The news fragment is the visible MainFragment among tab 1's children. If none is
		// visible, news stays null and the test fails at getView.
		for (Fragment f : tab01(loft).getChildFragmentManager().getFragments()) {
			if (f instanceof com.utan.app.toutiao.MainFragment && f.isVisible()) {
				news = (com.utan.app.toutiao.MainFragment) f;
			}
		}
		assertTrue(server.Server.store().calls().contains("news.getList"));
		// find walks the news view depth first and returns its first ListView.
		ListView list = (ListView) find(news.getView(), ListView.class);
		assertTrue(list.getAdapter().getCount() > 1);
		// Tapping item 0 starts the article screen. Launching that screen must request
		// news.getDetail, and its class lies in the toutiao package.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(app).getNextStartedActivity();
		Activity article = Screens.launch(next);
		Screens.settle(2000);
		assertTrue(server.Server.store().calls().contains("news.getDetail"));
		assertTrue(article.getClass().getName().startsWith("com.utan.app.toutiao"));
	}

	private static View find(View view, Class<?> type) {
		// A depth-first search: the view itself if it has the type, otherwise the first match
		// among its children in order, otherwise null.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The intent of the last detail that openThread opened. */
	private Intent opened;

	/** Taps the feed row of the thread and opens the detail it starts. */
	private InvitationDetailActivity openThread(Loft loft, int threadId) throws Exception {
		ListView list = square(loft).getListView();
		// The adapter position is the thread's index in rows plus one, for the item ahead of the
		// threads. A thread missing from the feed gives -1 + 1 = 0, the first adapter position.
		int position = rows(list).indexOf(threadId) + 1;
		list.getAdapter().getView(position, null, list).performClick();
		Screens.settle(300);
		// The feed starts the detail for a result, so the intent is taken from the Loft's
		// for-result queue. Keeping it in opened lets a test return the detail's result against
		// that same request.
		Intent next = shadowOf(loft).getNextStartedActivityForResult().intent;
		opened = next;
		assertEquals(InvitationDetailActivity.class.getName(), next.getComponent().getClassName());
		InvitationDetailActivity detail = (InvitationDetailActivity) Screens.launch(next);
		Screens.settle(2000);
		return detail;
	}

	private static int comments(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Counts the comment items in the adapter, leaving out the thread head and every other
			// kind of row.
			if (list.getAdapter().getItem(i) instanceof com.sylalin.app.data.ThreadDetailCommentData) {
				n++;
			}
		}
		return n;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The control shows on the screen with its word (its own text, or that of its first child). */
	private static void shows(View view, String word) {
		assertTrue(Screens.laidOut(view));
		// A control that is not a TextView is treated as a group whose first child holds the word.
		// Any other layout throws a ClassCastException.
		View text = view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0);
		assertEquals(word, ((TextView) text).getText().toString());
	}

	private static JsonObject addPost(int id, int threadId, String userid, int floor, int replyTo) {
		// Stores a post whose content is a fixed prefix plus its id, so tests can find its row by
		// that text. replyTo 0 marks a plain comment, which a later check on reply_post_id relies
		// on.
		JsonObject p = new JsonObject();
		p.addProperty("id", id);
		p.addProperty("thread_id", threadId);
		p.addProperty("userid", userid);
		p.addProperty("content", "评论 " + id);
		p.addProperty("floor", floor);
		p.addProperty("reply_post_id", replyTo);
		p.addProperty("time", System.currentTimeMillis());
		server.Server.store().table("posts").add(p);
		return p;
	}

	/**
	 * Native graphics mode gives laid-out views real sizes, which the width and height checks in
	 * this test read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void threadDetailShowsTheThreadItsGroupAndCommentsWithFiltersAndQuotedReplies() throws Exception {
		// Post 9104, on floor 3, replies to comment 9101. Row 3 of the detail therefore shows it
		// with a quoted-reply box.
		addPost(9104, 9001, "1003", 3, 9101);
		Loft loft = start();
		View feedRow = row(square(loft).getListView(), rows(square(loft).getListView()).indexOf(9001) + 1);
		// The group name comes from the store's bangs row for bang 13. It must match the
		// from-group label on both the feed row and the thread head.
		String bang = server.Server.store().find("bangs", "bang_id", "13").get("name").getAsString();
		assertEquals(bang, text(feedRow, R.id.tv_from_bang));

		InvitationDetailActivity detail = openThread(loft, 9001);
		ListView list = (ListView) detail.findViewById(R.id.lv_detail_refresh);
		// the list between the bars, the thread's text across it, the bars' buttons with their words
		assertTrue(Screens.laidOut(list));
		// The thread text must take more than half the list's width, so it spans the row and is
		// not squeezed into a column.
		assertTrue(list.getChildAt(0).findViewById(R.id.tv_content).getWidth() > list.getWidth() / 2);
		shows(detail.findViewById(R.id.btn_home), "首页");
		shows(detail.findViewById(R.id.btn_share), "分享");
		shows(detail.findViewById(R.id.btn_details_buttom_mike), "语音");
		shows(detail.findViewById(R.id.tv_details_buttom_send), "发送");
		View head = row(list, 0);
		assertTrue(text(head, R.id.tv_content).contains("翻身"));
		assertEquals(View.VISIBLE, head.findViewById(R.id.tv_from_bang).getVisibility());
		assertEquals(bang, text(head, R.id.tv_from_bang));
		assertEquals("评论 9104", text(row(list, 3), R.id.tv_comment_content));

		// the quoted reply opens in its box, closes and opens again from what was fetched
		ViewGroup expand = (ViewGroup) Screens.measuredRow(list, 3).findViewById(R.id.rl_open_expand);
		assertTrue(expand.getHeight() > 0);
		assertEquals("原评论", ((TextView) expand.getChildAt(1)).getText().toString());
		expand.performClick();
		Screens.settle(1000);
		// Opening the box fetches the quoted comment with thread.getCommentOfSingle and shows its
		// text. Closing the box hides it and leaves the quoted text with zero height.
		assertTrue(server.Server.store().calls().contains("thread.getCommentOfSingle"));
		View reply = Screens.measuredRow(list, 3);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_reply_comment).getVisibility());
		assertTrue(reply.findViewById(R.id.ll_reply_comment).getHeight() > 0);
		assertTrue(text(reply, R.id.tv_comment_content_by_reply).contains("四到五个月"));
		reply.findViewById(R.id.rl_open_expand).performClick();
		reply = Screens.measuredRow(list, 3);
		assertEquals(View.GONE, reply.findViewById(R.id.ll_reply_comment).getVisibility());
		assertEquals(0, reply.findViewById(R.id.tv_comment_content_by_reply).getHeight());
		// The third click is on a row the adapter rebuilt, so the expanded state must be kept with
		// the item, not only in the old view.
		row(list, 3).findViewById(R.id.rl_open_expand).performClick();
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.ll_reply_comment).getVisibility());

		// the author's comments only
		detail.findViewById(mellemex.res.R.id.tv_title).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// The title opens a popup whose show-host entry reloads the list through
		// Thread.Detailcommentowner. Only post 9104 by the author remains, at row 1.
		popup.getContentView().findViewById(R.id.detail_show_host).performClick();
		Screens.settle(2000);
		assertTrue(server.Server.store().calls().contains("Thread.Detailcommentowner"));
		assertEquals(1, comments(list));
		assertEquals("评论 9104", text(row(list, 1), R.id.tv_comment_content));
	}

	@Test
	public void commentWithAPictureShowsAtOnceAndTheFeedRowCountFollows() throws Exception {
		signUp("mama@example.com", "secret1");
		Loft loft = start();
		ListView feed = square(loft).getListView();
		ThreadDetailData row = (ThreadDetailData) feed.getAdapter().getItem(rows(feed).indexOf(9001) + 1);
		// The feed's item object is kept. After the detail's result reaches the feed, that same
		// object's comment count must be one higher.
		int count = (int) row.getCommentCnt();
		InvitationDetailActivity detail = openThread(loft, 9001);

		// an empty comment gets the screen's own answer
		detail.findViewById(R.id.tv_details_buttom_send).performClick();
		assertEquals(detail.getString(R.string.detail_comment_isnull), ShadowToast.getTextOfLatestToast());

		// a picture from the album is uploaded first
		detail.findViewById(R.id.btn_details_buttom_add).performClick();
		// The album screen is answered by hand: an 8x8 PNG is written to the cache directory and
		// returned as the chosen photo. The detail then uploads it, and the server records an
		// upload call.
		Intent album = shadowOf(detail).getNextStartedActivityForResult().intent;
		File png = new File(app.getCacheDir(), "baby.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		MultialbumData photo = new MultialbumData();
		photo.setImagePath(png.getPath());
		shadowOf(detail).receiveResult(album, Activity.RESULT_OK,
				new Intent().putExtra("com.sylalin.app.intent.action.album.photo", photo));
		Screens.settle(2000);
		assertTrue(server.Server.store().calls().contains("upload"));

		((EditText) detail.findViewById(R.id.et_details_buttom_narrow)).setText("谢谢分享");
		detail.findViewById(R.id.tv_details_buttom_send).performClick();
		Screens.settle(2000);
		// The stored post must carry a pic field from the upload. The comment shows at row 3
		// without any reload.
		JsonObject post = server.Server.store().find("posts", "content", "谢谢分享");
		assertTrue(post.has("pic"));
		ListView list = (ListView) detail.findViewById(R.id.lv_detail_refresh);
		assertEquals("谢谢分享", text(row(list, 3), R.id.tv_comment_content));

		// the screen's result reaches the feed through the main screen
		shadowOf(loft).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		Screens.settle(500);
		assertEquals(count + 1, (int) row.getCommentCnt());
	}

	private static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void likeFavouriteReportAndDeleteOnesOwnThreadAndComments() throws Exception {
		String me = signUp("mama@example.com", "secret1");
		// The signed-in user's own thread, 9700, with one comment by user 1002, gives a thread the
		// user may delete and another user's comment to report.
		JsonObject mine = new JsonObject();
		mine.addProperty("id", 9700);
		mine.addProperty("userid", me);
		mine.addProperty("content", "我的帖子");
		mine.addProperty("time", System.currentTimeMillis());
		server.Server.store().table("threads").add(mine);
		JsonObject other = addPost(9710, 9700, "1002", 1, 0);
		Loft loft = start();
		InvitationDetailActivity detail = openThread(loft, 9700);
		ListView list = (ListView) detail.findViewById(R.id.lv_detail_refresh);

		row(list, 0).findViewById(R.id.tv_share).performClick();
		Screens.settle(1000);
		// The like button on the head row raises the thread's loves count in the store to 1.
		assertEquals(1, mine.get("loves").getAsInt());

		row(list, 0).findViewById(R.id.btn_square_share).performClick();
		Screens.settle(100);
		// The head's menu for one's own thread offers favorite, report, delete and cancel, each
		// shown with its label.
		shows(dialogView(R.id.rl_like), "收藏");
		shows(dialogView(R.id.rl_report), "举报");
		shows(dialogView(R.id.rl_delete_my), "删除");
		shows(dialogView(R.id.btn_cancel), "取消");
		dialogView(R.id.rl_like).performClick();
		Screens.settle(1000);
		assertEquals(detail.getString(R.string.btn_favorite_success), ShadowToast.getTextOfLatestToast());
		// Favorite shows the success toast and adds a favorites row that holds the id 9700 as a
		// string.
		assertTrue(server.Server.store().table("favorites").toString().contains("\"id\":\"9700\""));
		row(list, 0).findViewById(R.id.btn_square_share).performClick();
		dialogView(R.id.rl_report).performClick();
		Screens.settle(1000);
		// Report raises the thread's reports count in the store to 1.
		assertEquals(1, mine.get("reports").getAsInt());

		// a comment's long press: copy, reply, report
		row(list, 1).findViewById(R.id.ll_comment).performLongClick();
		Screens.settle(100);
		shows(dialogView(R.id.btn_reply), "回复");
		shows(dialogView(R.id.btn_copy), "复制");
		shows(dialogView(R.id.btn_report), "举报");
		shows(dialogView(R.id.btn_cancle), "取消");
		dialogView(R.id.btn_copy).performClick();
		android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// Copy puts the comment's text on the system clipboard.
		assertEquals("评论 9710", clip.getPrimaryClip().getItemAt(0).getText().toString());
		row(list, 1).findViewById(R.id.ll_comment).performLongClick();
		dialogView(R.id.btn_report).performClick();
		Screens.settle(1000);
		assertEquals(1, other.get("reports").getAsInt());
		row(list, 1).findViewById(R.id.ll_comment).performLongClick();
		// Reply prepares the input, and the appended text goes out as a post with reply_post_id
		// 9710. Only the end of its content is checked, since the input may hold more than the
		// typed words.
		dialogView(R.id.btn_reply).performClick();
		EditText input = (EditText) detail.findViewById(R.id.et_details_buttom_narrow);
		input.append("同意");
		detail.findViewById(R.id.tv_details_buttom_send).performClick();
		Screens.settle(2000);
		JsonObject reply = server.Server.store().find("posts", "reply_post_id", "9710");
		assertTrue(reply.get("content").getAsString().endsWith("同意"));

		// one's own comment is deleted from the long press
		assertEquals(2, comments(list));
		// For one's own comment, at row 2, the same dialog button deletes instead of reporting.
		// The reply post leaves the store, and the comment count drops back to 1.
		row(list, 2).findViewById(R.id.ll_comment).performLongClick();
		dialogView(R.id.btn_report).performClick();
		Screens.settle(1000);
		assertEquals(null, server.Server.store().find("posts", "reply_post_id", "9710"));
		assertEquals(1, comments(list));
		// a comment typed after the reply goes to the thread, not as a reply to the same comment
		input.setText("顶");
		detail.findViewById(R.id.tv_details_buttom_send).performClick();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().find("posts", "content", "顶") != null;
			}
		}, 10000);
		// reply_post_id 0 marks a plain comment, so sending the reply cleared its target.
		assertEquals(0, server.Server.store().find("posts", "content", "顶").get("reply_post_id").getAsInt());

		// deleting the thread closes the screen and the square drops it
		row(list, 0).findViewById(R.id.btn_square_share).performClick();
		dialogView(R.id.rl_delete_my).performClick();
		Screens.settle(2000);
		assertTrue(detail.isFinishing());
		assertEquals(null, server.Server.store().find("threads", "id", "9700"));
		assertTrue(!rows(square(loft).getListView()).contains(9700));
	}

	/** Picks the share target at the position of the latest share dialog's grid. */
	private static void share(int position) {
		// Builds the grid item at that position and clicks its submit button. The position picks
		// the share target by its order in the grid.
		android.widget.GridView grid = (android.widget.GridView) dialogView(R.id.gv_share_type);
		grid.getAdapter().getView(position, null, grid).findViewById(mellemex.res.R.id.btn_submit).performClick();
	}

	@Test
	public void shareFromTheFeedAndFromTheDetailSaysWhatCameBack() throws Exception {
		signUp("mama@example.com", "secret1");
		Loft loft = start();
		ListView feed = square(loft).getListView();
		// The share control on the feed row must show its share label before it is clicked.
		View zan = Screens.shownInRow(feed, rows(feed).indexOf(9001) + 1, R.id.rl_zan);
		Screens.laidOut(((ViewGroup) zan).getChildAt(0), "分享");
		zan.performClick();
		Screens.settle(1000);
		assertTrue(server.Server.store().calls().contains("Thread.Detail"));
		share(2);
		Screens.settle(500);
		// Target 2 reports the share as cancelled, which shows the errcode_cancel toast.
		assertEquals(app.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());

		InvitationDetailActivity detail = openThread(loft, 9001);
		detail.findViewById(R.id.btn_share).performClick();
		Screens.settle(100);
		shows(dialogView(R.id.btn_cancel), "取消");
		// a target is its picture with its name under it, and no other word
		View target = ((ViewGroup) dialogView(R.id.gv_share_type)).getChildAt(0);
		assertEquals("", ((TextView) target.findViewById(mellemex.res.R.id.btn_submit)).getText().toString());
		assertTrue(Screens.laidOut(target.findViewById(mellemex.res.R.id.tv_title)));
		dialogView(R.id.btn_cancel).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.btn_share).performClick();
		share(0);
		Screens.settle(500);
		// Target 0 needs an app that is not installed under Robolectric, so the
		// weixin_not_installed toast shows.
		assertEquals(app.getString(R.string.weixin_not_installed), ShadowToast.getTextOfLatestToast());

		// the same dialog's last item turns the comment order round
		detail.findViewById(R.id.btn_share).performClick();
		share(5);
		Screens.settle(1000);
		ListView list = (ListView) detail.findViewById(R.id.lv_detail_refresh);
		// After the order is reversed, row 1 shows a different comment first.
		assertEquals("好棒！我们家也是五个月翻的。", text(row(list, 1), R.id.tv_comment_content));
	}

	private String nextScreen() {
		Intent next = shadowOf(app).getNextStartedActivity();
		// Returns the short class name of the next started activity, or null when none is queued.
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void fromAThreadToTheAuthorTheGroupThePicturesAndTheRecommendations() throws Exception {
		Loft loft = start();
		ListView feed = square(loft).getListView();
		// The from-group label on the feed row starts the group page, which is launched to check
		// that it opens.
		row(feed, rows(feed).indexOf(9001) + 1).findViewById(R.id.tv_from_bang).performClick();
		Intent group = shadowOf(app).getNextStartedActivity();
		assertEquals(BangDetailActivity.class.getName(), group.getComponent().getClassName());
		Screens.launch(group);
		Screens.settle(1000);

		InvitationDetailActivity detail = openThread(loft, 9001);
		ListView list = (ListView) detail.findViewById(R.id.lv_detail_refresh);
		// The head row's user block starts the author's personal center with userid 1003. Its
		// first picture starts the photo viewer.
		row(list, 0).findViewById(R.id.ll_user_info).performClick();
		Intent author = shadowOf(app).getNextStartedActivity();
		assertTrue(author.getComponent().getClassName().endsWith("PersonalCenterActivity"));
		assertEquals("1003", author.getStringExtra("userid"));
		row(list, 0).findViewById(R.id.isp_pic).findViewById(R.id.iv_pic01).performClick();
		Intent pictures = shadowOf(app).getNextStartedActivity();
		assertTrue(pictures.getComponent().getClassName().endsWith("DetailPhotoViewActvitiy"));
		Screens.launch(pictures);
		Screens.settle(500);

		detail = openThread(loft, 9002);
		list = (ListView) detail.findViewById(R.id.lv_detail_refresh);
		// The last item before the footers is a product row. One row above it is a recommended
		// thread and two above is a knowledge row, so the indexes are last, last - 1 and last - 2.
		int last = list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
		assertEquals("婴儿纯棉连体衣", text(row(list, last), R.id.tv_product_name));
		// the knowledge and product rows show their words
		Screens.laidOut(Screens.shownInRow(list, last - 2, R.id.tv_knowledge_name), "宝宝发烧怎么护理");
		Screens.laidOut(Screens.shownInRow(list, last, R.id.tv_product_name), "婴儿纯棉连体衣");
		row(list, last - 2).performClick();
		Intent knowledge = shadowOf(app).getNextStartedActivity();
		// The knowledge row passes its id, 301, in the skillid extra. The recommended thread opens
		// as another detail with id 9007.
		assertEquals(301, knowledge.getIntExtra("com.sylalin.app.intent.extra.skillid", 0));
		row(list, last - 1).performClick();
		Intent topic = shadowOf(app).getNextStartedActivity();
		assertEquals(InvitationDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("9007", topic.getStringExtra("id"));
	}

	private static Fragment child(Loft loft, Class<?> tab, Class<?> type) {
		// Searches each fragment of the given tab type for a child of the given type. Returns the
		// first match, or null.
		for (Fragment f : loft.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (type.isInstance(c)) {
						return c;
					}
				}
			}
		}
		return null;
	}

	@Test
	public void tabBadgePublishButtonAndTheGroupAndExpertBanners() throws Exception {
		Loft loft = start();
		View tab = tab01(loft).getView();
		// a guest, whatever an earlier test's network threads saved: the badge shows when the tab resumes
		PsPushUserData.Logout(app);
		// onResume is called by hand so the tab reads the logged-out state again and shows its
		// badge.
		tab01(loft).onResume();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_message_num).getVisibility());
		tab.findViewById(R.id.btn_top_publish).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("ReleaseActivity"));

		loft.findViewById(R.id.rl_tab02).performClick();
		Screens.settle(2000);
		Fragment ads = child(loft, com.sylalin.app.ui.mellemex.Tab02_Mamabang.class,
				com.sylalin.app.widget.ad.MamaBangGalleryFragment.class);
		ViewGroup pager = (ViewGroup) ads.getView().findViewById(mellemex.res.R.id.myvp);
		// the banner shows its dots over it, one an ad
		ViewGroup dots = (ViewGroup) ads.getView().findViewById(mellemex.res.R.id.vb);
		// The dot row has two children, and the second dot must be laid out.
		assertEquals(2, dots.getChildCount());
		Screens.laidOut(dots.getChildAt(1), null);
		// Clicking the first banner page opens the in-app browser. Its URL must appear in the
		// store's adv_position1 table.
		pager.getChildAt(0).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertTrue(browser.getComponent().getClassName().endsWith("BroswerActivity"));
		String url = browser.getStringExtra("com.sylalin.app.intent.extra.Broswer.Url");
		assertTrue(server.Server.store().table("adv_position1").toString().contains("\"" + url + "\""));
		// its close button hides it
		ads.getView().findViewById(mellemex.res.R.id.bt_close).performClick();
		assertEquals(View.GONE, ads.getParentFragment().getView().findViewById(R.id.fl_banner).getVisibility());

		loft.findViewById(R.id.rl_tab04).performClick();
		Screens.settle(2000);
		Fragment experts = child(loft, com.sylalin.app.ui.mellemex.Tab04_Experts.class,
				com.sylalin.app.widget.banner.ExpertGalleryFragment.class);
		pager = (ViewGroup) experts.getView().findViewById(mellemex.res.R.id.myvp);
		pager.getChildAt(0).performClick();
		Screens.settle(1000);
		// expert.expertinfo is the expert area's method: its answer opens the expert's page
		Intent expert = shadowOf(app).getNextStartedActivity();
		// Either outcome passes: the expert page opens, or the network_error toast shows when no
		// screen was started.
		assertTrue(expert != null ? expert.getComponent().getClassName().endsWith("ExpertInfoActivity")
				: app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNotificationJumpsToOneCommentWithTheEarlierOnesOnDemand() throws Exception {
		JsonObject t = new JsonObject();
		t.addProperty("id", 9800);
		t.addProperty("userid", "1003");
		t.addProperty("content", "热帖");
		t.addProperty("time", System.currentTimeMillis());
		server.Server.store().table("threads").add(t);
		// 160 comments on floors 1 to 160 make the thread longer than one load.
		for (int floor = 1; floor <= 160; floor++) {
			addPost(20000 + floor, 9800, "1002", floor, 0);
		}
		// as a reply notification opens it: the thread, the comment's floor, the jump mode
		Intent intent = new Intent(app, InvitationDetailActivity.class).putExtra("id", "9800")
				.putExtra("com.sylalin.app.intent.extra.position", 150)
				.putExtra("com.sylalin.app.intent.extra.detailtype", "1");
		InvitationDetailActivity detail = (InvitationDetailActivity) Screens.launch(intent);
		Screens.settle(3000);
		ListView list = (ListView) detail.findViewById(R.id.lv_detail_refresh);
		// The jump loads 100 comments. Row 2 shows floor 54 and row 98 shows floor 150, so comment
		// rows start at row 2, and row 1 holds the control for earlier comments.
		assertEquals(100, comments(list));
		assertEquals("评论 20054", text(row(list, 2), R.id.tv_comment_content));
		assertEquals("评论 20150", text(row(list, 98), R.id.tv_comment_content));

		row(list, 1).findViewById(R.id.tv_before_comment).performClick();
		Screens.settle(1000);
		// Loading the earlier comments adds nine, from 100 to 109, and row 2 moves back to floor
		// 45, nine floors before 54.
		assertEquals(109, comments(list));
		assertEquals("评论 20045", text(row(list, 2), R.id.tv_comment_content));
	}
}
