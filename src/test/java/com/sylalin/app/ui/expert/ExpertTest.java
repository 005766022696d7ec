/*
 * Drives the experts tab and the screens reached from it under Robolectric: each test seeds or
 * reads tables of server.Server.store(), taps views, and asserts on what the screens show and on
 * the rows and call names the store recorded. The @Before method fixes two stored flags. Most
 * tests then reach the tab through expertTab and follow each tap with next, which checks the class
 * of the next started activity and launches it. Paging goes through pullUp, which calls the
 * library's private startRefresh. refreshing reads its private state to confirm that a pull has
 * ended. Screens.settle and Screens.until give replies time to arrive between steps.
 */
package com.sylalin.app.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sylalin.app.data.expert.ExpertHotquestions;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.ui.mellemex.Tab04_Experts;
import com.sylalin.app.ui.tabutan.InvitationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** The experts tab and the expert screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest extends ServerTest {

	/**
	 * Runs before each test and sets both the show-guide and quick-setting flags to true, so every
	 * test starts from the same stored preferences.
	 */
	@Before
	public void skipGuideAndQuickSetting() {
		PsPushUserData.setIsShowGuide(RuntimeEnvironment.getApplication(), true);
		PsPushUserData.setIsQuickSetting(RuntimeEnvironment.getApplication(), true);
	}

	/** The experts tab of the main screen. */
	private static View expertTab() throws Exception {
		// Loft is launched directly rather than through MainActivity, and the settle gives its
		// first requests time before the tab is tapped.
		Loft loft = (Loft) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), Loft.class));
		Screens.settle(1000);
		// The rl_tab04 tap switches tabs, and the 2000 ms settle gives the fragment time to attach
		// and fill its lists.
		loft.findViewById(R.id.rl_tab04).performClick();
		Screens.settle(2000);
		// The manager can hold other fragments, so the loop looks for the Tab04_Experts instance
		// and returns its root view; callers then find ids under the tab only, not the whole
		// activity.
		for (Fragment f : loft.getSupportFragmentManager().getFragments()) {
			if (f instanceof Tab04_Experts) {
				return f.getView();
			}
		}
		// Fails the test at once when no Tab04_Experts fragment is attached, instead of handing
		// callers a null view.
		throw new AssertionError("no experts tab");
	}

	/** A pull from the end of the list, as the user's drag ends it; waits for the reply. */
	private static void pullUp(PullToRefreshBase<?> view) throws Exception {
		// startRefresh is private in PullToRefreshBase, so reflection calls it on the given view;
		// this enters the refresh path without building touch events.
		Method start = PullToRefreshBase.class.getDeclaredMethod("startRefresh");
		start.setAccessible(true);
		start.invoke(view);
		// 1500 ms lets the next-page reply reach the list before the caller counts rows.
		Screens.settle(1500);
	}

	/**
	 * Reads the private mState field and is true only while it equals State.REFRESHING; tests
	 * assert it false to show that a pull finished, even when no page was left to load.
	 */
	private static boolean refreshing(PullToRefreshBase<?> view) throws Exception {
		Field state = PullToRefreshBase.class.getDeclaredField("mState");
		state.setAccessible(true);
		return state.get(view) == PullToRefreshBase.State.REFRESHING;
	}

	/** The screen the last tap asked for, launched. */
	private static Activity next(Class<?> expected) throws Exception {
		// getNextStartedActivity removes and returns the oldest start not yet read, so a start
		// left unread by an earlier step is returned here instead; when none is queued it returns
		// null and getComponent throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The class names are compared as strings, so a wrong screen fails with both names in the
		// message.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The intent is launched as the tapping screen built it, so its extras reach the new
		// activity.
		Activity activity = Screens.launch(intent);
		Screens.settle(1500);
		return activity;
	}

	/**
	 * Covers the tab's speaker line, marquee, banner, sort grid and paged question list, and the
	 * screens they open.
	 */
	@Test
	public void expertTabShowsTheHomePagesQuestionsAndOpensAThread() throws Exception {
		// Adds twelve copies of the first question with ids 100 to 111. Later the list shows 10
		// questions, grows to 15 after one pull, and then stops, so the table must hold more than
		// one page.
		for (int i = 0; i < 12; i++) {
			// deepCopy keeps the addProperty below from overwriting question_id on the seeded row
			// itself.
			JsonObject q = server.Server.store().table("questions").get(0).getAsJsonObject().deepCopy();
			q.addProperty("question_id", 100 + i);
			server.Server.store().table("questions").add(q);
		}
		View tab = expertTab();
		String speaker = ((TextView) tab.findViewById(R.id.tv_head)).getText().toString();
		// The speaker text must be non-empty and occur somewhere in the serialized expert_speakers
		// table; this is a substring check on the JSON text, and the message shows the text that
		// failed.
		assertTrue(speaker, speaker.length() > 0 && server.Server.store().table("expert_speakers").toString().contains(speaker));
		View marquee = tab.findViewById(R.id.mv_horn);
		// A single ACTION_DOWN at (1, 1), with no UP, is expected to be enough for the marquee to
		// start InvitationDetailActivity.
		marquee.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		String ref = next(InvitationDetailActivity.class).getIntent().getStringExtra("id");
		// Either id is accepted, so the test does not fix which marquee entry receives the touch.
		assertTrue(ref, ref.equals("61") || ref.equals("62"));
		android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) tab.findViewById(R.id.myvp);
		// The banner pager has exactly one page, and the click on its first child must open
		// ExpertInfoActivity.
		assertEquals(1, banner.getAdapter().getCount());
		Screens.laidOut(((ViewGroup) tab.findViewById(R.id.vb)).getChildAt(0), null);
		banner.getChildAt(0).performClick();
		Screens.settle(1500);
		Activity clinic = next(ExpertInfoActivity.class);
		assertEquals("李医生", ((TextView) clinic.findViewById(R.id.specialist_clinic_name)).getText().toString());
		// the advice tab, on a screen of that expert, lists that expert's answers
		android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric
				.buildActivity(android.support.v4.app.FragmentActivity.class, clinic.getIntent()).setup().get();
		// The advice fragment is hosted in a bare FragmentActivity built with the clinic's intent,
		// so it reads the same extras. commitNow attaches it synchronously before the settle lets
		// its request complete.
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new com.sylalin.app.widget.expert.fragment.ExpertInfoAdviceFragment()).commitNow();
		Screens.settle(1500);
		assertTrue(((ListView) host.findViewById(R.id.lv_advice)).getAdapter().getCount() > 0);
		// The big-sort grid on the tab offers four cells.
		assertEquals(4, ((android.widget.GridView) tab.findViewById(R.id.gv_sort)).getAdapter().getCount());
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) tab.findViewById(R.id.lv_expert);
		ListView list = (ListView) pull.getRefreshableView();
		// The adapter counts one row ahead of the questions plus the first page of 10. Position 0
		// is therefore not a question, and position 1 holds the first one.
		assertEquals(1 + 10, list.getAdapter().getCount());
		ExpertHotquestions.ExpertHotquestion first = (ExpertHotquestions.ExpertHotquestion) list.getAdapter().getItem(1);
		// The first question's answer count of 3 and best-answer value of 1 come from the seeded
		// row.
		assertEquals(3, first.getAnswerNum());
		assertEquals(1, first.getBestAnswer());

		// The first pull appends the next page: 10 + 5 = 15 questions, plus the leading row.
		pullUp(pull);
		assertEquals(1 + 15, list.getAdapter().getCount());
		// A pull past the last page leaves the count at 16, shows the no-more tip, and must still
		// take the view out of REFRESHING.
		pullUp(pull);
		assertEquals(1 + 15, list.getAdapter().getCount());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_pull_to_no_more_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(!refreshing(pull));

		// The row view made for position 1 is clicked. The thread it opens must carry id 61, and
		// the store must have recorded a Thread.Detail call.
		list.getAdapter().getView(1, null, list).performClick();
		Activity thread = next(InvitationDetailActivity.class);
		assertEquals("61", thread.getIntent().getStringExtra("id"));
		assertTrue(server.Server.store().calls().contains("Thread.Detail"));
	}

	/** Picks a 400 x 400 picture in the album that the open picture dialog offers; the preview's width. */
	private static int pickSquareFromAlbum(Activity apply) throws Exception {
		// The neutral button of the latest dialog is taken as the album choice; the settle lets
		// the activity start its request for a picture.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		Screens.settle(500);
		// Results-for-result intents are read and discarded until one with ACTION_CHOOSER appears.
		// If none does, getNextStartedActivityForResult returns null and the loop throws.
		Intent chooser = shadowOf(apply).getNextStartedActivityForResult().intent;
		while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
			chooser = shadowOf(apply).getNextStartedActivityForResult().intent;
		}
		// A 400 x 400 PNG is written to a temp file; TYPE_INT_RGB pixels start at zero, so the
		// picture is uniformly black.
		File picture = File.createTempFile("proof", ".png");
		ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", picture);
		// receiveResult hands RESULT_OK and the file Uri to the activity as the reply to that
		// chooser request, which must be the intent the activity started.
		shadowOf(apply).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The preview is read back from ident_pic as a BitmapDrawable; callers expect 80, the 400
		// px square shrunk to the preview size.
		return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) apply.findViewById(R.id.ident_pic))
				.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Unwraps the pull-to-refresh view with the given id to its inner ListView; adapter counts are
	 * read from that list.
	 */
	private static ListView list(Activity activity, int id) {
		return (ListView) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
	}

	/** The small-sort tabs the strip shows. */
	private static ViewGroup tabs(Activity activity) {
		// The tab views are the children of the first child of horizontal_title, not of the strip
		// itself.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.horizontal_title)).getChildAt(0);
	}

	/**
	 * Reads the label of the tab at the given position from its tv_experttag view.
	 */
	private static String title(ViewGroup tabs, int position) {
		return ((TextView) tabs.getChildAt(position).findViewById(R.id.tv_experttag)).getText().toString();
	}

	/**
	 * Covers the small-sort tabs, their expert lists, the drag popup that reorders them, and
	 * keeping that order across openings.
	 */
	@Test
	public void bigSortListsTheExpertsOfEachSmallSortKeptInTheDraggedOrder() throws Exception {
		// The copy of the second expert, with sorts set to [82], adds one more expert to the
		// store. Later the second tab lists two experts, and after reordering the new first tab
		// does too.
		JsonObject second = server.Server.store().table("experts").get(1).getAsJsonObject().deepCopy();
		second.add("sorts", com.google.gson.JsonParser.parseString("[82]"));
		server.Server.store().table("experts").add(second);
		View tab = expertTab();
		GridView grid = (GridView) tab.findViewById(R.id.gv_sort);
		// Grid position 0 opens the small sorts of the first big sort.
		grid.getAdapter().getView(0, null, grid).performClick();
		Screens.settle(1500);
		Activity sorts = next(ExpertSmallSortActivity.class);
		assertEquals("儿科", ((TextView) sorts.findViewById(R.id.tv_tags_title)).getText().toString());
		ViewGroup tabs = tabs(sorts);
		// Three small-sort tabs are shown, and the first one lists a single expert.
		assertEquals(3, tabs.getChildCount());
		ListView experts = list(sorts, R.id.lv_expertdatas);
		assertEquals(1, experts.getAdapter().getCount());

		// Tapping the second tab reloads the list with its two experts; the row at position 1 must
		// be the added copy's name.
		tabs.getChildAt(1).performClick();
		Screens.settle(1500);
		assertEquals(2, experts.getAdapter().getCount());
		View row = experts.getAdapter().getView(1, null, experts);
		assertEquals("陈营养师", ((TextView) row.findViewById(R.id.tv_specialist_name)).getText().toString());
		// Both experts fit one page, so the pull leaves the count at 2 and must still end the
		// refresh.
		pullUp((PullToRefreshBase<?>) sorts.findViewById(R.id.lv_expertdatas));
		assertEquals(2, experts.getAdapter().getCount());
		assertTrue(!refreshing((PullToRefreshBase<?>) sorts.findViewById(R.id.lv_expertdatas)));

		// The drag popup: in edit mode a cell's close button sends it to the end.
		sorts.findViewById(R.id.btn_tags_down).performClick();
		// menuWindow is private, so reflection reads it to reach the popup that btn_tags_down
		// opened.
		Field field = ExpertSmallSortActivity.class.getDeclaredField("menuWindow");
		field.setAccessible(true);
		PopupWindow popup = (PopupWindow) field.get(sorts);
		assertTrue(popup.isShowing());
		// The modify button puts the cells into edit mode. Closing cell 0 moves it to the end, and
		// btn_tags_up applies the order. For example, 新生儿, 常见病, 疫苗 becomes 常见病, 疫苗, 新生儿, which is
		// what the asserts below check.
		popup.getContentView().findViewById(R.id.btn_expert_tags_dialog_modify).performClick();
		GridView cells = (GridView) popup.getContentView().findViewById(R.id.dragGridView);
		// getView(0, null, cells) builds a fresh cell that is not on screen, so its close button
		// must act on the adapter's data rather than on the shown view.
		cells.getAdapter().getView(0, null, cells).findViewById(R.id.btn_close).performClick();
		popup.getContentView().findViewById(R.id.btn_tags_up).performClick();
		Screens.settle(1500);
		assertEquals("常见病", title(tabs, 0));
		assertEquals("新生儿", title(tabs, 2));

		// The order is kept for this big sort when it is opened again.
		sorts.finish();
		// The grid is still held from the tab and is tapped again after the first sorts screen
		// finished. The new instance must show the reordered tabs, and its first tab, now 常见病,
		// lists the two experts.
		grid.getAdapter().getView(0, null, grid).performClick();
		Screens.settle(1500);
		Activity again = next(ExpertSmallSortActivity.class);
		tabs = tabs(again);
		assertEquals("常见病", title(tabs, 0));
		assertEquals("疫苗", title(tabs, 1));
		assertEquals("新生儿", title(tabs, 2));
		assertEquals(2, list(again, R.id.lv_expertdatas).getAdapter().getCount());
	}

	/**
	 * Reads a private field by name, for example mFootPopupWindow. getDeclaredField sees only
	 * fields declared on the object's own runtime class, not on its superclasses.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Covers the expert center page: profile, tags, the answers and threads tabs, fans, and
	 * following and asking from the footer.
	 */
	@Test
	public void expertPageShowsProfileTagsAnswersAndThreadsThenFollowsAndAsks() throws Exception {
		View tab = expertTab();
		ListView questions = (ListView) ((PullToRefreshBase<?>) tab.findViewById(R.id.lv_expert)).getRefreshableView();
		// The img_specialist view in the first question's row opens that expert's
		// ExpertCenterActivity.
		questions.getAdapter().getView(1, null, questions).findViewById(R.id.img_specialist).performClick();
		Screens.settle(1500);
		Activity expert = next(ExpertCenterActivity.class);
		assertEquals("李医生", ((TextView) expert.findViewById(R.id.tv_expert_name)).getText().toString());
		assertEquals(5, ((ViewGroup) expert.findViewById(R.id.pl_llayout_tags)).getChildCount());

		// Below the profile and the tab header, answers first: the expert's answer rows carry the expert's name and open the question.
		ListView list = list(expert, R.id.lv_expert_advice);
		// 2 + 1 is two leading rows (profile and tab header) plus one answer, so position 2 is the
		// first answer.
		assertEquals(2 + 1, list.getAdapter().getCount());
		View answer = list.getAdapter().getView(2, null, list);
		assertEquals("李医生", ((TextView) answer.findViewById(R.id.tv_specialist_name)).getText().toString());
		answer.performClick();
		assertEquals("61", next(InvitationDetailActivity.class).getIntent().getStringExtra("id"));

		// The threads tab, paged; then back to answers, which starts over from the first page.
		View header = list.getAdapter().getView(1, null, list);
		// Position 1 is the tab header. The clicks go to a freshly made header row, so its
		// listeners must reach the activity's state rather than the shown row. ll_talk switches to
		// threads: two leading rows plus two threads.
		header.findViewById(R.id.ll_talk).performClick();
		Screens.settle(1500);
		assertEquals(2 + 2, list.getAdapter().getCount());
		list.getAdapter().getView(2, null, list).performClick();
		// The first thread row opens thread 9005.
		assertEquals("9005", next(InvitationDetailActivity.class).getIntent().getStringExtra("id"));
		// Both threads fit one page, so the pull shows the no-more tip.
		pullUp((PullToRefreshBase<?>) expert.findViewById(R.id.lv_expert_advice));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_pull_to_no_more_msg), ShadowToast.getTextOfLatestToast());
		// Clears the toasts so the count checked after switching back covers only what that switch
		// shows.
		ShadowToast.reset();
		// Switching back to answers starts again from the first page: one answer again, and no
		// toast at all.
		header.findViewById(R.id.ll_consult).performClick();
		Screens.settle(1500);
		assertEquals(2 + 1, list.getAdapter().getCount());
		assertEquals(0, ShadowToast.shownToastCount());

		// Fans open the fans list; a pull-up there after ends at once.
		header.findViewById(R.id.ll_fans).performClick();
		// next consumes the fans screen's start, so the pull below is checked on its own.
		next(com.sylalin.app.ui.usercenter.FollowAndFansActivity.class);
		pullUp((PullToRefreshBase<?>) expert.findViewById(R.id.lv_expert_advice));
		// A pull right after the fans tap must leave the view out of REFRESHING.
		assertTrue(!refreshing((PullToRefreshBase<?>) expert.findViewById(R.id.lv_expert_advice)));

		// The footer: logged out, follow asks to log in; logged in, follow, then ask the expert.
		View footer = ((PopupWindow) field(expert, "mFootPopupWindow")).getContentView();
		// While logged out, the follow cell only starts LoginActivity; the intent is read directly
		// because the login screen is not launched.
		footer.findViewById(R.id.rl_footer_attention_group).performClick();
		assertEquals(com.sylalin.app.ui.account.LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// After signUp, the same cell sends the follow. The store must then hold exactly one
		// follows row with friend_id 1001, and the already-followed label must be visible.
		signUp("mama@example.com", "secret1");
		footer.findViewById(R.id.rl_footer_attention_group).performClick();
		Screens.settle(1500);
		assertEquals(1, server.Server.store().rows("follows", "friend_id", "1001").size());
		assertEquals(View.VISIBLE, footer.findViewById(R.id.tv_already_attention).getVisibility());
		// The header drawn again shows the expert's one fan and no follows, each in its own field.
		final View counts = list.getAdapter().getView(1, null, list);
		// The redrawn header fills its counts after a reply, so this polls up to 3000 ms until the
		// fans field has text.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return ((TextView) counts.findViewById(R.id.tv_fans_MyPersonal_num)).getText().length() > 0;
			}
		}, 3000));
		// The fans field shows the one new fan, and the follows field 0, which shows the two
		// counts are not swapped.
		assertEquals("1", ((TextView) counts.findViewById(R.id.tv_fans_MyPersonal_num)).getText().toString());
		assertEquals("0", ((TextView) counts.findViewById(R.id.tv_attention_key_num)).getText().toString());
		// The ask cell starts ReleaseActivity, passing an ExpertData for user 1001 under the named
		// extra.
		footer.findViewById(R.id.rl_footer_message_group).performClick();
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.sylalin.app.ui.release.ReleaseActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("1001", ((com.sylalin.app.data.expert.ExpertData) ask.getSerializableExtra("com.sylalin.app.intent.extra.Expert.Data")).getUserId());
	}

	/**
	 * Covers the institution page, its expert grid, and the clinic page's tabs, likes, adding and
	 * asking, first logged out and then logged in.
	 */
	@Test
	public void institutionShowsItsExpertsWhoseClinicPageLikesAddsAndAsks() throws Exception {
		View tab = expertTab();
		ListView questions = (ListView) ((PullToRefreshBase<?>) tab.findViewById(R.id.lv_expert)).getRefreshableView();
		// The rlayout_org view in the second question's row opens ORGActivity.
		questions.getAdapter().getView(2, null, questions).findViewById(R.id.rlayout_org).performClick();
		Screens.settle(1500);
		Activity org = next(ORGActivity.class);
		assertEquals("阳光妇幼保健院", ((TextView) org.findViewById(R.id.tv_institution_name)).getText().toString());
		assertTrue(((TextView) org.findViewById(R.id.tv_institution_desc)).getText().length() > 0);
		// The institution banner has two pages, and each of its two dot views is laid out in turn.
		assertEquals(2, ((android.support.v4.view.ViewPager) org.findViewById(R.id.myvp)).getAdapter().getCount());
		ViewGroup dots = (ViewGroup) org.findViewById(R.id.vb);
		for (int i = 0; i < 2; i++) {
			Screens.laidOut(dots.getChildAt(i).findViewById(R.id.ad_item_v), null);
		}
		GridView experts = (GridView) org.findViewById(R.id.gv_expert);
		// The institution lists two experts, and position 1 opens the second one's clinic page.
		assertEquals(2, experts.getAdapter().getCount());
		experts.getAdapter().getView(1, null, experts).performClick();
		Screens.settle(1500);

		// The clinic page of the second expert: two tags, the answers, then the threads.
		Activity clinic = next(ExpertInfoActivity.class);
		assertEquals("陈营养师", ((TextView) clinic.findViewById(R.id.specialist_clinic_name)).getText().toString());
		// The clinic page shows two tags, and its list has two leading rows plus two answers.
		assertEquals(2, ((ViewGroup) clinic.findViewById(R.id.llayout_tags)).getChildCount());
		ListView list = list(clinic, R.id.lv_advice);
		assertEquals(2 + 2, list.getAdapter().getCount());
		Screens.settle(300);
		// the header's 咨询 and 观点 are one row
		Screens.laidOut(clinic.findViewById(R.id.btn_opinion), null);
		// The same top for btn_advice and btn_opinion puts them on one row.
		assertEquals(clinic.findViewById(R.id.btn_advice).getTop(), clinic.findViewById(R.id.btn_opinion).getTop());
		assertEquals("陈营养师", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_specialist_name)).getText().toString());
		// btn_opinion in a fresh header row switches to threads, still two leading rows plus two.
		// The first thread opens id 9006.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_opinion).performClick();
		Screens.settle(1500);
		assertEquals(2 + 2, list.getAdapter().getCount());
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("9006", next(InvitationDetailActivity.class).getIntent().getStringExtra("id"));

		// Logged out, adding and liking send the user to log in first.
		clinic.findViewById(R.id.img_specialist_add).performClick();
		// While logged out, the add button shows the log-in toast and starts LoginActivity.
		assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(com.sylalin.app.ui.account.LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The like button likewise starts LoginActivity, and no row may reach expert_lauds.
		clinic.findViewById(R.id.specialist_clinic_up).performClick();
		assertEquals(com.sylalin.app.ui.account.LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, server.Server.store().table("expert_lauds").size());

		// Logged in: like once (the count goes up), a second like is refused; add as friend; ask.
		signUp("mama@example.com", "secret1");
		TextView likes = (TextView) clinic.findViewById(R.id.tv_specialist_up);
		// The count shown before liking is parsed as an int, so a non-numeric label fails here.
		int before = Integer.parseInt(likes.getText().toString());
		// The first like raises the shown count by exactly one; 2500 ms lets the reply and the
		// refresh land.
		clinic.findViewById(R.id.specialist_clinic_up).performClick();
		Screens.settle(2500);
		assertEquals(before + 1, Integer.parseInt(likes.getText().toString()));
		// A second like is refused with a toast and changes nothing in the count checked above.
		clinic.findViewById(R.id.specialist_clinic_up).performClick();
		Screens.settle(1500);
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		// Adding writes one follows row with friend_id 1002 and hides the add button with GONE.
		clinic.findViewById(R.id.img_specialist_add).performClick();
		Screens.settle(1500);
		assertEquals(1, server.Server.store().rows("follows", "friend_id", "1002").size());
		assertEquals(View.GONE, clinic.findViewById(R.id.img_specialist_add).getVisibility());
		// Publishing starts ReleaseActivity with an ExpertData for user 1002, the expert whose
		// clinic page is open.
		clinic.findViewById(R.id.llayout_publish).performClick();
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.sylalin.app.ui.release.ReleaseActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("1002", ((com.sylalin.app.data.expert.ExpertData) ask.getSerializableExtra("com.sylalin.app.intent.extra.Expert.Data")).getUserId());
	}

	/**
	 * Covers the apply form: empty fields, a missing proof, uploading a picked picture, and a sent
	 * application.
	 */
	@Test
	public void applyingToBeAnExpertChecksTheFormUploadsTheProofAndSendsIt() throws Exception {
		// Signs up before the tab opens, so the apply screen runs for a logged-in user.
		signUp("doctor@example.com", "secret1");
		View tab = expertTab();
		GridView grid = (GridView) tab.findViewById(R.id.gv_sort);
		// Grid position 1 opens a small-sort screen, and its bt_select button opens
		// ExpertApplyActivity.
		grid.getAdapter().getView(1, null, grid).performClick();
		Screens.settle(1500);
		next(ExpertSmallSortActivity.class).findViewById(R.id.bt_select).performClick();
		Activity apply = next(ExpertApplyActivity.class);
		// An empty form is refused with the empty-fields toast.
		apply.findViewById(R.id.bt_ok).performClick();
		assertEquals("姓名、机构、号码、介绍不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) apply.findViewById(R.id.et_name)).setText("王医生");
		((TextView) apply.findViewById(R.id.et_company)).setText("阳光妇幼保健院");
		((TextView) apply.findViewById(R.id.et_iphone)).setText("13800138000");
		((TextView) apply.findViewById(R.id.et_introduction)).setText("儿科医生十年。");
		// With the four fields filled but no proof, the form asks for one and leaves bt_ok
		// enabled.
		apply.findViewById(R.id.bt_ok).performClick();
		assertEquals("请上传证明", ShadowToast.getTextOfLatestToast());
		assertTrue(apply.findViewById(R.id.bt_ok).isEnabled());

		// A square proof from the album is shrunk to the 80 px preview and uploaded.
		apply.findViewById(R.id.upload_pic).performClick();
		// The upload button shows a dialog whose message asks where the picture comes from.
		assertEquals("请选择图片来源", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(80, pickSquareFromAlbum(apply));
		// The upload runs after the pick, so this polls up to 5000 ms for an upload call in the
		// store.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains("upload");
			}
		}, 5000));
		Screens.settle(1000);

		// Sending writes one expert_applications row, polled for up to 5000 ms. It carries the
		// entered name and company and a non-empty picurl.
		apply.findViewById(R.id.bt_ok).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().table("expert_applications").size() == 1;
			}
		}, 5000));
		Screens.settle(1000);
		JsonObject sent = server.Server.store().table("expert_applications").get(0).getAsJsonObject();
		assertEquals("王医生", sent.get("realname").getAsString());
		assertEquals("阳光妇幼保健院", sent.get("company").getAsString());
		assertTrue(sent.get("picurl").getAsString().length() > 0);
		// After a successful send the activity shows the success toast and finishes itself.
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(apply.isFinishing());
	}

	/** The older application form, which only its manifest entry opens. */
	@Test
	public void olderApplicationFormShowsItsFieldsAndButtons() throws Exception {
		// The older form's class lives in another package and is launched directly by class.
		Activity apply = Screens.launch(new Intent(RuntimeEnvironment.getApplication(),
				utan.android.melleMex.expert.activity.ExpertApplyActivity.class));
		Screens.settle(500);
		Screens.laidOut(apply.findViewById(R.id.et_introduction), null);
		Screens.laidOut(apply.findViewById(R.id.upload_pic), "上传证明");
		Screens.laidOut(apply.findViewById(R.id.bt_ok), "提交申请");
		Screens.settle(300);
		// 返回 and the title are one bar
		Screens.laidOut(apply.findViewById(R.id.title), "申请专家");
		// btn_back and the title must share a top edge to form one bar.
		assertEquals(apply.findViewById(R.id.bt_back).getTop(), apply.findViewById(R.id.title).getTop());
		// This form also refuses an empty submit with the same empty-fields toast.
		apply.findViewById(R.id.bt_ok).performClick();
		assertEquals("姓名、机构、号码、介绍不能为空", ShadowToast.getTextOfLatestToast());
		// a square photo from the album shows as an 80 px preview
		apply.findViewById(R.id.upload_pic).performClick();
		// The same album pick yields an 80 px wide preview here.
		assertEquals(80, pickSquareFromAlbum(apply));
		// The back button finishes the activity.
		apply.findViewById(R.id.bt_back).performClick();
		assertTrue(apply.isFinishing());
	}

	@Test
	public void consultationsListTheServersSessionsAndOpenOneInTheBrowser() throws Exception {
		// The web page of the daily task's banner, opened as that screen opens it.
		Intent page = new Intent(RuntimeEnvironment.getApplication(), utan.android.melleMex.gbox.gboxWebActivity.class)
				.putExtra("url", "http://m.app.example/mission/41").putExtra("title", "每日任务");
		// The web activity is launched with url and title extras, and its btn_all button must open
		// ConsultationActivity.
		Screens.launch(page).findViewById(R.id.btn_all).performClick();
		Screens.settle(1500);
		Activity consultations = next(ConsultationActivity.class);
		ListView list = (ListView) consultations.findViewById(R.id.lv_consultation);
		// Two sessions are listed. The first row shows its title and start time formatted as
		// year-month-day hour:minute.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李医生在线：宝宝夜醒答疑", ((TextView) row.findViewById(R.id.tv_meeting_title)).getText().toString());
		assertEquals("2015-04-01 20:00", ((TextView) row.findViewById(R.id.tv_meeting_time)).getText().toString());
		// A row click starts BroswerActivity, named by string, with the session's page under the
		// browser URL extra.
		row.performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.sylalin.app.ui.broswer.BroswerActivity", browser.getComponent().getClassName());
		assertEquals("http://m.app.example/expert/consult/1", browser.getStringExtra("com.sylalin.app.intent.extra.Broswer.Url"));
	}
}
