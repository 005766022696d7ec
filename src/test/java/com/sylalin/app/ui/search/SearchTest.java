/*
 * Drives search from the main screen's tabs, the search history and the ask-experts question
 * search, checking the rows shown and the intents their taps start. fromTab launches MainActivity,
 * follows it to the main screen, dismisses any dialog, clicks a button inside the fragment of the
 * given tab class, and follows to the screen that opens; search types a keyword and clicks
 * btn_right to reach SearchResultActivity. Result lists sit inside a PullToRefreshBase, read
 * through results, and pullUp calls its refresh listener by reflection to load the next page. The
 * history is kept in SearchHistoryDb, which is cleared before every test.
 */
package com.sylalin.app.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sylalin.app.dao.SearchHistoryDb;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangHotKeyWordData;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.ui.mellemex.Tab01_UTan;
import com.sylalin.app.ui.mellemex.Tab04_Experts;
import com.sylalin.app.widget.search.ItemHotSearchTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** Search from the main screen, the search history and the question search, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

	@Before
	public void skipGuideAndQuickSetting() {
		// These flags are set before MainActivity starts, as the method name says, so that
		// following it leads to the main screen.
		PsPushUserData.setIsShowGuide(RuntimeEnvironment.getApplication(), true);
		PsPushUserData.setIsQuickSetting(RuntimeEnvironment.getApplication(), true);
		// the history database stays open from an earlier test
		SearchHistoryDb.getInstance(RuntimeEnvironment.getApplication()).removeSearchHistory();
	}

	/** The main screen from the start, then the button of the tab clicked: the screen it opens. */
	private static Activity fromTab(Class<?> tab, int button) throws Exception {
		// Follows the started MainActivity for up to 10000 before the tab is used.
		return fromTab(Screens.follow(Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), 10000),
				tab, button);
	}

	private static Activity fromTab(Activity loft, Class<?> tab, int button) throws Exception {
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		// Clicks the button in every fragment that is an instance of the tab class, so several
		// such fragments would each get a click.
		for (Fragment f : ((FragmentActivity) loft).getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				f.getView().findViewById(button).performClick();
			}
		}
		return Screens.follow(loft, 1000);
	}

	private static SearchResultActivity search(Activity searchScreen, String keyword) throws Exception {
		((EditText) searchScreen.findViewById(mellemex.res.R.id.et_top_bar_search)).setText(keyword);
		// btn_right starts the search; search returns whatever screen follows, cast to
		// SearchResultActivity.
		searchScreen.findViewById(mellemex.res.R.id.btn_right).performClick();
		return (SearchResultActivity) Screens.follow(searchScreen, 2000);
	}

	@SuppressWarnings("unchecked")
	private static ListView results(Activity screen) {
		return ((PullToRefreshBase<ListView>) screen.findViewById(mellemex.res.R.id.lv_search_result)).getRefreshableView();
	}

	/** Taps the row at position; the screen it opens. */
	private static Intent tap(ListView list, int position) {
		// Each call builds a fresh row view from the adapter; the intent comes from the
		// application's shadow and is null if nothing started.
		list.getAdapter().getView(position, null, list).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Clicks a result-type radio button and settles, so the list reloads for that type.
	 */
	private static void type(Activity screen, int radio) throws Exception {
		screen.findViewById(radio).performClick();
		Screens.settle(1500);
	}

	@Test
	public void searchFromTheSquareTabShowsEachTypeAndOpensItsScreen() throws Exception {
		Activity searchScreen = fromTab(Tab01_UTan.class, R.id.btn_top_search);
		assertTrue(searchScreen instanceof SearchActivity);
		searchScreen.findViewById(mellemex.res.R.id.btn_right).performClick();
		// An empty keyword is refused with tip_check_content.
		assertEquals(searchScreen.getString(R.string.tip_check_content), ShadowToast.getTextOfLatestToast());

		SearchResultActivity result = search(searchScreen, "发烧");
		ListView list = results(result);
		assertEquals(1, list.getAdapter().getCount());
		Intent thread = tap(list, 0);
		assertEquals("com.sylalin.app.ui.tabutan.InvitationDetailActivity", thread.getComponent().getClassName());
		assertEquals("9002", thread.getStringExtra("id"));

		// The same search screen is reused for each keyword.
		result = search(searchScreen, "小米");
		type(result, mellemex.res.R.id.rb_search_top_02);
		TextView name = (TextView) list(result, 0).findViewById(mellemex.res.R.id.tv_title);
		assertEquals("小米妈妈", name.getText().toString());
		assertEquals("1003", tap(results(result), 0).getStringExtra("userid"));

		result = search(searchScreen, "推车");
		type(result, mellemex.res.R.id.rb_search_top_04);
		assertEquals(5001, tap(results(result), 0).getIntExtra("com.sylalin.app.intent.extra.skillid", 0));

		// Adds 11 rows to the skills table; the knowledge list then shows 10 on its first page,
		// and one pull brings it to 14.
		for (int i = 0; i < 11; i++) {
			JsonObject row = new JsonObject();
			row.addProperty("id", 4000 + i);
			row.addProperty("title", "辅食第" + i + "课");
			server.Server.store().table("skills").add(row);
		}
		result = search(searchScreen, "辅食");
		type(result, mellemex.res.R.id.rb_search_top_03);
		assertEquals(10, results(result).getAdapter().getCount());
		Intent knowledge = tap(results(result), 0);
		assertEquals("utan.android.melleMex.ShanchangDetail", knowledge.getComponent().getClassName());
		// The first row's skill id is not one of the 4000-range ids just added, so that row comes
		// from the table's existing rows.
		assertEquals(3003, knowledge.getIntExtra("com.sylalin.app.intent.extra.skillid", 0));
		pullUp(result);
		assertEquals(14, results(result).getAdapter().getCount());
	}

	private static View list(Activity screen, int position) {
		ListView list = results(screen);
		return list.getAdapter().getView(position, null, list);
	}

	/** The list's pull from the end, as its refresh listener hears it. */
	@SuppressWarnings("unchecked")
	private static void pullUp(Activity screen) throws Exception {
		PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) screen.findViewById(mellemex.res.R.id.lv_search_result);
		// Reads the library's private listener field by reflection; the call breaks if the field's
		// name changes.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(pull)).onRefresh(pull);
		Screens.settle(1500);
	}

	@Test
	public void aHotKeywordSearchesItsTypeAndABlankSearchEndsTheLoading() throws Exception {
		Activity searchScreen = fromTab(Tab01_UTan.class, R.id.btn_top_search);
		ItemHotSearchTag tag = hotTag(searchScreen, "推车");
		tag.performClick();
		SearchResultActivity result = (SearchResultActivity) Screens.follow(searchScreen, 2000);
		// The hot tag opens results with its type's radio button already checked.
		assertEquals(mellemex.res.R.id.rb_search_top_04,
				((android.widget.RadioGroup) result.findViewById(mellemex.res.R.id.rg_search_top)).getCheckedRadioButtonId());
		assertEquals(5001, tap(results(result), 0).getIntExtra("com.sylalin.app.intent.extra.skillid", 0));

		((EditText) result.findViewById(mellemex.res.R.id.et_top_bar_search)).setText("  ");
		result.findViewById(mellemex.res.R.id.btn_right).performClick();
		Screens.settle(1500);
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, result.findViewById(mellemex.res.R.id.loading).getVisibility());
		assertTrue(result.findViewById(mellemex.res.R.id.btn_right).isEnabled());
	}

	private static ItemHotSearchTag hotTag(Activity searchScreen, String word) {
		ItemHotSearchTag found = find(searchScreen.findViewById(R.id.lv_hot), word);
		assertTrue("hot keyword " + word, found != null);
		return found;
	}

	private static ItemHotSearchTag find(View view, String word) {
		// Depth-first over the view tree; the first tag in child order whose text equals the word
		// is returned.
		if (view instanceof ItemHotSearchTag && ((TextView) view).getText().toString().equals(word)) {
			return (ItemHotSearchTag) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ItemHotSearchTag found = find(((ViewGroup) view).getChildAt(i), word);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void historyListsNewestFirstAndClearingUnmarksTheHotKeywords() throws Exception {
		Activity searchScreen = fromTab(Tab01_UTan.class, R.id.btn_top_search);
		search(searchScreen, "翻身");
		SearchResultActivity result = search(searchScreen, "发烧");
		// The stored key type follows the type last chosen, so this keyword is saved as
		// "knowledge".
		type(result, mellemex.res.R.id.rb_search_top_03);
		// The history is read only after the result screen finishes and settles.
		result.finish();
		Screens.settle(500);
		ListEntry history = SearchHistoryDb.getInstance(searchScreen).querySearchHistory();
		assertEquals(2, history.getEntries().size());
		BangHotKeyWordData newest = (BangHotKeyWordData) history.getEntries().get(0);
		assertEquals("发烧", newest.getKeyWords());
		assertEquals("knowledge", newest.getKeyType());

		searchScreen = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		Screens.settle(1500);
		// A hot keyword that is in the history is drawn in utan_baby_pink; after clearing it goes
		// back to utan_baby_content.
		int pink = searchScreen.getResources().getColor(R.color.utan_baby_pink);
		assertEquals(pink, hotTag(searchScreen, "发烧").getCurrentTextColor());
		ListView lvHistory = (ListView) searchScreen.findViewById(R.id.lv_history);
		assertEquals("发烧", ((TextView) lvHistory.getAdapter().getView(0, null, lvHistory)
				.findViewById(R.id.tv_history)).getText().toString());
		// Row 1 is the older search, and tapping it starts a search carrying that keyword's
		// BangHotKeyWordData.
		lvHistory.getAdapter().getView(1, null, lvHistory).performClick();
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("翻身", ((BangHotKeyWordData) again.getSerializableExtra(
				"com.sylalin.app.intent.extra.bang.hot.keyword.data")).getKeyWords());

		searchScreen.findViewById(R.id.btn_clear_history).performClick();
		Screens.settle(500);
		assertEquals(searchScreen.getString(R.string.tip_clear_search_history), ShadowToast.getTextOfLatestToast());
		// After clearing, querySearchHistory returns null rather than an empty entry list.
		assertNull(SearchHistoryDb.getInstance(searchScreen).querySearchHistory());
		assertEquals(0, lvHistory.getAdapter().getCount());
		assertEquals(searchScreen.getResources().getColor(R.color.utan_baby_content),
				hotTag(searchScreen, "发烧").getCurrentTextColor());
	}

	@Test
	public void askExpertsSearchesQuestionsAsTheUserTypes() throws Exception {
		// The ask button sits on the experts tab of Loft, which is launched directly after signing
		// up and closing the daily task.
		signUp("mama@example.com", "secret1");
		closeDailyTask();
		Activity loft = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), Loft.class));
		Screens.settle(2000);
		Activity ask = fromTab(loft, Tab04_Experts.class, R.id.tv_top_ask);
		assertTrue(ask.getClass().getName(), ask instanceof SearchAskExpertsActivity);
		EditText box = (EditText) ask.findViewById(R.id.et_search);
		// No button is pressed: typing alone starts the question search once the screen settles.
		box.setText("夜里");
		Screens.settle(1500);
		ListView list = (ListView) ask.findViewById(R.id.lv_question);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(String.format(ask.getString(R.string.tv_answer_num), 1),
				((TextView) row.findViewById(R.id.tv_answer_num)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_expert_replies).getVisibility());
		row.performClick();
		Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("61", thread.getStringExtra("id"));

		box.setText("没有这个问题");
		Screens.settle(1500);
		// A keyword with no matching question empties the list, and rl_right then finishes the
		// screen.
		assertEquals(0, list.getAdapter().getCount());
		ask.findViewById(mellemex.res.R.id.rl_right).performClick();
		assertTrue(ask.isFinishing());
	}
}
