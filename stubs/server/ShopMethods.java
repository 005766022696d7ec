/*
 * Part of the server stand-in (see Server): the flash-sale shop. The specials and their goods come
 * from the tables "flash_sales" and "flash_goods" (stock per "ruleId:optionId" key); each user's
 * reminders, likes, favourites, cart, addresses and orders are kept in tables of their own. An
 * order is made by flashshop.cfmorder and stays unpaid: the Alipay stand-in pays nothing.
 * The shop home, categories, search, group-buy and shops read the tables "shop_boards",
 * "shop_cates", "shop_products" and "shop_shops". The second-hand market reads "shop_trades", to
 * which Bang.newthread adds a published item (trade); its "I want to buy" message to the seller
 * (message.autosend) is here too (its un-favourite, Bang.unfavthread, is UserMethods').
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopMethods {
	static void register() {
		Server.add("flashshop.index", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonArray list = new JsonArray();
				for (JsonObject sale : page(Server.store().rows("flash_sales", "type", c.get("type", "0")), c)) {
					JsonObject o = sale.deepCopy();
					String remind = "";
					if (sale.get("upcoming").getAsBoolean()) {
						remind = u != null && mine("flash_reminds", u, "id", sale.get("id").getAsString()) != null ? "1" : "0";
					}
					o.addProperty("remind", remind);
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("flashshop.remind", toggle("flash_reminds", true));
		Server.add("flashshop.cancelremind", toggle("flash_reminds", false));
		Server.add("flashshop.loveflash", toggle("flash_loves", true));
		Server.add("flashshop.flashgoods", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject sale = Server.store().find("flash_sales", "id", c.get("id", ""));
				if (sale == null) {
					return Reply.fail(1, "专场不存在");
				}
				JsonObject u = c.user();
				JsonObject data = new JsonObject();
				data.add("id", sale.get("id"));
				data.add("name", sale.get("flash_name"));
				data.add("left_time", sale.get("left_time"));
				data.add("pic", sale.get("pic_url"));
				data.addProperty("love", u != null && mine("flash_loves", u, "id", c.get("id")) != null ? "1" : "0");
				data.addProperty("cart_cnt", String.valueOf(cartCount(u)));
				JsonObject share = new JsonObject();
				share.add("content", sale.get("flash_name"));
				share.addProperty("link", "http://m.shop.example/flash/" + c.get("id"));
				share.add("pic", sale.get("pic_url"));
				data.add("share_content", share);
				JsonObject next = Server.store().find("flash_sales", "id", sale.get("next").getAsString());
				if (next != null) {
					JsonObject topic = new JsonObject();
					topic.add("id", next.get("id"));
					topic.add("name", next.get("flash_name"));
					data.add("next_topic", topic);
				}
				JsonArray list = new JsonArray();
				for (JsonObject g : page(Server.store().rows("flash_goods", "flash_id", c.get("id")), c)) {
					JsonObject o = new JsonObject();
					o.add("goods_id", g.get("goods_id"));
					o.addProperty("sell", stock(g, null) > 0 ? 1 : 0);
					o.add("price", g.get("price"));
					o.add("origin_price", g.get("origin_price"));
					o.add("pic", g.get("pic"));
					o.add("name", g.get("name"));
					list.add(o);
				}
				data.add("list", list);
				return Reply.ok(data);
			}
		});
		Server.add("flashshop.goodsinfo", new Handler() {
			public JsonElement answer(Call c) {
				// a push names the special alone (goods_id 0): its first goods is shown
				JsonObject g = "0".equals(c.get("goods_id", "0")) ? Server.store().find("flash_goods", "flash_id", c.get("flash_id", ""))
						: goods(c.get("flash_id"), c.get("goods_id"));
				if (g == null) {
					return Reply.fail(1, "商品不存在");
				}
				JsonObject u = c.user();
				JsonObject data = info(g, u);
				data.addProperty("fav", u != null && fav(u, c.get("flash_id"), c.get("goods_id")) != null ? 1 : 0);
				return Reply.ok(data);
			}
		});
		Server.add("flashshop.cartinfo", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject cart = mine("flash_carts", u, "id", c.get("id", ""));
				if (cart == null) {
					return Reply.fail(1, "购物车里没有这件商品");
				}
				JsonObject data = info(goods(cart.get("flash_id").getAsString(), cart.get("goods_id").getAsString()), u);
				data.add("id", cart.get("id"));
				data.add("c_rules", cart.get("rule"));
				data.add("c_count", cart.get("count"));
				return Reply.ok(data);
			}
		});
		Server.add("flashshop.addcart", new Handler() {
			public JsonElement answer(Call c) {
				Object cart = addCart(c);
				return cart instanceof JsonObject ? Reply.envelope(0, "已加入购物车", new JsonObject()) : Reply.fail(1, (String) cart);
			}
		});
		Server.add("flashshop.buy", new Handler() {
			public JsonElement answer(Call c) {
				Object cart = addCart(c);
				if (!(cart instanceof JsonObject)) {
					return Reply.fail(1, (String) cart);
				}
				// status 1: the order is confirmed at once, for this cart entry alone
				JsonObject data = new JsonObject();
				data.addProperty("status", 1);
				data.add("cart_id", ((JsonObject) cart).get("id"));
				return Reply.ok(data);
			}
		});
		Server.add("flashshop.updatecartinfo", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject cart = mine("flash_carts", u, "id", c.get("id", ""));
				int count = c.getInt("count", 0);
				if (cart == null) {
					return Reply.fail(1, "购物车里没有这件商品");
				}
				JsonObject g = goods(cart.get("flash_id").getAsString(), cart.get("goods_id").getAsString());
				// the entry's own count is free again for its new rule and count
				int held = cart.get("rule").getAsString().equals(c.get("rule", "")) ? cart.get("count").getAsInt() : 0;
				if (!g.getAsJsonObject("stock").has(c.get("rule", "")) || count < 1 || count > stock(g, c.get("rule")) + held) {
					return Reply.fail(1, "库存不足");
				}
				cart.addProperty("rule", c.get("rule", ""));
				cart.addProperty("count", count);
				return Reply.envelope(0, "修改成功", new JsonObject());
			}
		});
		Server.add("flashshop.cartcount", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject data = new JsonObject();
				data.addProperty("count", cartCount(c.user()));
				return Reply.ok(data);
			}
		});
		Server.add("flashshop.favgoods", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				if (fav(u, c.get("flash_id"), c.get("goods_id")) == null) {
					JsonObject f = new JsonObject();
					f.add("user_id", u.get("userid"));
					f.addProperty("flash_id", c.get("flash_id"));
					f.addProperty("goods_id", c.get("goods_id"));
					Server.store().table("flash_favs").add(f);
				}
				return Reply.envelope(0, "收藏成功", new JsonObject());
			}
		});
		Server.add("flashshop.cancelgoodsfav", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				Server.store().table("flash_favs").remove(fav(u, c.get("flash_id"), c.get("goods_id")));
				return Reply.envelope(0, "已取消收藏", new JsonObject());
			}
		});
		Server.add("flashshop.goodsfav", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonArray list = new JsonArray();
				for (JsonObject f : page(Server.store().rows("flash_favs", "user_id", u.get("userid").getAsString()), c)) {
					JsonObject g = goods(f.get("flash_id").getAsString(), f.get("goods_id").getAsString());
					JsonObject o = new JsonObject();
					o.add("flash_id", f.get("flash_id"));
					o.add("goods_id", f.get("goods_id"));
					o.add("price", g.get("price"));
					o.add("name", g.get("name"));
					o.add("pic", g.get("pic"));
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("flashshop.account", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String id = u.get("userid").getAsString();
				JsonObject data = new JsonObject();
				data.addProperty("wait_pay_cnt", String.valueOf(Server.store().rows("flash_orders", "user_id", id).size()));
				data.addProperty("wait_confirm_cnt", "0");
				data.addProperty("finish_cnt", "0");
				data.addProperty("cart_cnt", String.valueOf(cartCount(u)));
				data.addProperty("wait_pay_url", "http://m.shop.example/order/list?status=waitpay");
				data.addProperty("wait_confirm_url", "http://m.shop.example/order/list?status=waitconfirm");
				data.addProperty("finish_url", "http://m.shop.example/order/list?status=finish");
				data.addProperty("address_url", "http://m.shop.example/address/addressadd");
				JsonObject address = Server.store().find("flash_addresses", "user_id", id);
				data.addProperty("address_id", address == null ? "0" : address.get("id").getAsString());
				return Reply.ok(data);
			}
		});
		Server.add("flashshop.Cartlist", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonArray list = new JsonArray();
				for (JsonObject cart : Server.store().rows("flash_carts", "user_id", u.get("userid").getAsString())) {
					JsonObject g = goods(cart.get("flash_id").getAsString(), cart.get("goods_id").getAsString());
					JsonObject sale = Server.store().find("flash_sales", "id", cart.get("flash_id").getAsString());
					int count = cart.get("count").getAsInt();
					JsonObject o = new JsonObject();
					o.add("id", cart.get("id"));
					o.add("goods_id", cart.get("goods_id"));
					o.add("goods_name", g.get("name"));
					o.add("flash_id", cart.get("flash_id"));
					o.add("end_time", sale.get("end_time"));
					o.add("market_price", g.get("origin_price"));
					o.add("real_price", g.get("price"));
					o.addProperty("count", String.valueOf(count));
					o.addProperty("total_price", money(g.get("price").getAsDouble() * count));
					o.addProperty("rules_value", ruleNames(g, cart.get("rule").getAsString()));
					o.add("goods_thumb", g.get("pic"));
					o.add("expert", g.get("attr"));
					// the cart row shows "rule": the names of the colour and size picked
					o.addProperty("rule", ruleNames(g, cart.get("rule").getAsString()));
					list.add(o);
				}
				JsonObject data = new JsonObject();
				data.addProperty("purchase_url", "http://m.shop.example/purchase");
				data.add("list", list);
				return Reply.ok(data);
			}
		});
		Server.add("flashshop.delcart", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject cart = mine("flash_carts", u, "id", c.get("id", ""));
				if (cart == null) {
					return Reply.fail(1, "购物车里没有这件商品");
				}
				Server.store().table("flash_carts").remove(cart);
				return Reply.envelope(0, "删除成功", new JsonObject());
			}
		});
		Server.add("flashshop.checkcartstock", new Handler() {
			public JsonElement answer(Call c) {
				Object carts = carts(c);
				return carts instanceof String ? Reply.fail(1, (String) carts) : Reply.envelope(0, "库存充足", new JsonObject());
			}
		});
		Server.add("flashshop.preorder", new Handler() {
			public JsonElement answer(Call c) {
				Object carts = carts(c);
				if (carts instanceof String) {
					return Reply.fail(1, (String) carts);
				}
				double total = 0;
				int count = 0;
				JsonArray goods = new JsonArray();
				for (Object o : (List<?>) carts) {
					JsonObject cart = (JsonObject) o;
					JsonObject g = goods(cart.get("flash_id").getAsString(), cart.get("goods_id").getAsString());
					int n = cart.get("count").getAsInt();
					total += g.get("price").getAsDouble() * n;
					count += n;
					JsonObject item = new JsonObject();
					item.add("cart_id", cart.get("id"));
					item.add("name", g.get("name"));
					item.add("price", g.get("price"));
					item.addProperty("count", String.valueOf(n));
					item.addProperty("rules", ruleNames(g, cart.get("rule").getAsString()));
					item.add("expert", g.get("attr"));
					item.add("thumb", g.get("pic"));
					goods.add(item);
				}
				JsonObject data = new JsonObject();
				data.addProperty("total_price", money(total));
				data.addProperty("total_count", String.valueOf(count));
				data.addProperty("ship_price", "0.00");
				JsonObject address = Server.store().find("flash_addresses", "user_id", c.user().get("userid").getAsString());
				if (address != null) {
					data.add("address", address);
				}
				data.add("goods_list", goods);
				JsonArray payment = new JsonArray();
				JsonObject alipay = new JsonObject();
				alipay.addProperty("id", "1");
				alipay.addProperty("name", "支付宝");
				payment.add(alipay);
				data.add("payment", payment);
				return Reply.ok(data);
			}
		});
		Server.add("flashshop.cfmorder", new Handler() {
			public JsonElement answer(Call c) {
				Object carts = carts(c);
				if (carts instanceof String) {
					return Reply.fail(-1, (String) carts);
				}
				JsonObject u = c.user();
				if (mine("flash_addresses", u, "id", c.get("address_id", "")) == null) {
					return Reply.fail(-1, "请填写收货地址");
				}
				if (!"1".equals(c.get("pid"))) {
					return Reply.fail(-1, "请选择支付方式");
				}
				double total = 0;
				for (Object o : (List<?>) carts) {
					JsonObject cart = (JsonObject) o;
					JsonObject g = goods(cart.get("flash_id").getAsString(), cart.get("goods_id").getAsString());
					total += g.get("price").getAsDouble() * cart.get("count").getAsInt();
					Server.store().table("flash_carts").remove(cart);
				}
				JsonObject order = new JsonObject();
				order.addProperty("order_id", String.valueOf(Server.store().nextId()));
				order.add("user_id", u.get("userid"));
				order.addProperty("money", money(total));
				order.addProperty("status", "0");
				Server.store().table("flash_orders").add(order);
				JsonObject data = new JsonObject();
				data.addProperty("status", "0");
				data.add("order_id", order.get("order_id"));
				data.add("money", order.get("money"));
				data.addProperty("notify_url", "http://m.shop.example/alipay/notify");
				data.addProperty("orderconfirm_url", "http://m.shop.example/order/" + order.get("order_id").getAsString());
				return Reply.ok(data);
			}
		});
		Handler address = new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				if (c.get("name", "").length() == 0 || c.get("tel", "").length() == 0 || c.get("address", "").length() == 0) {
					return Reply.fail(1, "请填写收货人、电话和地址");
				}
				JsonObject a = mine("flash_addresses", u, "id", c.get("id", ""));
				if (a == null) {
					a = new JsonObject();
					a.addProperty("id", String.valueOf(Server.store().nextId()));
					a.add("user_id", u.get("userid"));
					Server.store().table("flash_addresses").add(a);
				}
				a.addProperty("receive_name", c.get("name"));
				a.addProperty("telphone", c.get("tel"));
				a.addProperty("address", c.get("address"));
				a.addProperty("zip", c.get("zip", ""));
				a.addProperty("local_pro_id", c.get("pro_id", "0"));
				a.addProperty("local_city_id", c.get("city_id", "0"));
				return Reply.envelope(0, "保存成功", new JsonObject());
			}
		};
		Server.add("flashshop.addaddress", address);
		Server.add("flashshop.updateaddress", address);
		Server.add("flashshop.addressinfo", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonObject a = u == null ? null : mine("flash_addresses", u, "id", c.get("id", ""));
				return a == null ? Reply.fail(1, "地址不存在") : Reply.ok(a);
			}
		});
		registerShop();
		registerTrade();
	}

	static void registerShop() {
		Server.add("shop.index", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonObject p : Server.store().rows("shop_products", "hot", "true")) {
					list.add(product(p));
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				data.add("board", Server.store().table("shop_boards"));
				return Reply.ok(data);
			}
		});
		Server.add("shop.shopcate", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray cates = new JsonArray();
				for (JsonElement e : Server.store().table("shop_cates")) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					o.remove("tags");
					o.remove("brands");
					cates.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("cate_list", cates);
				data.add("board_list", Server.store().table("shop_boards"));
				return Reply.ok(data);
			}
		});
		Server.add("shop.childcate", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject cate = Server.store().find("shop_cates", "id", c.get("cid", ""));
				if (cate == null) {
					return Reply.fail(1, "分类不存在");
				}
				JsonObject data = new JsonObject();
				data.addProperty("parent", cate.get("id").getAsInt());
				data.add("brand_list", cate.get("brands"));
				data.add("tag_list", cate.get("tags"));
				return Reply.ok(data);
			}
		});
		Handler products = new Handler() {
			public JsonElement answer(Call c) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonElement e : Server.store().table("shop_products")) {
					JsonObject p = e.getAsJsonObject();
					if (same(p, "cid", c.get("cid")) && same(p, "tid", c.get("tid")) && same(p, "bid", c.get("bid"))) {
						rows.add(p);
					}
				}
				JsonArray list = new JsonArray();
				for (JsonObject p : page(rows, c)) {
					list.add(product(p));
				}
				JsonObject data = new JsonObject();
				JsonObject cate = Server.store().find("shop_cates", "id", c.get("cid", ""));
				String tid = c.get("tid", "");
				if (cate == null && tid.length() > 0) {
					cate = cateOfTag(tid);
				}
				// a brand picked in the filter is asked for under the parent: the tag, else the category
				data.addProperty("parent", tid.length() > 0 ? c.getInt("tid", 0) : cate == null ? 0 : cate.get("id").getAsInt());
				data.addProperty("show_brand", cate == null ? 0 : 1);
				data.addProperty("page", c.getInt("page", 1));
				data.add("brand_list", cate == null ? new JsonArray() : cate.get("brands"));
				data.add("product_list", list);
				return Reply.ok(data);
			}
		};
		Server.add("shop.cateproduct", products);
		Server.add("shop.brandproduct", products);
		Server.add("Skill.price", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray skills = new JsonArray();
				for (JsonElement e : Server.store().table("shop_products")) {
					JsonObject p = e.getAsJsonObject();
					if (p.get("title").getAsString().contains(c.get("tag", ""))) {
						JsonObject o = product(p);
						o.add("minipic", p.get("minpic"));
						o.add("pic", new JsonArray());
						skills.add(o);
					}
				}
				JsonObject data = new JsonObject();
				data.add("skills", skills);
				return Reply.ok(data);
			}
		});
		Server.add("shop.tuangou", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray groups = new JsonArray();
				for (String type : new String[] { "1", "2", "3" }) {
					JsonArray list = new JsonArray();
					for (JsonObject p : Server.store().rows("shop_products", "tuan", type)) {
						list.add(tuan(p));
					}
					groups.add(list);
				}
				return Reply.ok(groups);
			}
		});
		Server.add("shop.tuangoulist", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonObject p : page(Server.store().rows("shop_products", "tuan", c.get("type", "")), c)) {
					list.add(tuan(p));
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return Reply.ok(data);
			}
		});
		Server.add("shop.dianpu", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray groups = new JsonArray();
				for (JsonElement e : Server.store().table("shop_cates")) {
					JsonObject cate = new JsonObject();
					cate.add("id", e.getAsJsonObject().get("id"));
					cate.add("name", e.getAsJsonObject().get("name"));
					JsonObject group = new JsonObject();
					group.add("cate", cate);
					group.add("list", shops(cate.get("id").getAsString()));
					groups.add(group);
				}
				return Reply.ok(groups);
			}
		});
		Server.add("shop.dianpucate", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject list = new JsonObject();
				list.add("shop", shops(c.get("cid", "")));
				JsonObject data = new JsonObject();
				data.add("list", list);
				return Reply.ok(data);
			}
		});
		Server.add("shop.dianpudetail", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject shop = Server.store().find("shop_shops", "id", c.get("id", ""));
				if (shop == null) {
					return Reply.fail(1, "店铺不存在");
				}
				JsonObject data = shop(shop);
				data.add("channel", shop.get("channel"));
				JsonArray mama = new JsonArray();
				for (JsonObject r : Server.store().rows("shop_recommends", "id", shop.get("id").getAsString())) {
					mama.add(r.get("user"));
				}
				data.add("mama", mama);
				return Reply.ok(data);
			}
		});
		Server.add("shop.dianpuproduct", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonObject p : page(Server.store().rows("shop_products", "shop_id", c.get("id", "")), c)) {
					list.add(product(p));
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return Reply.ok(data);
			}
		});
		Server.add("shop.rmddianpu", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				if (mine("shop_recommends", u, "id", c.get("id", "")) != null) {
					return Reply.fail(1, "已经推荐过了");
				}
				JsonObject user = new JsonObject();
				user.add("user_id", u.get("userid"));
				user.addProperty("avatar", u.has("avatar") ? u.get("avatar").getAsString() : "");
				JsonObject r = new JsonObject();
				r.add("user_id", u.get("userid"));
				r.addProperty("id", c.get("id", ""));
				r.add("user", user);
				Server.store().table("shop_recommends").add(r);
				return Reply.ok(user);
			}
		});
	}

	/** A second-hand item's first picture, or null. */
	static JsonElement cover(JsonObject trade) {
		return trade.getAsJsonArray("pics").size() == 0 ? null : trade.getAsJsonArray("pics").get(0);
	}

	/** The second-hand market: items of "shop_trades", each with its thread for comments. */
	static void registerTrade() {
		Server.add("shop.tradelist", new Handler() {
			public JsonElement answer(Call c) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				String type = c.get("type", "5");
				for (JsonElement e : Server.store().table("shop_trades")) {
					JsonObject t = e.getAsJsonObject();
					// 4 (the first tab) and 5 (before any tab) list them all
					if (type.equals("4") || type.equals("5") || t.get("type").getAsString().equals(type)) {
						rows.add(t);
					}
				}
				JsonArray list = new JsonArray();
				for (JsonObject t : page(rows, c)) {
					JsonObject o = new JsonObject();
					o.add("id", t.get("id"));
					o.add("title", t.get("title"));
					o.add("minpic", cover(t));
					o.add("price", t.get("price"));
					o.add("origin_price", t.get("origin_price"));
					o.add("level", t.get("new_level"));
					o.add("city", t.get("city"));
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("shop.tradedetail", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject t = Server.store().find("shop_trades", "id", c.get("skill_id", ""));
				if (t == null) {
					return Reply.fail(1, "宝贝不存在");
				}
				JsonObject data = t.deepCopy();
				data.remove("type");
				JsonArray comments = new JsonArray();
				for (JsonObject p : Server.store().rows("posts", "thread_id", t.get("thread_id").getAsString())) {
					JsonObject o = new JsonObject();
					o.add("id", p.get("id"));
					o.add("user_id", p.get("userid"));
					o.add("content", p.get("content"));
					o.addProperty("h_created", "刚刚");
					o.add("user", person(p.get("userid").getAsString()));
					comments.add(o);
				}
				data.addProperty("comment_cnt", comments.size());
				data.add("comments", comments);
				data.add("user", person(t.get("user_id").getAsString()));
				JsonObject u = c.user();
				String thread = t.get("thread_id").getAsString();
				data.addProperty("isfav", u != null && UserMethods.marked("favorites", UserMethods.id(u), "thread", thread) ? 1 : 0);
				data.addProperty("islove", u != null && UserMethods.marked("loves", UserMethods.id(u), "thread", thread) ? 1 : 0);
				data.addProperty("isshare", 0);
				data.addProperty("url", "http://m.shop.example/trade/" + t.get("id").getAsString());
				return Reply.ok(data);
			}
		});
		Server.add("shop.soldout", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonObject t = Server.store().find("shop_trades", "id", c.get("skill_id", ""));
				if (u == null) {
					return Reply.notLoggedIn();
				}
				if (t == null || !t.get("user_id").getAsString().equals(u.get("userid").getAsString())) {
					return Reply.fail(1, "只有卖家可以设置售出");
				}
				t.addProperty("soldout", 1);
				return Reply.ok();
			}
		});
		// "I want to buy" (type 1, id of the item): a message to its seller, in their conversation
		Server.add("message.autosend", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonObject t = Server.store().find("shop_trades", "id", c.get("id", ""));
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String me = UserMethods.id(u);
				if (t == null || t.get("user_id").getAsString().equals(me)) {
					return Reply.fail(1, "宝贝不存在");
				}
				String seller = t.get("user_id").getAsString();
				JsonObject chat = MessageMethods.openChat(me, seller);
				MessageMethods.say(chat, me, "我想购买你的宝贝：" + t.get("title").getAsString(), null);
				JsonObject data = new JsonObject();
				data.add("thread_id", chat.get("id"));
				return Reply.ok(data);
			}
		});
	}

	/** A second-hand item (datatag 16) that Bang.newthread published as thread t, for the market. */
	static void trade(Call c, JsonObject u, JsonObject t, List<String> pics) {
		JsonObject row = new JsonObject();
		row.addProperty("id", String.valueOf(Server.store().nextId()));
		row.addProperty("thread_id", t.get("id").getAsString());
		row.add("user_id", u.get("userid"));
		// the form names no kind, so the item is listed under all kinds only
		row.addProperty("type", "");
		row.addProperty("title", c.get("thread[content]", "").trim());
		row.addProperty("detail", c.get("thread[content]", "").trim());
		row.addProperty("price", c.get("thread[price]", "0"));
		row.addProperty("origin_price", c.get("thread[origin_price]", "0"));
		row.addProperty("new_level", c.get("thread[new_level]", ""));
		row.addProperty("city", c.get("thread[submit_city]", ""));
		row.addProperty("soldout", 0);
		row.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		JsonArray list = new JsonArray();
		for (String pic : pics) {
			list.add(pic);
		}
		row.add("pics", list);
		Server.store().table("shop_trades").add(row);
	}

	/** The user as the item and its comments show them. */
	private static JsonObject person(String userid) {
		JsonObject u = Server.store().user(userid);
		JsonObject o = new JsonObject();
		for (String key : new String[] { "realname", "avatar", "honor", "babytime", "vip" }) {
			o.addProperty(key, u != null && u.has(key) ? u.get(key).getAsString() : "");
		}
		o.addProperty("attest", 0);
		return o;
	}

	/** The category that holds the tag, or null. */
	private static JsonObject cateOfTag(String tid) {
		for (JsonElement e : Server.store().table("shop_cates")) {
			for (JsonElement tag : e.getAsJsonObject().getAsJsonArray("tags")) {
				if (tag.getAsJsonObject().get("id").getAsString().equals(tid)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Whether the product's key has the value asked for; no value (or -1) asks for any. */
	private static boolean same(JsonObject p, String key, String value) {
		return value == null || value.length() == 0 || value.equals("-1") || value.equals("0")
				|| p.get(key).getAsString().equals(value);
	}

	private static JsonObject product(JsonObject p) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "id", "title", "minpic", "price", "hot_cnt" }) {
			o.add(key, p.get(key));
		}
		return o;
	}

	private static JsonObject tuan(JsonObject p) {
		JsonObject o = product(p);
		o.remove("hot_cnt");
		o.add("time", p.get("time"));
		return o;
	}

	private static JsonArray shops(String cid) {
		JsonArray list = new JsonArray();
		for (JsonObject shop : Server.store().rows("shop_shops", "cid", cid)) {
			list.add(shop(shop));
		}
		return list;
	}

	private static JsonObject shop(JsonObject shop) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "id", "name", "intro", "evaluate", "avatar" }) {
			o.add(key, shop.get(key));
		}
		o.addProperty("recommend", String.valueOf(Server.store().rows("shop_recommends", "id", shop.get("id").getAsString()).size()));
		o.add("user_id", shop.get("user_id"));
		JsonArray products = new JsonArray();
		for (JsonObject p : Server.store().rows("shop_products", "shop_id", shop.get("id").getAsString())) {
			products.add(product(p));
		}
		o.add("products", products);
		return o;
	}

	/** Rows of the page that page and page_size ask for (page 1 first). */
	private static List<JsonObject> page(List<JsonObject> rows, Call c) {
		int size = c.getInt("page_size", 10);
		int from = (c.getInt("page", 1) - 1) * size;
		return rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + size, rows.size()));
	}

	/** The user's row of the table whose key has the value, or null. */
	private static JsonObject mine(String table, JsonObject u, String key, String value) {
		for (JsonObject row : Server.store().rows(table, "user_id", u.get("userid").getAsString())) {
			if (row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** Adds (on) or removes (off) the user's mark on the special "id". */
	private static Handler toggle(final String table, final boolean on) {
		return new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject row = mine(table, u, "id", c.get("id", ""));
				if (on && row == null) {
					row = new JsonObject();
					row.add("user_id", u.get("userid"));
					row.addProperty("id", c.get("id", ""));
					Server.store().table(table).add(row);
				} else if (!on) {
					Server.store().table(table).remove(row);
				}
				return Reply.envelope(0, on ? "设置成功" : "已取消", new JsonObject());
			}
		};
	}

	private static JsonObject goods(String flashId, String goodsId) {
		for (JsonObject g : Server.store().rows("flash_goods", "flash_id", String.valueOf(flashId))) {
			if (g.get("goods_id").getAsString().equals(goodsId)) {
				return g;
			}
		}
		return null;
	}

	private static JsonObject fav(JsonObject u, String flashId, String goodsId) {
		for (JsonObject f : Server.store().rows("flash_favs", "user_id", u.get("userid").getAsString())) {
			if (f.get("flash_id").getAsString().equals(flashId) && f.get("goods_id").getAsString().equals(goodsId)) {
				return f;
			}
		}
		return null;
	}

	/** Stock of one rule key, or of all keys for null; less what carts hold. */
	private static int stock(JsonObject g, String rule) {
		int n = 0;
		for (String key : g.getAsJsonObject("stock").keySet()) {
			if (rule == null || key.equals(rule)) {
				n += g.getAsJsonObject("stock").get(key).getAsInt();
				for (JsonObject cart : Server.store().rows("flash_carts", "goods_id", g.get("goods_id").getAsString())) {
					if (cart.get("rule").getAsString().equals(key)) {
						n -= cart.get("count").getAsInt();
					}
				}
			}
		}
		return n;
	}

	private static int cartCount(JsonObject u) {
		int n = 0;
		if (u != null) {
			for (JsonObject cart : Server.store().rows("flash_carts", "user_id", u.get("userid").getAsString())) {
				n += cart.get("count").getAsInt();
			}
		}
		return n;
	}

	/** The goods as goodsinfo and cartinfo answer them: rules and stock per rule key. */
	private static JsonObject info(JsonObject g, JsonObject u) {
		JsonObject data = new JsonObject();
		for (String key : new String[] { "flash_id", "goods_id", "price", "origin_price", "name", "pic", "attr", "contact", "rule" }) {
			data.add(key, g.get(key));
		}
		int all = stock(g, null);
		data.addProperty("total_num", all);
		data.addProperty("sell", all > 0 ? 1 : 0);
		data.addProperty("cart_cnt", cartCount(u));
		data.addProperty("purchase_url", "http://m.shop.example/purchase");
		JsonArray pics = new JsonArray();
		pics.add(g.get("pic"));
		data.add("pic_list", pics);
		JsonObject share = new JsonObject();
		share.add("content", g.get("name"));
		share.add("pic", g.get("pic"));
		share.addProperty("link", "http://m.shop.example/goods/" + g.get("goods_id").getAsString());
		data.add("share_content", share);
		JsonObject stock = new JsonObject();
		if (all == 0) {
			// the app's parser takes "all" only as a sold-out mark
			stock.addProperty("all", "0");
		}
		for (String key : g.getAsJsonObject("stock").keySet()) {
			stock.addProperty(key, stock(g, key));
		}
		data.add("stock_list", stock);
		return data;
	}

	/** The new cart entry of the user's flash_id, goods_id, rule and count, or why there is none. */
	private static Object addCart(Call c) {
		JsonObject u = c.user();
		JsonObject g = goods(c.get("flash_id"), c.get("goods_id"));
		int count = c.getInt("count", 0);
		if (u == null) {
			return "请先登录";
		} else if (g == null) {
			return "商品不存在";
		} else if (!g.getAsJsonObject("stock").has(c.get("rule", ""))) {
			return "请选择商品规格";
		} else if (count < 1 || count > stock(g, c.get("rule"))) {
			return "库存不足";
		}
		JsonObject cart = new JsonObject();
		cart.addProperty("id", String.valueOf(Server.store().nextId()));
		cart.add("user_id", u.get("userid"));
		cart.add("flash_id", g.get("flash_id"));
		cart.add("goods_id", g.get("goods_id"));
		cart.addProperty("rule", c.get("rule"));
		cart.addProperty("count", count);
		Server.store().table("flash_carts").add(cart);
		return cart;
	}

	/** The user's cart entries of cart_id ("1,2"), each in stock, or why they can't be ordered. */
	private static Object carts(Call c) {
		JsonObject u = c.user();
		if (u == null) {
			return "请先登录";
		}
		if (c.get("cart_id", "").length() == 0) {
			return "请选择要结算的商品";
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String id : c.get("cart_id").split(",")) {
			JsonObject cart = mine("flash_carts", u, "id", id.trim());
			if (cart == null) {
				return "购物车里没有这件商品";
			}
			JsonObject g = goods(cart.get("flash_id").getAsString(), cart.get("goods_id").getAsString());
			// the entry's own count is held in the stock already
			if (stock(g, cart.get("rule").getAsString()) < 0) {
				return g.get("name").getAsString() + " 库存不足";
			}
			list.add(cart);
		}
		return list;
	}

	private static String ruleNames(JsonObject g, String rule) {
		StringBuilder names = new StringBuilder();
		for (String part : rule.split("_")) {
			for (JsonElement r : g.getAsJsonArray("rule")) {
				for (JsonElement o : r.getAsJsonObject().getAsJsonArray("option")) {
					String key = r.getAsJsonObject().get("id").getAsString() + ":" + o.getAsJsonObject().get("id").getAsString();
					if (key.equals(part)) {
						names.append(r.getAsJsonObject().get("name").getAsString()).append(':')
								.append(o.getAsJsonObject().get("name").getAsString()).append(' ');
					}
				}
			}
		}
		return names.toString().trim();
	}

	private static String money(double value) {
		return String.format("%.2f", value);
	}
}
