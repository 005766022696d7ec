/*
 * Part of the server stand-in (see Server): local offers and U-dou face to face. Shops ("local_orgs"),
 * their offers ("local_guests"), shop categories ("local_sorts") and offer types ("local_server_sorts")
 * come from the start data; what users do is kept in tables: collected offers and shops, redeemed
 * offers, comments, the last place each user searched from ("lbs_devices") and the face-to-face
 * orders ("lbs_orders"). Redeeming and paying take U-dou off the user's stored credit.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LocalMethods {
	/** Shops within this many kilometres are nearby; users within NEAR_USER km see each other. */
	static final double NEAR_SHOP = 20, NEAR_USER = 1;
	static final int PAGE = 10;

	static void register() {
		Server.add("Localserver.myserver", new Handler() {
			public JsonElement answer(Call c) {
				String uid = uid(c);
				String[][] groups = { { "canswap", "可兑换优惠" }, { "hadswap", "已兑换优惠" },
						{ "followswap", "收藏的优惠" }, { "hotswap", "热门优惠" } };
				JsonArray servers = new JsonArray();
				for (String[] g : groups) {
					JsonArray list = mine(uid, g[0]);
					JsonObject o = new JsonObject();
					o.addProperty("count", list.size());
					o.addProperty("title", g[1]);
					o.addProperty("type", g[0]);
					JsonArray first = new JsonArray();
					for (int i = 0; i < list.size() && i < 2; i++) {
						first.add(list.get(i));
					}
					o.add("list", first);
					servers.add(o);
				}
				return data("servers", servers);
			}
		});
		Server.add("Localserver.myserverdetail", new Handler() {
			public JsonElement answer(Call c) {
				return data("list", mine(uid(c), c.get("type", "")));
			}
		});
		Server.add("Localserver.hotorg", new Handler() {
			public JsonElement answer(Call c) {
				return data("servers", mine(uid(c), "hotswap"));
			}
		});
		Server.add("Localserver.sortserver", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonObject g : Server.store().rows("local_guests", "type", c.get("type", ""))) {
					list.add(offer(g, uid(c)));
				}
				return data("servers", list);
			}
		});
		Server.add("Localserver.serversorts", new Handler() {
			public JsonElement answer(Call c) {
				return data("sorts", Server.store().table("local_server_sorts").deepCopy());
			}
		});
		Server.add("Localserver.orgsorts", new Handler() {
			public JsonElement answer(Call c) {
				return data("sorts", Server.store().table("local_sorts").deepCopy());
			}
		});
		Server.add("Localserver.nearorg", new Handler() {
			public JsonElement answer(Call c) {
				return data("orgs", near(c, null));
			}
		});
		Server.add("Localserver.sortorg", new Handler() {
			public JsonElement answer(Call c) {
				return data("orgs", near(c, c.get("typeid", "")));
			}
		});
		Server.add("Localserver.guestgetorg", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject g = Server.store().find("local_guests", "id", c.get("guest_id", ""));
				JsonArray orgs = new JsonArray();
				if (g != null) {
					for (JsonObject o : branches(g)) {
						orgs.add(shopItem(o, -1));
					}
				}
				return data("orgs", orgs);
			}
		});
		Server.add("Localserver.singleorg", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject o = Server.store().find("local_orgs", "id", c.get("org_id", ""));
				if (o == null) {
					return Reply.fail(1, "商家不存在");
				}
				String id = o.get("id").getAsString();
				JsonObject org = o.deepCopy();
				org.addProperty("credit", credit(o));
				org.addProperty("is_fav", has("local_fav_orgs", uid(c), "org_id", id) ? "1" : "0");
				JsonArray servers = new JsonArray();
				for (JsonObject g : Server.store().rows("local_guests", "org_id", id)) {
					servers.add(offer(g, uid(c)));
				}
				org.add("servers", servers);
				JsonArray comments = new JsonArray();
				List<JsonObject> rows = Server.store().rows("local_comments", "org_id", id);
				for (int i = rows.size() - 1; i >= 0; i--) {
					comments.add(rows.get(i).deepCopy());
				}
				org.add("comment", comments);
				return data("org", org);
			}
		});
		Server.add("Localserver.singleguest", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject g = Server.store().find("local_guests", "id", c.get("guest_id", ""));
				if (g == null) {
					return Reply.fail(1, "优惠不存在");
				}
				g.addProperty("views", num(g, "views") + 1);
				JsonObject o = offer(g, uid(c));
				JsonObject org = org(g);
				o.addProperty("org_count", branches(g).size());
				o.add("org_address", org.get("address"));
				o.add("org_telphone", org.get("org_telphone"));
				o.add("lng", org.get("lng"));
				o.add("lat", org.get("lat"));
				return data("server", o);
			}
		});
		Server.add("Localserver.followguest", new Handler() {
			public JsonElement answer(Call c) {
				return follow(c, "local_fav_guests", "guest_id", "local_guests", true);
			}
		});
		Server.add("Localserver.cancelfollowguest", new Handler() {
			public JsonElement answer(Call c) {
				return follow(c, "local_fav_guests", "guest_id", "local_guests", false);
			}
		});
		Server.add("Localserver.followorg", new Handler() {
			public JsonElement answer(Call c) {
				return follow(c, "local_fav_orgs", "org_id", "local_orgs", true);
			}
		});
		Server.add("Localserver.exchangeguest", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = Server.store().user(uid(c));
				JsonObject g = Server.store().find("local_guests", "id", c.get("guest_id", ""));
				if (u == null) {
					return Reply.notLoggedIn();
				}
				if (g == null) {
					return Reply.fail(1, "优惠不存在");
				}
				if (num(u, "credit") < num(g, "udou")) {
					return Reply.fail(2, "优豆不足，兑换失败");
				}
				u.addProperty("credit", num(u, "credit") - num(g, "udou"));
				JsonObject row = new JsonObject();
				row.addProperty("user_id", uid(c));
				row.add("guest_id", g.get("id"));
				Server.store().table("local_exchanges").add(row);
				return Reply.ok();
			}
		});
		Server.add("Localserver.addscore", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = Server.store().user(uid(c));
				JsonObject o = Server.store().find("local_orgs", "id", c.get("org_id", ""));
				if (u == null) {
					return Reply.notLoggedIn();
				}
				if (o == null) {
					return Reply.fail(1, "商家不存在");
				}
				if (c.get("content", "").trim().length() == 0) {
					return Reply.fail(2, "请填写评价内容");
				}
				JsonObject row = new JsonObject();
				row.addProperty("id", Server.store().nextId());
				row.addProperty("user_id", uid(c));
				row.add("org_id", o.get("id"));
				row.addProperty("credit", c.get("credit", "0"));
				row.addProperty("content", c.get("content"));
				String pic = "";
				for (byte[] f : c.files.values()) {
					pic = Uploads.keep(c, f).get("url").getAsString();
				}
				row.addProperty("pic", pic);
				row.addProperty("add_time", now());
				row.add("shop_id", o.get("shop_id"));
				row.add("nick_name", u.get("nickname"));
				row.add("avatar", u.get("avatar"));
				Server.store().table("local_comments").add(row);
				return Reply.ok();
			}
		});

		// U-dou face to face: a user waits to pay (getreceive), a merchant near by finds the user
		// (getpay) and makes an order (receiveudou), the user finds and confirms it (getpayudou,
		// surepayudou), the merchant sees it paid (searchsure).
		Server.add("lbs.getreceive", new Handler() {
			public JsonElement answer(Call c) {
				place(c, "0");
				return data("nearby", nearUsers(c, "1"));
			}
		});
		Server.add("lbs.getpay", new Handler() {
			public JsonElement answer(Call c) {
				place(c, "1");
				JsonArray users = nearUsers(c, "0");
				if (users.size() == 0) {
					return Reply.fail(1, "附近没有找到用户");
				}
				JsonObject u = Server.store().user(uid(c));
				JsonArray servers = new JsonArray();
				String org = u == null || !u.has("org_id") ? "" : u.get("org_id").getAsString();
				for (JsonObject g : Server.store().rows("local_guests", "org_id", org)) {
					JsonObject s = new JsonObject();
					s.add("title", g.get("title"));
					s.add("id", g.get("id"));
					servers.add(s);
				}
				JsonObject data = new JsonObject();
				data.add("nearby", users);
				data.add("servers", servers);
				return Reply.ok(data);
			}
		});
		Server.add("lbs.receiveudou", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject g = Server.store().find("local_guests", "id", c.get("guest_id", ""));
				if (Server.store().user(c.get("touid", "")) == null) {
					return Reply.fail(1, "请选择用户");
				}
				if (g == null) {
					return Reply.fail(2, "请选择优惠");
				}
				JsonObject org = org(g);
				JsonObject row = new JsonObject();
				String id = String.valueOf(Server.store().nextId());
				row.addProperty("id", id);
				row.addProperty("user_id", uid(c));
				row.addProperty("touid", c.get("touid"));
				row.add("guest_id", g.get("id"));
				row.add("count", g.get("udou"));
				row.addProperty("add_time", now());
				row.addProperty("status", "0");
				row.addProperty("sure_time", "");
				row.add("orgname", org.get("org_name"));
				row.add("org_pic", org.get("org_pic"));
				row.add("org_id", org.get("id"));
				row.add("guest_title", g.get("title"));
				Server.store().table("lbs_orders").add(row);
				JsonObject data = new JsonObject();
				data.addProperty("id", id);
				return Reply.ok(data);
			}
		});
		Server.add("lbs.getpayudou", new Handler() {
			public JsonElement answer(Call c) {
				for (JsonObject o : Server.store().rows("lbs_orders", "touid", uid(c))) {
					if (o.get("status").getAsString().equals("0")) {
						return data("businessinfo", o.deepCopy());
					}
				}
				return Reply.fail(1, "还没有商户发起收款");
			}
		});
		Server.add("lbs.surepayudou", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject o = Server.store().find("lbs_orders", "id", c.get("id", ""));
				JsonObject u = Server.store().user(uid(c));
				if (o == null || u == null || !o.get("touid").getAsString().equals(uid(c))) {
					return Reply.fail(1, "订单不存在");
				}
				if (!o.get("status").getAsString().equals("0")) {
					return Reply.fail(2, "订单已支付");
				}
				if (num(u, "credit") < num(o, "count")) {
					return Reply.fail(3, "优豆不足，支付失败");
				}
				u.addProperty("credit", num(u, "credit") - num(o, "count"));
				JsonObject merchant = Server.store().user(o.get("user_id").getAsString());
				if (merchant != null) {
					merchant.addProperty("credit", num(merchant, "credit") + num(o, "count"));
				}
				o.addProperty("status", "1");
				o.addProperty("sure_time", now());
				JsonObject data = new JsonObject();
				data.add("org_id", o.get("org_id"));
				return Reply.ok(data);
			}
		});
		Server.add("lbs.searchsure", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject o = Server.store().find("lbs_orders", "id", c.get("id", ""));
				if (o == null || !o.get("user_id").getAsString().equals(uid(c))) {
					return Reply.fail(1, "订单不存在");
				}
				JsonObject data = new JsonObject();
				data.addProperty("udou", o.get("status").getAsString().equals("1") ? num(o, "count") : 0);
				return Reply.ok(data);
			}
		});
	}

	private static String uid(Call c) {
		String id = c.get("user_id", "");
		if (id.length() == 0 && c.user() != null) {
			id = c.user().get("userid").getAsString();
		}
		return id;
	}

	private static JsonObject data(String key, JsonElement value) {
		JsonObject data = new JsonObject();
		data.add(key, value);
		return Reply.ok(data);
	}

	private static int num(JsonObject o, String key) {
		try {
			return o.has(key) ? (int) Double.parseDouble(o.get(key).getAsString()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean has(String table, String uid, String key, String id) {
		for (JsonObject r : Server.store().rows(table, "user_id", uid)) {
			if (r.get(key).getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject org(JsonObject guest) {
		JsonObject o = Server.store().find("local_orgs", "id", guest.get("org_id").getAsString());
		return o == null ? new JsonObject() : o;
	}

	/** The shops of the offer's brand (the same user_id), the offer's own shop first. */
	private static List<JsonObject> branches(JsonObject guest) {
		JsonObject own = org(guest);
		List<JsonObject> list = new ArrayList<JsonObject>();
		list.add(own);
		for (JsonElement e : Server.store().table("local_orgs")) {
			JsonObject o = e.getAsJsonObject();
			if (o != own && o.get("user_id").getAsString().equals(own.get("user_id").getAsString())) {
				list.add(o);
			}
		}
		return list;
	}

	/** The mean of the shop's comment ratings, else its start rating. */
	private static String credit(JsonObject org) {
		List<JsonObject> rows = Server.store().rows("local_comments", "org_id", org.get("id").getAsString());
		if (rows.isEmpty()) {
			return org.get("credit").getAsString();
		}
		double sum = 0;
		for (JsonObject r : rows) {
			sum += Double.parseDouble(r.get("credit").getAsString());
		}
		return String.valueOf(Math.round(sum * 10 / rows.size()) / 10.0);
	}

	/** An offer as the lists show it: its own fields, its shop's and the counts. */
	private static JsonObject offer(JsonObject g, String uid) {
		JsonObject o = g.deepCopy();
		JsonObject org = org(g);
		String id = g.get("id").getAsString();
		o.add("org_name", org.get("org_name"));
		o.add("org_pic", org.get("org_pic"));
		o.add("area", org.get("area"));
		o.add("user_id", org.get("user_id"));
		o.addProperty("credit", credit(org));
		o.addProperty("collections", Server.store().rows("local_fav_guests", "guest_id", id).size());
		o.addProperty("is_fav", has("local_fav_guests", uid, "guest_id", id) ? "1" : "0");
		return o;
	}

	/** The user's offers of a group: redeemable with the credit, redeemed, collected, or the most viewed. */
	private static JsonArray mine(String uid, String type) {
		JsonObject u = Server.store().user(uid);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : Server.store().table("local_guests")) {
			JsonObject g = e.getAsJsonObject();
			String id = g.get("id").getAsString();
			if (type.equals("hotswap") || (type.equals("canswap") && u != null && num(u, "credit") >= num(g, "udou"))
					|| (type.equals("hadswap") && has("local_exchanges", uid, "guest_id", id))
					|| (type.equals("followswap") && has("local_fav_guests", uid, "guest_id", id))) {
				list.add(g);
			}
		}
		if (type.equals("hotswap")) {
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return num(b, "views") - num(a, "views");
				}
			});
		}
		JsonArray out = new JsonArray();
		for (JsonObject g : list) {
			out.add(offer(g, uid));
		}
		return out;
	}

	/** Collects or uncollects the row named by the key. */
	private static JsonElement follow(Call c, String table, String key, String of, boolean on) {
		String uid = uid(c), id = c.get(key, "");
		if (Server.store().user(uid) == null) {
			return Reply.notLoggedIn();
		}
		if (Server.store().find(of, "id", id) == null) {
			return Reply.fail(1, "内容不存在");
		}
		boolean had = has(table, uid, key, id);
		if (on && had) {
			return Reply.fail(2, "已经收藏过了");
		}
		if (on) {
			JsonObject row = new JsonObject();
			row.addProperty("user_id", uid);
			row.addProperty(key, id);
			Server.store().table(table).add(row);
		} else {
			JsonArray t = Server.store().table(table);
			for (int i = t.size() - 1; i >= 0; i--) {
				JsonObject r = t.get(i).getAsJsonObject();
				if (r.get("user_id").getAsString().equals(uid) && r.get(key).getAsString().equals(id)) {
					t.remove(i);
				}
			}
		}
		return Reply.ok();
	}

	/** Kilometres between two points. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLon = (lon2 - lon1) * r;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double coord(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A shop as the lists show it, with its distance (when known), first offer and latest comment. */
	private static JsonObject shopItem(JsonObject org, double km) {
		JsonObject o = org.deepCopy();
		String id = org.get("id").getAsString();
		o.addProperty("org_id", id);
		o.addProperty("credit", credit(org));
		// in km; the list adds the unit
		o.addProperty("distance", km < 0 ? "" : String.valueOf(Math.round(km * 10) / 10.0));
		List<JsonObject> guests = Server.store().rows("local_guests", "org_id", id);
		if (!guests.isEmpty()) {
			JsonObject server = new JsonObject();
			server.add("desc", guests.get(0).get("title"));
			o.add("server", server);
		}
		List<JsonObject> comments = Server.store().rows("local_comments", "org_id", id);
		if (!comments.isEmpty()) {
			o.add("comment", comments.get(comments.size() - 1).deepCopy());
		}
		return o;
	}

	/** Shops near lat, lon (of one category when typeid is given), nearest first, a page at a time. */
	private static JsonArray near(Call c, String typeid) {
		final double lat = coord(c.get("lat", "")), lon = coord(c.get("lon", ""));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : Server.store().table("local_orgs")) {
			JsonObject o = e.getAsJsonObject();
			if ((typeid == null || o.get("categoryid").getAsString().equals(typeid))
					&& km(lat, lon, coord(o.get("lat").getAsString()), coord(o.get("lng").getAsString())) <= NEAR_SHOP) {
				list.add(o);
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(km(lat, lon, coord(a.get("lat").getAsString()), coord(a.get("lng").getAsString())),
						km(lat, lon, coord(b.get("lat").getAsString()), coord(b.get("lng").getAsString())));
			}
		});
		int page = Math.max(1, c.getInt("page", 1));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * PAGE; i < list.size() && i < page * PAGE; i++) {
			JsonObject o = list.get(i);
			out.add(shopItem(o, km(lat, lon, coord(o.get("lat").getAsString()), coord(o.get("lng").getAsString()))));
		}
		return out;
	}

	/** Keeps where the user searches from and as what ("1" merchant, "0" user). */
	private static void place(Call c, String role) {
		JsonArray t = Server.store().table("lbs_devices");
		for (int i = t.size() - 1; i >= 0; i--) {
			if (t.get(i).getAsJsonObject().get("user_id").getAsString().equals(uid(c))) {
				t.remove(i);
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("user_id", uid(c));
		row.addProperty("lat", c.get("lat", ""));
		row.addProperty("lng", c.get("lon", ""));
		row.addProperty("role", role);
		t.add(row);
	}

	/** The other users of the role that search near the caller. */
	private static JsonArray nearUsers(Call c, String role) {
		JsonArray out = new JsonArray();
		double lat = coord(c.get("lat", "")), lon = coord(c.get("lon", ""));
		for (JsonObject d : Server.store().rows("lbs_devices", "role", role)) {
			String id = d.get("user_id").getAsString();
			if (!id.equals(uid(c)) && km(lat, lon, coord(d.get("lat").getAsString()), coord(d.get("lng").getAsString())) <= NEAR_USER) {
				JsonObject u = d.deepCopy();
				JsonObject stored = Server.store().user(id);
				u.add("nickname", stored == null ? null : stored.get("nickname"));
				u.add("avatar", stored == null ? null : stored.get("avatar"));
				out.add(u);
			}
		}
		return out;
	}
}
