/*
 * Part of the server stand-in (see Server): the mall pieces of the start (the two product tabs of
 * index.getListOfVouchPartOne, from the table "products" by their tab; special.getUpdateAlert, whether
 * they changed after the lastTime that the app last got) and payment, which answers unpaid: no order
 * can be paid here. Also a special's products ("specialProducts", paged after offsetId), the category
 * tree ("categories" by parent), a category's tags ("categoryTags") and products ("mallItems", filtered
 * by the tag's parameters), the buy notes, and a mall account ("mallUsers") with its orders
 * ("mallOrders") and rebates ("mallFanli"); an unknown mall user id answers not signed in.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MallMethods {
	static void register() {
		Server.add("index.getListOfVouchPartOne", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject conf = Server.store().config().getAsJsonObject("mallTabs");
				JsonObject data = new JsonObject();
				data.add("presalePicurl", conf.get("presalePicurl"));
				data.add("tabOne", tab(conf.get("tabOne").getAsString(), 1));
				data.add("tabTwo", tab(conf.get("tabTwo").getAsString(), 2));
				return Reply.ok(data);
			}
		});
		// the specials are as the start data set them, from the start of the server
		final long changed = new Date().getTime();
		Server.add("special.getUpdateAlert", new Handler() {
			public JsonElement answer(Call c) {
				long last = 0;
				try {
					last = Long.parseLong(c.get("lastTime", "0"));
				} catch (NumberFormatException e) {
					// none yet
				}
				JsonObject data = new JsonObject();
				data.addProperty("isUpdate", last < changed ? 1 : 0);
				data.addProperty("lastTime", changed);
				return Reply.ok(data);
			}
		});
		Handler unpaid = new Handler() {
			public JsonElement answer(Call c) {
				return Reply.fail(1, "暂不支持支付，订单未支付");
			}
		};
		Server.add("Pay.buyvip", unpaid);

		Server.add("special.getList", new Handler() {
			public JsonElement answer(Call c) {
				String zcid = c.get("zcId", "0");
				JsonObject special = Server.store().find("products", "zcid", zcid);
				if (special == null) {
					return Reply.fail(1, "专场不存在");
				}
				JsonObject data = new JsonObject();
				data.addProperty("zcid", Integer.parseInt(zcid));
				data.add("title", special.get("title"));
				data.add("presalePicurl", Server.store().config().getAsJsonObject("mallTabs").get("presalePicurl"));
				data.add("productList", after(Server.store().rows("specialProducts", "zcid", zcid), c.getInt("offsetId", 0)));
				return Reply.ok(data);
			}
		});
		Server.add("info.buyNotes", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject data = new JsonObject();
				data.add("notes", Server.store().config().get("buyNotes"));
				return Reply.ok(data);
			}
		});
		Server.add("category.getListOfAll", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(children("0"));
			}
		});
		Server.add("category.getListOfTagByCategory", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonObject t : Server.store().rows("categoryTags", "cid", c.get("cid", ""))) {
					list.add(t.deepCopy());
				}
				return Reply.ok(list);
			}
		});
		Server.add("search.getList", new Handler() {
			public JsonElement answer(Call c) {
				List<String> plain = Arrays.asList("requestMethod", "page", "mode", "cid", "q", "screenWidth",
						"screenHeight", "YR_SYSTEM", "YR_CODE_VERSION");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject p : Server.store().rows("mallItems", "cid", c.get("cid", ""))) {
					boolean fits = p.get("title").getAsString().contains(c.get("q", ""));
					// the other parameters are a tag's or category's filter (its "val")
					for (String key : c.params.keySet()) {
						if (!plain.contains(key) && (!p.has(key) || !p.get(key).getAsString().equals(c.get(key)))) {
							fits = false;
						}
					}
					if (fits) {
						found.add(p);
					}
				}
				int page = Math.max(1, c.getInt("page", 1));
				JsonArray list = new JsonArray();
				for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
					list.add(found.get(i).deepCopy());
				}
				JsonObject data = new JsonObject();
				data.addProperty("page", page);
				data.addProperty("total", found.size());
				data.add("productList", list);
				return Reply.ok(data);
			}
		});
		Server.add("system.getPid", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject data = new JsonObject();
				data.add("pid", Server.store().config().get("taokePid"));
				return Reply.ok(data);
			}
		});
		Server.add("user.getProfile", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = Server.store().find("mallUsers", "Userid", c.get("userid", ""));
				if (u == null) {
					return Reply.fail(1, "请先登录淘宝账号");
				}
				return Reply.ok(u.deepCopy());
			}
		});
		Server.add("user.cleanUnreadOrderNum", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = Server.store().find("mallUsers", "Userid", c.get("userid", ""));
				if (u == null) {
					return Reply.fail(1, "请先登录淘宝账号");
				}
				u.addProperty("numUnreadOrder", "0");
				return Reply.ok();
			}
		});
		Server.add("user.getListOfOrder", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(after(Server.store().rows("mallOrders", "userid", c.get("userid", "")), c.getInt("offsetId", 0)));
			}
		});
		Server.add("user.getListOfFanli", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(after(Server.store().rows("mallFanli", "userid", c.get("userid", "")), c.getInt("offsetId", 0)));
			}
		});
		Server.add("user.getWithdrawUrl", new Handler() {
			public JsonElement answer(Call c) {
				String userid = c.get("userid", "");
				if (Server.store().find("mallUsers", "Userid", userid) == null) {
					return Reply.fail(1, "请先登录淘宝账号");
				}
				// the app signs with MD5(userid + MD5(utan_token + salt))
				if (!c.get("token", "").equals(md5(userid + md5(c.get("utan_token", "") + "YOUR_WITHDRAW_SALT")))) {
					return Reply.fail(2, "签名错误");
				}
				JsonObject data = new JsonObject();
				data.addProperty("jumpUrl", "http://m.shop.example/withdraw?userid=" + c.get("userid"));
				return Reply.ok(data);
			}
		});
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Rows on a page of the mall's lists. */
	private static final int PAGE = 4;

	/** The page of rows whose id follows offsetId (0: the first page), in id order. */
	private static JsonArray after(List<JsonObject> rows, int offsetId) {
		JsonArray list = new JsonArray();
		for (JsonObject r : rows) {
			if (r.get("id").getAsInt() > offsetId && list.size() < PAGE) {
				list.add(r.deepCopy());
			}
		}
		return list;
	}

	/** The categories under parent, each with its own children. */
	private static JsonArray children(String parent) {
		JsonArray list = new JsonArray();
		for (JsonObject r : Server.store().rows("categories", "parent", parent)) {
			JsonObject o = r.deepCopy();
			o.add("children", children(r.get("cid").getAsString()));
			list.add(o);
		}
		return list;
	}

	private static JsonObject tab(String title, int tab) {
		JsonArray list = new JsonArray();
		for (JsonObject p : Server.store().rows("products", "tab", String.valueOf(tab))) {
			list.add(p.deepCopy());
		}
		JsonObject o = new JsonObject();
		o.addProperty("title", title);
		o.add("productList", list);
		return o;
	}
}
