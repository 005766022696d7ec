/*
 * Drives the mall screens under Robolectric, seeding and reading server.Server.store(): its
 * config, its tables and the call names it recorded. start opens MainActivity, follows it to Loft
 * and dismisses the dialog shown on start. Other tests open single screens directly, and special
 * builds a MallSpecialActivity for a given zcid. pullUp scrolls a list to its last row, lays out
 * the root and feeds the pull-to-refresh view a synthetic upward drag. Screens.settle and
 * Screens.until wait for replies before the assertions.
 */
package com.sylalin.app.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sylalin.ams.mall.index.GetListOfVouchPartOne2LimitBuyRequest;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.mall.MallProductListEntry;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.server.NotificationService;
import com.sylalin.app.ui.mall.account.MallMyAccountActivity;
import com.sylalin.app.ui.mall.account.MallMyOrderActivity;
import com.sylalin.app.ui.mall.account.MallMyRebateActivity;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.mall.ItemMallGoodsTabViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sylalin.app.ui.broswer.BroswerActivity;
import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/**
 * The mall: its page from the main screen, specials, categories, products and the mall account. A
 * tall screen shows a whole page of a list, so a pull from its end loads the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MallTest extends ServerTest {

	/**
	 * Sets the show-guide and quick-setting flags to true before each test, so launches start from
	 * the same stored preferences.
	 */
	@Before
	public void skipGuideAndQuickSetting() {
		PsPushUserData.setIsShowGuide(RuntimeEnvironment.getApplication(), true);
		PsPushUserData.setIsQuickSetting(RuntimeEnvironment.getApplication(), true);
	}

	/**
	 * Screens.follow waits up to 10000 ms for the launched MainActivity to lead to another screen;
	 * the cast fails if that screen is not Loft.
	 */
	private Loft start() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		Loft loft = (Loft) Screens.follow(Screens.launch(intent), 10000);
		// Dismisses the dialog shown on start; if none was shown, getLatestDialog is null and this
		// throws.
		ShadowDialog.getLatestDialog().dismiss();
		return loft;
	}

	/** A user's scroll to the end of a pull-to-refresh list, and a pull from its bottom. */
	static void pullUp(PullToRefreshBase<?> view) throws Exception {
		// Selecting the last row puts the list at its end, so the drag counts as a pull from the
		// bottom. On an empty list the index is -1.
		AbsListView list = (AbsListView) view.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		View root = view.getRootView();
		// Measuring and laying out the root at its own size with EXACTLY makes the new selection
		// take effect in child positions before any touch arrives.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		// The drag runs DOWN at y 900, MOVEs to 850, 600, 300 and 0 at 20 ms steps, then UP at 200
		// ms: a 900 px upward pull at x 10, sent straight to the view's onTouchEvent.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 900, 850, 600, 300, 0 };
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.onTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		}
		view.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 0, 0));
		// 1500 ms lets the next-page reply reach the adapter.
		Screens.settle(1500);
	}

	/**
	 * Covers the fifth tab opening the shop page and the reminder icon shown by the notification
	 * service.
	 */
	@Test
	public void tabFiveAndTheNewSpecialBearOpenTheMallPage() throws Exception {
		// the alert hour is this hour, in the server's zone
		JsonArray hours = new JsonArray();
		// The current hour of day in GMT+8 becomes a one-element alertTime array under
		// mallStartup, so the alert time matches the moment the test runs.
		hours.add(Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.HOUR_OF_DAY));
		server.Server.store().config().getAsJsonObject("mallStartup").add("alertTime", hours);
		Loft loft = start();
		// The fifth tab starts BroswerActivity with the shop page under the browser URL extra.
		loft.findViewById(R.id.rl_tab05).performClick();
		assertEquals("http://m.shop.example/",
				Screens.started(BroswerActivity.class).getStringExtra("com.sylalin.app.intent.extra.Broswer.Url"));

		// Creating NotificationService starts the work that must call special.getUpdateAlert and
		// make the icon visible within 5000 ms.
		Robolectric.buildService(NotificationService.class).create();
		// mIvBearRemind is private in Loft, so reflection reads the icon view.
		Field field = Loft.class.getDeclaredField("mIvBearRemind");
		field.setAccessible(true);
		final View bear = (View) field.get(loft);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return bear.getVisibility() == View.VISIBLE;
			}
		}, 5000));
		assertTrue(server.Server.store().calls().contains("special.getUpdateAlert"));
		// Tapping the icon starts BroswerActivity again; Screens.started asserts that start.
		bear.performClick();
		Screens.started(BroswerActivity.class);
	}

	@Test
	public void firstBuyAdOpensTheFirstSpecial() throws Exception {
		// Setting firstbuyad to 1 in the startup config makes start open MallSpecialActivity with
		// zcid 81.
		server.Server.store().config().getAsJsonObject("startup").addProperty("firstbuyad", 1);
		start();
		assertEquals(81, Screens.started(MallSpecialActivity.class).getIntExtra("com.sylalin.app.intent.extra.special.product.zcid", 0));
	}

	/**
	 * Launches the special screen with the zcid extra and settles so its first product page is
	 * loaded.
	 */
	private static Activity special(int zcid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallSpecialActivity.class);
		intent.putExtra("com.sylalin.app.intent.extra.special.product.zcid", zcid);
		Activity activity = Screens.launch(intent);
		Screens.settle(1500);
		return activity;
	}

	@Test
	public void specialPagesByTheLastProductId() throws Exception {
		// Covers the special page's bar, its product grid with final prices and paging, and
		// reopening the buying notes.
		Activity activity = special(81);
		TextView title = (TextView) activity.findViewById(mellemex.res.R.id.tv_center);
		assertEquals("婴儿纯棉连体衣", title.getText().toString());
		// back, the title and the buying notes in one row
		View right = activity.findViewById(mellemex.res.R.id.btn_right);
		// Screens.laidOut must succeed, the title must start above the right button's bottom, and
		// the left and right buttons must share a top.
		assertTrue("the bar a row", Screens.laidOut(right) && title.getTop() < right.getBottom()
				&& right.getTop() == activity.findViewById(mellemex.res.R.id.btn_left).getTop());
		PullToRefreshBase<?> grid = (PullToRefreshBase<?>) activity.findViewById(R.id.mall_product_grid_view);
		AdapterView<?> products = (AdapterView<?>) grid.getRefreshableView();
		// The first page holds four products. Row 0's final price is its price less the rebate: 69
		// − 5 = 64.0.
		assertEquals(4, products.getAdapter().getCount());
		// the final price is the price after the rebate: 69 less 5
		assertEquals("￥64.0", ((TextView) products.getAdapter().getView(0, null, products)
				.findViewById(R.id.tv_finalRebatePrice)).getText().toString());
		// One pull adds the fifth product, and the store must record a special.getList call.
		pullUp(grid);
		assertEquals(5, products.getAdapter().getCount());
		assertTrue(server.Server.store().calls().contains("special.getList"));
		// the buying notes, again after Back closed them
		activity.findViewById(mellemex.res.R.id.btn_right).performClick();
		// The right button's click opens a dialog; the latest one is the buying notes.
		Screens.settle(1500);
		Dialog notes = ShadowDialog.getLatestDialog();
		assertTrue(notes.isShowing());
		// onBackPressed closes the notes. The next click must create a new dialog instance, not
		// reuse the closed one, and show it.
		notes.onBackPressed();
		activity.findViewById(mellemex.res.R.id.btn_right).performClick();
		Screens.settle(1500);
		assertTrue(ShadowDialog.getLatestDialog() != notes && ShadowDialog.getLatestDialog().isShowing());
	}

	/** A user's tap on row i of a list (a list's own row, or the row the adapter makes). */
	private static void tap(AdapterView<?> list, int i) throws Exception {
		// The row is built fresh by the adapter, so only its own click listener runs; 1500 ms
		// covers what that click requests.
		list.getAdapter().getView(i, null, list).performClick();
		Screens.settle(1500);
	}

	/**
	 * Covers the category lists, a category's product grid with paging, and filtering by tag.
	 */
	@Test
	public void categoriesLeadToTheirProductsFilteredByTag() throws Exception {
		Activity categories = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MallCategoryActivity.class));
		Screens.settle(1500);
		AdapterView<?> top = (AdapterView<?>) categories.findViewById(R.id.mall_category_list);
		AdapterView<?> children = (AdapterView<?>) categories.findViewById(R.id.mall_category_detail_list);
		// Top position 0 has two child categories and position 1 has one. Going back to 0 restores
		// two, and child 0 opens MallBrandActivity.
		assertEquals(2, top.getAdapter().getCount());
		assertEquals(2, children.getAdapter().getCount());
		tap(top, 1);
		assertEquals(1, children.getAdapter().getCount());
		tap(top, 0);
		tap(children, 0);

		// Screens.started returns the intent that the child tap started, and it is launched as
		// recorded.
		Activity brand = Screens.launch(Screens.started(MallBrandActivity.class));
		Screens.settle(1500);
		assertEquals("连体衣", ((TextView) brand.findViewById(mellemex.res.R.id.tv_center)).getText().toString());
		// back and the title in one row
		assertTrue("the bar a row", Screens.laidOut(brand.findViewById(mellemex.res.R.id.btn_left))
				&& brand.findViewById(mellemex.res.R.id.tv_center).getTop() < brand.findViewById(mellemex.res.R.id.btn_left).getBottom());
		PullToRefreshBase<?> grid = (PullToRefreshBase<?>) brand.findViewById(R.id.mall_product_grid_view);
		AdapterView<?> products = (AdapterView<?>) grid.getRefreshableView();
		// Four products first, five after one pull.
		assertEquals(4, products.getAdapter().getCount());
		pullUp(grid);
		assertEquals(5, products.getAdapter().getCount());
		// The search.getList calls are counted after the first pull; a second pull must add none,
		// since no page is left.
		int searches = Collections.frequency(server.Server.store().calls(), "search.getList");
		pullUp(grid);
		assertEquals(searches, Collections.frequency(server.Server.store().calls(), "search.getList"));

		// The tag views are the children of the first child of category_tag_listView.
		ViewGroup tags = (ViewGroup) ((ViewGroup) brand.findViewById(R.id.category_tag_listView)).getChildAt(0);
		assertEquals(2, tags.getChildCount());
		// Tag 1 narrows the grid to three products. Tag 0 restores four: the first page again, not
		// the five loaded by the pull.
		tags.getChildAt(1).performClick();
		Screens.settle(1500);
		assertEquals(3, products.getAdapter().getCount());
		tags.getChildAt(0).performClick();
		Screens.settle(1500);
		assertEquals(4, products.getAdapter().getCount());
	}

	/**
	 * Covers buying a Taoke product and a plain product from the special page, both ending in the
	 * unpaid-order toast.
	 */
	@Test
	public void buyingAProductEndsAtTaobaoUnpaid() throws Exception {
		Activity activity = special(81);
		AdapterView<?> products = (AdapterView<?>) ((PullToRefreshBase<?>) activity
				.findViewById(R.id.mall_product_grid_view)).getRefreshableView();
		// the first product is a Taoke one: its pid comes from the server first
		tap(products, 0);
		// The first tap must call system.getPid, store the returned pid in the push user data, and
		// end with the order-failed toast.
		assertTrue(server.Server.store().calls().contains("system.getPid"));
		assertEquals("mm_10001_0_0", PsPushUserData.getMallUserPid(activity));
		assertEquals(activity.getString(R.string.account_order_fail), ShadowToast.getTextOfLatestToast());
		// the second is a plain one, with no rebate after buying
		int toasts = ShadowToast.shownToastCount();
		// The plain product adds exactly one toast, and it is the same order-failed text.
		tap(products, 1);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.account_order_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mallAccountShowsOrdersAndRebatesAndWithdraws() throws Exception {
		// as a Taobao sign-in stores it
		PsPushUserData.setMallUserId(RuntimeEnvironment.getApplication(), "tb2001");
		// A controller drives the account screen here, so its pause and resume can be run again
		// later.
		ActivityController<MallMyAccountActivity> account = Robolectric.buildActivity(MallMyAccountActivity.class).setup();
		Screens.settle(1500);
		TextView badge = (TextView) account.get().findViewById(R.id.tv_my_order_num);
		// With mall user tb2001 stored, the badge shows 2 unread orders, with 36.50 in rebates and
		// 20.00 in balance.
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		assertEquals("36.50", ((TextView) account.get().findViewById(R.id.fanliMoney)).getText().toString());
		assertEquals("20.00", ((TextView) account.get().findViewById(R.id.tv_account_balance)).getText().toString());

		account.get().findViewById(R.id.rl_my_order).performClick();
		Activity orders = Screens.launch(Screens.started(MallMyOrderActivity.class));
		Screens.settle(1500);
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) orders.findViewById(R.id.lv_mall_order);
		// Opening the order list must call user.cleanUnreadOrderNum. The list shows four orders,
		// then five after a pull.
		assertEquals(4, ((AdapterView<?>) list.getRefreshableView()).getAdapter().getCount());
		assertTrue(server.Server.store().calls().contains("user.cleanUnreadOrderNum"));
		pullUp(list);
		assertEquals(5, ((AdapterView<?>) list.getRefreshableView()).getAdapter().getCount());
		// Pausing and resuming the account screen must hide the badge with GONE, because the
		// unread count was cleared.
		account.pause().resume();
		assertEquals(View.GONE, badge.getVisibility());

		account.get().findViewById(R.id.rl_my_rebate).performClick();
		Activity rebates = Screens.launch(Screens.started(MallMyRebateActivity.class));
		Screens.settle(1500);
		// The rebate screen must call user.getListOfFanli.
		assertTrue(server.Server.store().calls().contains("user.getListOfFanli"));
		// Withdraw starts BroswerActivity on the withdraw page, with userid=tb2001 added as a
		// query parameter.
		rebates.findViewById(R.id.btn_withdraw).performClick();
		Screens.settle(1500);
		assertEquals("http://m.shop.example/withdraw?userid=tb2001",
				Screens.started(BroswerActivity.class).getStringExtra("com.sylalin.app.intent.extra.Broswer.Url"));
	}

	@Test
	public void aNullBalanceShowsNoWithdraw() throws Exception {
		// extractableMoney on tb2001's row becomes the string "null". The balance must then show
		// "0", and the rebate screen must make withdraw INVISIBLE rather than GONE.
		server.Server.store().find("mallUsers", "Userid", "tb2001").addProperty("extractableMoney", "null");
		PsPushUserData.setMallUserId(RuntimeEnvironment.getApplication(), "tb2001");
		Activity account = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MallMyAccountActivity.class));
		Screens.settle(1500);
		assertEquals("0", ((TextView) account.findViewById(R.id.tv_account_balance)).getText().toString());
		account.findViewById(R.id.rl_my_rebate).performClick();
		Activity rebates = Screens.launch(Screens.started(MallMyRebateActivity.class));
		assertEquals(View.INVISIBLE, rebates.findViewById(R.id.btn_withdraw).getVisibility());
	}

	@Test
	public void mallAccountWithoutTaobaoSignInSaysSo() throws Exception {
		// With no mall user id stored, the account screen shows the Taobao sign-in toast.
		Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MallMyAccountActivity.class));
		Screens.settle(1500);
		assertEquals("请先登录淘宝账号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void limitBuyPagerOpensACardsSpecialLightsItsDotAndAsksAgainWhenTheCountdownEnds() throws Exception {
		// A bare FragmentActivity hosts the pager, and its fragment manager is handed to the pager
		// before populate.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ItemMallGoodsTabViewPager pager = new ItemMallGoodsTabViewPager(activity);
		activity.setContentView(pager);
		pager.setFragmentManager(activity.getSupportFragmentManager());
		// A one-element array lets the anonymous listener record the action of the entry it
		// receives.
		final String[] asked = new String[1];
		pager.setSelectionListener(new SelectionListener<Entry>() {
			public void onSelectionChanged(Entry item, boolean selected) {
				asked[0] = item.getIntent().getAction();
			}
		});
		GetListOfVouchPartOne2LimitBuyRequest.VouchPartOne2LimitBuyEntry part = new GetListOfVouchPartOne2LimitBuyRequest.VouchPartOne2LimitBuyEntry();
		MallProductListEntry products = new MallProductListEntry();
		// Five products with zcid 81 to 85 and jumpType 1, one per card.
		for (int i = 0; i < 5; i++) {
			MallProductEntry p = new MallProductEntry();
			p.setTitle("p" + i);
			p.setJumpType(1);
			p.setZcid(81 + i);
			products.add(p);
		}
		part.setProductListEntry(products);
		// The end time is in seconds, two seconds from now, so the countdown ends well within the
		// 5000 ms wait below.
		part.setEndTime(System.currentTimeMillis() / 1000 + 2);
		pager.populate(part);
		Screens.settle(200);
		// a card's buy button opens its special
		pager.findViewById(R.id.btn_product_to_buy).performClick();
		// The first btn_product_to_buy found belongs to card 0, so the special opens with zcid 81.
		assertEquals(81, Screens.started(MallSpecialActivity.class).getIntExtra("com.sylalin.app.intent.extra.special.product.zcid", 0));
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(4);
		// After moving to page 4, dot 4's background must come from dot_focused_mall.
		ViewGroup dots = (ViewGroup) pager.findViewById(R.id.ol_layout);
		assertEquals(R.drawable.dot_focused_mall, shadowOf(dots.getChildAt(4).findViewById(mellemex.res.R.id.ad_item_v)
				.getBackground()).getCreatedFromResId());
		// Polls up to 5000 ms until the listener has received an entry, which the test expects
		// when the countdown ends; the entry's action must be the part-one request action.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return asked[0] != null;
			}
		}, 5000));
		assertEquals("com.sylalin.app.intent.action.mall.index.part.one.request", asked[0]);
	}
}
