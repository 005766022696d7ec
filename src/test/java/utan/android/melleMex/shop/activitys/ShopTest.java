package utan.android.melleMex.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylalin.app.ui.mellemex.Loft;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.login.activitys.QQWeiboLoginActivity;
import utan.android.melleMex.shop.vo.ShopBrandItem;
import utan.android.melleMex.shop.vo.ShopProductItem;

/**
 * The flash-sale shop against the server stand-in. ShopFlashIndexActivity is an activity group
 * whose children Robolectric can't start, so its list starts from its own manifest entry with the
 * type its top bar passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ServerTest {

	private static Activity next() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("a screen opened", next);
		return Screens.launch(next);
	}

	/** The first view under root (itself included) whose tag or text is the given kind or text. */
	private static View find(View root, Class<?> tag, String text) {
		if ((tag != null && tag.isInstance(root.getTag()))
				|| (text != null && root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), tag, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the text key by key, as the keyboard does, so the field's input type applies. */
	private static void keys(TextView field, String text) {
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			field.dispatchKeyEvent(key);
		}
	}

	private static JsonObject cart() {
		return server.Server.store().table("flash_carts").size() == 0 ? null
				: server.Server.store().table("flash_carts").get(0).getAsJsonObject();
	}

	/** A push names a special alone: its goods opens and goes into the cart. */
	@Test
	public void aPushedFlashSpecialOpensItsGoods() throws Exception {
		signUp("push@example.com", "secret1");
		new com.sylalin.app.push.MyPushMessageReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), "", "",
				"{\"type\":14,\"url\":\"301\"}");
		final Activity detail = next();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return find(detail.getWindow().getDecorView(), null, "粉色") != null;
			}
		}, 5000);
		find(detail.getWindow().getDecorView(), null, "粉色").performClick();
		detail.findViewById(R.id.add_cart).performClick();
		Screens.settle(1500);
		assertEquals(401, cart().get("goods_id").getAsInt());
	}

	/** Specials list (reminder), a special (like), a goods' colour into the cart, favourite, buy now. */
	@Test
	public void aFlashGoodsGoesFromTheSpecialIntoTheCart() throws Exception {
		// offline, the first page offers to load again
		server.Server.stop();
		final Activity list = Screens.launch(new Intent(RuntimeEnvironment.getApplication(),
				ShopFlashIndexListActivity.class).putExtra("type", 0));
		Screens.settle(1500);
		assertTrue("reload shown", Screens.laidOut(list.findViewById(R.id.loading_reload_txt_btn)));
		server.Server.start(80);
		signUp("shop@example.com", "secret1");
		list.findViewById(R.id.loading_reload_txt_btn).performClick();
		final ListView rows = (ListView) list.findViewById(R.id.shop_list);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return rows.getAdapter().getCount() > 2;
			}
		}, 5000);
		assertEquals("3.5折", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt3)).getText().toString());
		// the coming special takes a reminder; the running one opens
		rows.getAdapter().getView(1, null, rows).performClick();
		Screens.settle(1000);
		assertEquals(1, server.Server.store().table("flash_reminds").size());
		rows.getAdapter().getView(0, null, rows).performClick();
		Activity special = next();
		final ListView goods = (ListView) special.findViewById(R.id.shop_list);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return goods.getAdapter().getCount() > 3;
			}
		}, 5000);
		// the title and the cart button form the top bar over the goods
		assertTrue("the bar a row", Screens.laidOut(special.findViewById(R.id.title))
				&& Screens.laidOut(special.findViewById(R.id.btn_attention))
				&& special.findViewById(R.id.btn_attention).getTop() < special.findViewById(R.id.title).getBottom());
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.txt3).performClick();
		Screens.settle(1000);
		assertEquals(1, server.Server.store().table("flash_loves").size());
		// share: WeChat isn't installed, Sina's sign-in is cancelled, QQ Weibo asks to sign in first
		View header = goods.getAdapter().getView(0, null, goods);
		header.findViewById(R.id.txt4).performClick();
		assertEquals(View.VISIBLE, header.findViewById(R.id.share_box).getVisibility());
		header.findViewById(R.id.btn3).performClick();
		assertTrue("WeChat answered", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000));
		header.findViewById(R.id.btn1).performClick();
		Screens.settle(500);
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		header.findViewById(R.id.btn2).performClick();
		assertEquals(QQWeiboLoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// the footer opens the next special
		goods.getAdapter().getView(goods.getAdapter().getCount() - 1, null, goods).performClick();
		final Activity nextSpecial = next();
		assertTrue("the next special shown", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "奶瓶餐具专场".equals(((TextView) nextSpecial.findViewById(R.id.title)).getText().toString());
			}
		}, 5000));
		// a goods of the special, as laid out in its row once scrolled to under the bar, opens; buy
		// now shows with its word
		goods.setSelection(1);
		Screens.settle(300);
		View box = find(goods.getChildAt(1 - goods.getFirstVisiblePosition()), ShopProductItem.class, null);
		assertTrue("the goods shown", Screens.laidOut(box));
		box.performClick();
		final Activity detail = next();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return find(detail.getWindow().getDecorView(), null, "蓝色") != null;
			}
		}, 5000);
		TextView buy = (TextView) detail.findViewById(R.id.shop_buy);
		assertTrue("buy now shown", Screens.laidOut(buy) && "立即购买".equals(buy.getText().toString()));
		detail.findViewById(R.id.add_cart).performClick();
		assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
		find(detail.getWindow().getDecorView(), null, "蓝色").performClick();
		detail.findViewById(R.id.add_cart).performClick();
		Screens.settle(1500);
		assertEquals("1:12", cart().get("rule").getAsString());
		assertEquals(1, cart().get("count").getAsInt());
		detail.findViewById(R.id.shoucang).performClick();
		Screens.settle(1500);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// share opens the share screen, whose WeChat share comes back cancelled
		detail.findViewById(R.id.fenxiang).performClick();
		Activity share = next();
		share.findViewById(R.id.dialog_weixin).performClick();
		Screens.settle(1000);
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		// chat opens a conversation with no one named in it: the stand-in finds no one to send to
		detail.findViewById(R.id.xianliao).performClick();
		Activity chat = next();
		assertEquals("401", chat.getIntent().getStringExtra("skill_id"));
		((TextView) chat.findViewById(R.id.et_details_buttom_narrow)).setText("有货吗？");
		chat.findViewById(R.id.tv_details_buttom_send).performClick();
		Screens.settle(1500);
		assertEquals("收信人不存在", ShadowToast.getTextOfLatestToast());
		// buy now: its own cart entry, confirmed at once
		detail.findViewById(R.id.shop_buy).performClick();
		Screens.settle(1500);
		Activity order = next();
		assertEquals(server.Server.store().table("flash_carts").get(1).getAsJsonObject().get("id").getAsString(),
				order.getIntent().getStringExtra("Cartid"));
	}

	/**
	 * My account's cart: untick and the check-out is refused, tick and check out into the order;
	 * the order needs an address, then goes to Alipay, which leaves it unpaid among the orders
	 * waiting for payment. Then the favourites.
	 */
	@Test
	public void theCartChecksOutIntoAnOrderThatAlipayLeavesUnpaid() throws Exception {
		String user = signUp("cart@example.com", "secret1");
		putInCart(user);
		final Activity account = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MyAccountMainActivity.class));
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "2".equals(((TextView) account.findViewById(R.id.shopingcar_number_tx)).getText().toString());
			}
		}, 5000);
		account.findViewById(R.id.shopingcar_ly1).performClick();
		Activity cart = next();
		final ListView rows = (ListView) cart.findViewById(R.id.shop_my_account_favourite_list);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return rows.getAdapter() != null;
			}
		}, 5000);
		assertEquals("￥118.00", ((TextView) cart.findViewById(R.id.shopingcar_real_price)).getText().toString());
		// the row shows the colour picked, not its key
		assertEquals("颜色:粉色", ((TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.my_account_favourite_goods_style)).getText().toString());
		View tick = rows.getAdapter().getView(0, null, rows).findViewById(R.id.my_account_favourite_goods_check);
		tick.performClick();
		cart.findViewById(R.id.shopingcar_count_bt).performClick();
		Screens.settle(1500);
		assertEquals("请选择要结算的商品", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		tick.performClick();
		cart.findViewById(R.id.shopingcar_count_bt).performClick();
		Screens.settle(1500);
		final Activity order = next();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return ((TextView) order.findViewById(R.id.confirm_receive_name)).getText().length() > 0;
			}
		}, 5000);
		order.findViewById(R.id.confirm_submit_bt).performClick();
		assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.addressLayout).performClick();
		Intent toAddress = shadowOf(order).peekNextStartedActivityForResult().intent;
		Activity address = next();
		((TextView) address.findViewById(R.id.et_name)).setText("王芳");
		((TextView) address.findViewById(R.id.et_tel)).setText("13800000000");
		((TextView) address.findViewById(R.id.et_address)).setText("幸福路1号");
		address.findViewById(R.id.bt_save).performClick();
		Screens.settle(1500);
		assertTrue(address.isFinishing());
		shadowOf(order).receiveResult(toAddress, Activity.RESULT_OK, null);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "王芳".equals(((TextView) order.findViewById(R.id.confirm_receive_name)).getText().toString());
			}
		}, 5000);
		ListView payments = (ListView) order.findViewById(R.id.confirm_payment_list);
		payments.getAdapter().getView(0, null, payments).findViewById(R.id.confirm_paystryle_goods_xz).performClick();
		order.findViewById(R.id.confirm_submit_bt).performClick();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return order.isFinishing();
			}
		}, 5000);
		assertEquals("支付未完成，订单可在待付款订单中查看", ShadowToast.getTextOfLatestToast());
		assertEquals("118.00", server.Server.store().table("flash_orders").get(0).getAsJsonObject().get("money").getAsString());
		assertEquals(null, cart());
		// back in my account: the unpaid order waits among the orders, the favourite among the favourites
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "1".equals(((TextView) account.findViewById(R.id.shopingcar_waitPay_nmbtx)).getText().toString());
			}
		}, 5000);
		account.findViewById(R.id.shopingcar_ly2).performClick();
		Activity orders = next();
		// back and title in one row
		assertTrue("the bar a row", Screens.laidOut(orders.findViewById(R.id.bt_back))
				&& orders.findViewById(R.id.my_account_titletx).getTop() < orders.findViewById(R.id.bt_back).getBottom());
		String url = shadowOf((android.webkit.WebView) orders.findViewById(R.id.myAccountWebView1)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://m.shop.example/order/list?status=waitpay&email=cart@example.com"));
		JsonObject fav = new JsonObject();
		fav.addProperty("user_id", user);
		fav.addProperty("flash_id", "301");
		fav.addProperty("goods_id", "402");
		server.Server.store().table("flash_favs").add(fav);
		account.findViewById(R.id.my_account_favouriteBt).performClick();
		final ListView favs = (ListView) next().findViewById(R.id.shop_my_account_favourite_list);
		assertTrue("the favourite listed", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return favs.getAdapter() != null && favs.getAdapter().getCount() > 1;
			}
		}, 5000));
	}

	/** A cart item opens in the detail screen, where its count is changed within the stock. */
	@Test
	public void aCartItemIsEditedWithinTheStock() throws Exception {
		putInCart(signUp("edit@example.com", "secret1"));
		Activity cart = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MyAccountShopingCarActivity.class));
		final ListView rows = (ListView) cart.findViewById(R.id.shop_my_account_favourite_list);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return rows.getAdapter() != null;
			}
		}, 5000);
		Screens.settle(300);
		// back above the rows; the total and the check-out in one row under them
		View pay = cart.findViewById(R.id.shopingcar_count_bt);
		assertTrue("the cart shown", Screens.laidOut(cart.findViewById(R.id.bt_back)) && Screens.laidOut(pay)
				&& Screens.laidOut(rows.getChildAt(0)) && pay.getTop() < cart.findViewById(R.id.shopingcar_real_price).getBottom());
		rows.performItemClick(null, 0, 0);
		final Activity detail = next();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return find(detail.getWindow().getDecorView(), null, "粉色") != null;
			}
		}, 5000);
		// pink: 5 in stock, 2 of them in this entry; the count takes whole numbers, as the screen
		// reads it: the point of 0.6 is refused
		TextView count = (TextView) detail.findViewById(R.id.edit_num);
		count.setText("");
		keys(count, "0.6");
		assertEquals("06", count.getText().toString());
		detail.findViewById(R.id.bt_modify).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		((TextView) detail.findViewById(R.id.edit_num)).setText("5");
		detail.findViewById(R.id.bt_modify).performClick();
		Screens.settle(1500);
		assertTrue(ShadowToast.showedToast("修改到购物车成功"));
		assertEquals(5, cart().get("count").getAsInt());
	}

	/** Two pink outfits of the running special in the user's cart. */
	private static void putInCart(String user) {
		JsonObject entry = new JsonObject();
		entry.addProperty("id", "900");
		entry.addProperty("user_id", user);
		entry.addProperty("flash_id", 301);
		entry.addProperty("goods_id", 401);
		entry.addProperty("rule", "1:11");
		entry.addProperty("count", 2);
		server.Server.store().table("flash_carts").add(entry);
	}

	/** The shop home's search finds goods by their name; a category opens its tags and brands. */
	@Test
	public void theShopHomeSearchesAndTheCategoriesOpen() throws Exception {
		Activity home = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), IndexOneActivity.class));
		Screens.settle(1000);
		assertTrue(server.Server.store().calls().contains("shop.index"));
		TextView searchButton = (TextView) home.findViewById(R.id.search_bt);
		assertTrue("the search button and the ads shown", Screens.laidOut(searchButton)
				&& "搜索商品".equals(searchButton.getText().toString()) && Screens.laidOut(home.findViewById(R.id.common_ad_view)));
		searchButton.performClick();
		Activity search = next();
		((TextView) search.findViewById(R.id.search_edit)).setText("奶瓶");
		// close, the field and search in one row
		View field = search.findViewById(R.id.search_edit);
		assertTrue("the search bar a row", Screens.laidOut(field) && Screens.laidOut(search.findViewById(R.id.search_bt))
				&& field.getTop() == search.findViewById(R.id.search_bt).getTop()
				&& field.getTop() == search.findViewById(R.id.bt_search_close).getTop());
		search.findViewById(R.id.search_bt).performClick();
		final Activity result = next();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				android.widget.GridView grid = (android.widget.GridView) result.findViewById(R.id.productgridlist);
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		}, 5000);
		assertEquals(1, ((android.widget.GridView) result.findViewById(R.id.productgridlist)).getAdapter().getCount());
		Screens.settle(300);
		// back and the words searched in one row, the goods under them
		assertTrue("the results shown", Screens.laidOut(result.findViewById(R.id.bt_back))
				&& result.findViewById(R.id.title).getTop() < result.findViewById(R.id.bt_back).getBottom()
				&& Screens.laidOut(((ViewGroup) result.findViewById(R.id.productgridlist)).getChildAt(0)));

		Activity cates = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), IndexTwoActivity.class));
		final ListView list = (ListView) cates.findViewById(R.id.shop_cate_list);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		}, 5000);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity tags = next();
		Screens.settle(1500);
		assertTrue(server.Server.store().calls().contains("shop.childcate"));
		// 返回, 分类 and 品牌 stand in one row above the tags
		View back = tags.findViewById(R.id.bt_back), brand = tags.findViewById(R.id.classify_brand);
		assertTrue("the bar a row", Screens.laidOut(back) && Screens.laidOut(brand) && brand.getTop() < back.getBottom()
				&& Screens.laidOut(((ListView) tags.findViewById(R.id.child_classify_list)).getChildAt(0)));
		// a tag's goods fill the screen under the title
		((ListView) tags.findViewById(R.id.child_classify_list)).performItemClick(null, 0, 0);
		Activity tagged = next();
		final ListView goods = (ListView) tagged.findViewById(R.id.product_list);
		assertTrue("the goods shown", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return goods.getChildCount() > 1 && Screens.laidOut(goods.getChildAt(0));
			}
		}, 5000));
		// back, the title and the filter in one row
		assertTrue("the bar a row", Screens.laidOut(tagged.findViewById(R.id.bt_select))
				&& tagged.findViewById(R.id.bt_select).getTop() == tagged.findViewById(R.id.bt_back).getTop()
				&& tagged.findViewById(R.id.title).getTop() < tagged.findViewById(R.id.bt_back).getBottom());
		// the filter offers the brands of the tag's category; a brand picked narrows the goods
		tagged.findViewById(R.id.bt_select).performClick();
		ListView brands = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.shop_select_list);
		assertEquals(1, brands.getAdapter().getCount());
		assertEquals("小熊", ((ShopBrandItem) brands.getAdapter().getItem(0)).name);
		brands.performItemClick(null, 0, 0);
		assertTrue("the brand's goods only", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return goods.getAdapter().getCount() - goods.getFooterViewsCount() == 1
						&& ((ShopProductItem) goods.getAdapter().getItem(0)).id == 501;
			}
		}, 5000));
	}

	/** Group-buy lists by their type; a shop shows its goods and takes a recommendation. */
	@Test
	public void groupBuyListsAndAShopTakesARecommendation() throws Exception {
		signUp("shops@example.com", "secret1");
		// the group-buy index: each type's cell shows within the page's scroll, and opens its list
		Activity index = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopTuanIndexActivity.class));
		Screens.settle(1500);
		ViewGroup cells = (ViewGroup) index.findViewById(R.id.content);
		assertEquals(3, cells.getChildCount());
		for (int i = 0; i < 3; i++) {
			View cell = cells.getChildAt(i);
			assertTrue("group-buy cell " + i + " shown", Screens.scrolledTo(cell) && Screens.laidOut(cell.findViewById(R.id.img1)));
		}
		cells.getChildAt(0).performClick();
		final Activity tuan = next();
		assertEquals("1", tuan.getIntent().getStringExtra("type"));
		Screens.settle(1500);
		assertTrue(server.Server.store().calls().contains("shop.tuangoulist"));
		View deal = ((ListView) tuan.findViewById(R.id.shop_tuan_list)).getChildAt(0).findViewById(R.id.left_box);
		assertTrue("the group-buy item shown", Screens.laidOut(deal));
		deal.performClick();
		assertEquals(utan.android.melleMex.ShanchangDetail.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		tuan.finish();
		Activity shop = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopDianPuDetailActivity.class)
				.putExtra("shopId", "601"));
		final ListView list = (ListView) shop.findViewById(R.id.shop_tuan_list);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() > 1;
			}
		}, 5000);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tj_btn).performClick();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().table("shop_recommends").size() > 0;
			}
		}, 5000);
		assertEquals(1, server.Server.store().table("shop_recommends").size());
		// the shop is followed, and shown as followed when opened again
		shop.findViewById(R.id.btn_attention).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "关注成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000));
		shop = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopDianPuDetailActivity.class)
				.putExtra("shopId", "601"));
		Screens.settle(1500);
		// the recommending user's picture shows whole under the shop's name
		ViewGroup gallery = (ViewGroup) shop.findViewById(R.id.gallery);
		int[] name = new int[2];
		int[] faces = new int[2];
		shop.findViewById(R.id.txt1).getLocationInWindow(name);
		gallery.getLocationInWindow(faces);
		assertTrue("the recommender shown", Screens.laidOut(gallery.getChildAt(0))
				&& gallery.getChildAt(0).getBottom() <= gallery.getHeight() && faces[1] >= name[1] + shop.findViewById(R.id.txt1).getHeight());
		shop.findViewById(R.id.btn_attention).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return "已添加关注".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000));
	}

	/** The second-hand list opens an item, which its seller marks sold. */
	@Test
	public void aSecondHandItemOpensAndItsSellerMarksItSold() throws Exception {
		String seller = signUp("seller@example.com", "secret1");
		JsonObject item = server.Server.store().find("shop_trades", "id", "5001");
		item.addProperty("user_id", seller);
		Activity market = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopIdleListActivity.class));
		final ListView list = (ListView) market.findViewById(R.id.shop_tuan_list);
		// the items show under the one-row publish button
		assertTrue("the items shown", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return list.getChildCount() > 1 && Screens.laidOut(list.getChildAt(0));
			}
		}, 5000));
		assertEquals("发布闲置", ((TextView) market.findViewById(R.id.fabu_bt)).getText().toString());
		list.performItemClick(null, 0, 0);
		final Activity detail = next();
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains("shop.tradedetail");
			}
		}, 5000);
		Screens.settle(500);
		detail.findViewById(R.id.bt_select).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(1000);
		assertEquals(1, item.get("soldout").getAsInt());
		assertEquals("设置完成", ShadowToast.getTextOfLatestToast());
	}

	/** A buyer favourites an item and takes it back, likes it, comments, then asks its seller to sell it. */
	@Test
	public void aBuyerAsksTheSellerForAFavouritedItem() throws Exception {
		String buyer = signUp("buyer@example.com", "secret1");
		Activity detail = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopProductDetailActivity.class)
				.putExtra("com.sylalin.app.intent.extra.skillid", 5001));
		Screens.settle(1500);
		// the item's pictures show in the list above the action bars; "I want it" has its word
		ListView item = (ListView) detail.findViewById(R.id.list_comment);
		int pictures = item.findViewById(R.id.common_ad_view).getHeight();
		assertTrue("the item shown", Screens.laidOut(item) && pictures > 0 && item.getHeight() >= pictures);
		assertEquals("the item's own comments only", 0, item.getAdapter().getCount() - item.getHeaderViewsCount() - item.getFooterViewsCount());
		TextView want = (TextView) detail.findViewById(R.id.shop_buy);
		assertTrue("I want it shown", Screens.laidOut(want) && "我想要".equals(want.getText().toString()));
		detail.findViewById(R.id.shoucang).performClick();
		Screens.settle(1000);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.shoucang).performClick();
		Screens.settle(1000);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.Server.store().rows("favorites", "userid", buyer).size());
		detail.findViewById(R.id.xihuan).performClick();
		Screens.settle(1000);
		assertEquals("添加喜欢成功", ShadowToast.getTextOfLatestToast());
		// a comment with a picture from the album: the picture is uploaded first and goes with the comment
		detail.findViewById(R.id.pinglun).performClick();
		pickFromAlbum(detail, R.id.share_pic_box, "stroller.png");
		assertTrue("the comment box shown", Screens.laidOut(detail.findViewById(R.id.fabu_edit))
				&& Screens.laidOut(detail.findViewById(R.id.fabu_bt)) && Screens.laidOut(detail.findViewById(R.id.share_pic_box)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.share_pic).getVisibility());
		assertTrue("the picture uploaded", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().table("uploads").size() > 0;
			}
		}, 5000));
		((TextView) detail.findViewById(R.id.fabu_edit)).setText("还在吗？");
		detail.findViewById(R.id.fabu_bt).performClick();
		Screens.settle(1500);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		JsonObject post = server.Server.store().find("posts", "userid", buyer);
		assertEquals("还在吗？", post.get("content").getAsString());
		assertEquals(server.Server.store().table("uploads").get(0).getAsJsonObject().get("url").getAsString(),
				post.get("pic").getAsString());
		// the comment is the item's, listed when it opens again, and on no square thread
		ListView again = (ListView) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopProductDetailActivity.class)
				.putExtra("com.sylalin.app.intent.extra.skillid", 5001)).findViewById(R.id.list_comment);
		Screens.settle(1500);
		assertEquals(1, again.getAdapter().getCount() - again.getHeaderViewsCount() - again.getFooterViewsCount());
		assertEquals(2, server.Server.store().rows("posts", "thread_id", "9001").size());
		detail.findViewById(R.id.shop_buy).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(1500);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		JsonObject said = server.Server.store().find("chat_messages", "from", buyer);
		assertEquals(said.get("chat").getAsInt(), chat.getIntExtra("msg_id", 0));
		assertEquals("1002", server.Server.store().find("chats", "id", said.get("chat").getAsString()).get("b").getAsString());
		// a reply to that comment, then a comment to nobody; then one that can't be sent
		Activity second = (Activity) again.getContext();
		again.performItemClick(null, again.getHeaderViewsCount(), 0);
		second.findViewById(R.id.fabu_bt).performClick();
		Screens.settle(1500);
		((TextView) second.findViewById(R.id.fabu_edit)).setText("包邮吗？");
		second.findViewById(R.id.fabu_bt).performClick();
		Screens.settle(1500);
		assertNotNull(server.Server.store().find("posts", "reply_post_id", post.get("id").getAsString()));
		assertEquals(0, server.Server.store().find("posts", "content", "包邮吗？").get("reply_post_id").getAsInt());
		server.Server.stop();
		((TextView) second.findViewById(R.id.fabu_edit)).setText("还在吗？");
		second.findViewById(R.id.fabu_bt).performClick();
		Screens.settle(1500);
		assertEquals("网络连接失败!", ShadowToast.getTextOfLatestToast());
	}

	/** A photo of the phone's, picked through the album choice of the screen's picture button. */
	private static void pickFromAlbum(Activity screen, int button, String name) throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		screen.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screens.settle(500);
		shadowOf(screen).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
	}

	/** The publish form asks for a price first; an item with price, condition and photo joins the market. */
	@Test
	public void aSecondHandItemIsPublishedWithItsPriceConditionAndPhoto() throws Exception {
		signUp("publisher@example.com", "secret1");
		Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopIdleListActivity.class)).findViewById(R.id.fabu_bt).performClick();
		Activity form = next();
		form.findViewById(R.id.bt_fabu).performClick();
		assertEquals("请选择或填写价格", ShadowToast.getTextOfLatestToast());
		// the price takes whole yuan, as the form reads it: the point of 12.5 is refused
		TextView price = (TextView) form.findViewById(R.id.edit_price);
		keys(price, "12.5");
		assertEquals("125", price.getText().toString());
		// a price too long to read is refused as no price, and the form stays
		price.setText("99999999999");
		ShadowToast.reset();
		form.findViewById(R.id.bt_fabu).performClick();
		assertEquals("请选择或填写价格", ShadowToast.getTextOfLatestToast());
		price.setText("150");
		// the presets and conditions say what the form makes of them; one condition is chosen
		RadioButton nine = (RadioButton) form.findViewById(R.id.radiobutton_new2);
		assertTrue("the form shown", Screens.laidOut(nine) && Screens.laidOut(form.findViewById(R.id.goods_pic))
				&& "9成新".equals(nine.getText().toString())
				&& "10元".equals(((TextView) form.findViewById(R.id.radiobutton2)).getText().toString()));
		form.findViewById(R.id.radiobutton_new1).performClick();
		nine.performClick();
		((TextView) form.findViewById(R.id.edit_original_price)).setText("600");
		((TextView) form.findViewById(R.id.content_text)).setText("宝宝安全座椅");
		pickFromAlbum(form, R.id.goods_pic, "seat.png");
		form.findViewById(R.id.bt_city).performClick();
		shadowOf(form).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("cityName", "北京"));
		form.findViewById(R.id.bt_fabu).performClick();
		Screens.settle(2000);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Activity market = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopIdleListActivity.class));
		final ListView list = (ListView) market.findViewById(R.id.shop_tuan_list);
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 3;
			}
		}, 5000);
		ShopProductItem item = (ShopProductItem) list.getAdapter().getItem(2);
		assertEquals("150 9 北京", item.price + " " + item.level + " " + item.city);
		assertTrue(item.minpic, item.minpic.startsWith("http"));
	}

	/** A shop web page carries the user's sign-in; the guide, once tapped, is marked read. */
	@Test
	public void theWebPageSignsInAndTheGuideIsReadOnce() throws Exception {
		String user = signUp("web@example.com", "secret1");
		Activity web = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopWebActivity.class)
				.putExtra("title", "店铺首页").putExtra("httpUrl", "http://m.shop.example/shop/601"));
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://m.shop.example/shop/601?") && url.contains("user_id=" + user)
				&& url.contains("code=yuying"));
		Activity guide = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopFlashGuideActivity.class));
		utan.android.melleMex.BaseAction records = new utan.android.melleMex.BaseAction();
		assertTrue(!records.getReadRecord(guide, utan.android.melleMex.BaseAction.readRecord_type_shop_guied));
		guide.findViewById(R.id.main).performClick();
		assertTrue(records.getReadRecord(guide, utan.android.melleMex.BaseAction.readRecord_type_shop_guied));
		assertTrue(guide.isFinishing());
	}

	/** The empty cart's button goes back to Loft, which shows the mall tab that tabIndex names. */
	@Test
	public void tabIndexFromTheShopPicksLoftsMallTab() throws Exception {
		Activity none = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MyAccountItemsNoneActivity.class));
		// both buttons in one row
		assertTrue("the bar a row", Screens.laidOut(none.findViewById(R.id.buttonB))
				&& Screens.laidOut(none.findViewById(R.id.kbt_back))
				&& none.findViewById(R.id.buttonB).getTop() == none.findViewById(R.id.kbt_back).getTop());
		none.findViewById(R.id.buttonB).performClick();
		Intent loft = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Loft.class.getName(), loft.getComponent().getClassName());
		Screens.launch(loft);
		boolean mall = false;
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			mall |= next.getComponent() != null && next.getComponent().getClassName().endsWith("BroswerActivity");
		}
		assertTrue("the mall tab opened", mall);
	}

	/** The product picture pager, which no screen hosts yet, shows each ad's picture on its page. */
	@Test
	public void theDetailPicturePagerShowsTheAdPictures() throws Exception {
		File picture = File.createTempFile("adpic", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(123, 45, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
		Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		utan.android.melleMex.shop.view.ShopDetailPicView pics = new utan.android.melleMex.shop.view.ShopDetailPicView(host, null);
		final android.support.v4.view.ViewPager pager = new android.support.v4.view.ViewPager(host);
		pager.setId(R.id.viewpager);
		pics.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int id : new int[] { R.id.left_btn, R.id.right_btn, R.id.images_box_i }) {
			android.widget.LinearLayout part = new android.widget.LinearLayout(host);
			part.setId(id);
			pics.addView(part);
		}
		host.setContentView(pics, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
		utan.android.melleMex.todayAdvise.vo.Ad ad = new utan.android.melleMex.todayAdvise.vo.Ad();
		ad.picUrl = Uri.fromFile(picture).toString();
		pics.setData(java.util.Arrays.asList(ad, ad));
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				android.graphics.drawable.Drawable page = pager.getChildCount() == 0 ? null
						: ((android.widget.ImageView) pager.getChildAt(0)).getDrawable();
				return page instanceof android.graphics.drawable.BitmapDrawable
						&& ((android.graphics.drawable.BitmapDrawable) page).getBitmap().getWidth() == 123;
			}
		}, 5000));
	}
}
