/*
 * Part of the server stand-in (see Server): the mama groups ("bang") as the start screens list
 * them, joining and leaving one, and the banner of the group tab (Adv.Position1); a group's page
 * (bang.bangthread*: header, pinned threads, all / new / hot) and its member ranking (following a
 * member and liking a thread are UserMethods').
 * Groups come from the table "bangs"; members are rows {bang_id, userid} of "bang_members"; the
 * posts of the table "threads" (rows with bang_id, content and time in ms) give the counts of
 * today; pinned threads are rows {bang_id, thread_id, title, pic} of "bang_tops"; follows are rows
 * {userid, friend_id} of "follows". The older screens: a user's groups (feature.userbang), all
 * groups (feature.allbang), special columns (bang.zhuanlan) and the prop shop (Props.*,
 * User.friends): props are the categories of "props" (child items priced in 优豆, the user's
 * credit); owned props are rows {userid, props_id, num} of "props_owned", gifts rows {userid,
 * give_userid, props_id, time} of "props_given". The micro diary: a diary is a thread of type 17
 * with its mood (thread.subthread), a user's diaries the list of thread.userhpnut.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each handler that register() adds to Server under a method name reads the JsonObject tables of
 * Server.store() and builds a new reply through Reply. The write handlers change rows in place:
 * joining and leaving, exchanging and giving props, and posting a diary. The shared helpers find,
 * member and bang are used by the list, join and page handlers, so a change to them changes what
 * all of those screens show.
 */
public class BangMethods {
	static void register() {
		Server.add("bang.banglisttop", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonElement e : Server.store().table("bangs")) {
					JsonObject b = e.getAsJsonObject();
					if (!b.has("top_title")) {
						continue;
					}
					JsonObject o = new JsonObject();
					o.add("bang_id", b.get("bang_id"));
					o.add("magazine_id", b.get("magazine_id"));
					o.add("name", b.get("name"));
					o.add("top_title", b.get("top_title"));
					o.add("top_pic", b.get("top_pic"));
					JsonObject author = Server.store().user(b.get("top_userid").getAsString());
					o.add("avatar", author == null ? b.get("avatar") : author.get("avatar"));
					o.addProperty("realname", author == null ? "" : author.get("realname").getAsString());
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("bang.mybanglist", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonArray mine = new JsonArray();
				JsonArray others = new JsonArray();
				for (JsonElement e : Server.store().table("bangs")) {
					JsonObject b = bang(e.getAsJsonObject(), u);
					(b.get("is_join").getAsInt() == 1 ? mine : others).add(b);
				}
				JsonObject data = new JsonObject();
				data.add("my_bang_list", mine);
				data.add("recommend_bang_list", others);
				return Reply.ok(data);
			}
		});
		Handler all = new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonArray list = new JsonArray();
				for (JsonElement e : Server.store().table("bangs")) {
					list.add(bang(e.getAsJsonObject(), u));
				}
				return Reply.ok(list);
			}
		};
		Server.add("bang.banglist", all);
		Server.add("bang.bangListOfPost", all);
		Server.add("feature.addtomagazine", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject b = find(c.get("mid"));
				if (b == null) {
					return Reply.fail(1, "该帮不存在");
				}
				if (member(b, u) != null) {
					return Reply.fail(2, "你已经加入该帮了");
				}
				JsonObject row = new JsonObject();
				row.add("bang_id", b.get("bang_id"));
				row.add("userid", u.get("userid"));
				Server.store().table("bang_members").add(row);
				return Reply.envelope(0, "加入成功", new JsonObject());
			}
		});
		Server.add("feature.removemagazine", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject b = find(c.get("mid"));
				JsonObject row = b == null ? null : member(b, u);
				if (row == null) {
					return Reply.fail(1, "你还没有加入该帮");
				}
				Server.store().table("bang_members").remove(row);
				return Reply.envelope(0, "已退出", new JsonObject());
			}
		});
		Server.add("bang.bangthreadtop", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject b = find(c.get("magazine_id", ""));
				JsonArray list = new JsonArray();
				for (JsonObject top : b == null ? new ArrayList<JsonObject>()
						: Server.store().rows("bang_tops", "bang_id", b.get("bang_id").getAsString())) {
					JsonObject t = Server.store().find("threads", "id", top.get("thread_id").getAsString());
					if (t == null) {
						continue;
					}
					JsonObject o = new JsonObject();
					o.add("id", t.get("id"));
					o.add("top_title", top.get("title"));
					o.add("top_pic", top.get("pic"));
					o.add("user", ThreadMethods.user(Server.store().user(ThreadMethods.str(t, "userid"))));
					list.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return Reply.ok(data);
			}
		});
		Server.add("bang.bangthread", threads("all"));
		Server.add("bang.bangthreadnew", threads("new"));
		Server.add("bang.bangthreadessence", threads("hot"));
		Server.add("bang.memberrank", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject b = find(c.get("id", ""));
				if (b == null) {
					return Reply.fail(1, "该帮不存在");
				}
				final JsonObject u = c.user();
				final List<String> ids = new ArrayList<String>();
				for (JsonObject row : Server.store().rows("bang_members", "bang_id", b.get("bang_id").getAsString())) {
					ids.add(row.get("userid").getAsString());
				}
				for (JsonObject t : Server.store().rows("threads", "bang_id", b.get("bang_id").getAsString())) {
					if (!ids.contains(ThreadMethods.str(t, "userid"))) {
						ids.add(ThreadMethods.str(t, "userid"));
					}
				}
				final String bangId = b.get("bang_id").getAsString();
				Collections.sort(ids, new Comparator<String>() {
					public int compare(String x, String y) {
						return score(bangId, y) - score(bangId, x);
					}
				});
				JsonArray list = new JsonArray();
				boolean ranked = false;
				for (String id : ids) {
					JsonObject m = Server.store().user(id);
					if (m == null) {
						continue;
					}
					ranked |= u != null && id.equals(u.get("userid").getAsString());
					JsonObject o = new JsonObject();
					o.addProperty("rank_num", list.size() + 1);
					o.addProperty("is_follow", u != null && follow(u, id) != null ? 1 : 0);
					JsonArray babies = ThreadMethods.babies(m);
					o.addProperty("baby_status", babies.size() == 0 ? "" : babies.get(0).getAsJsonObject().get("age").getAsString());
					o.addProperty("level_change", 0);
					o.addProperty("score", score(bangId, id));
					o.addProperty("member_level", "LV" + ThreadMethods.num(m, "level"));
					JsonObject user = new JsonObject();
					user.addProperty("userid", id);
					user.add("realname", m.get("realname"));
					user.add("avatar", m.get("avatar"));
					o.add("user", user);
					list.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("rank_list", list);
				data.addProperty("rank_rule_url", "http://m.app.example/bang/rankrule");
				data.addProperty("not_in_list", u != null && !ranked ? 1 : 0);
				return Reply.ok(data);
			}
		});
		Server.add("feature.userbang", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonArray list = new JsonArray();
				for (JsonElement e : Server.store().table("bangs")) {
					JsonObject b = e.getAsJsonObject();
					if (u != null && member(b, u) == null) {
						continue;
					}
					List<JsonObject> threads = latest(b);
					JsonObject o = new JsonObject();
					o.add("id", b.get("magazine_id"));
					o.add("name", b.get("name"));
					o.add("background", b.get("avatar"));
					o.add("slogon", b.get("desc"));
					o.addProperty("tpl_type", "bang");
					o.addProperty("is_submit", 1);
					int views = 0;
					int comments = 0;
					JsonArray items = new JsonArray();
					for (JsonObject t : threads) {
						views += ThreadMethods.num(t, "visits");
						comments += ThreadMethods.posts(t, "", false).size();
						if (items.size() < 3) {
							JsonObject one = new JsonObject();
							one.add("thread_id", t.get("id"));
							one.addProperty("title", ThreadMethods.str(t, "content"));
							one.addProperty("view_num", ThreadMethods.num(t, "visits"));
							one.addProperty("comment_num", ThreadMethods.posts(t, "", false).size());
							one.addProperty("picurl", t.has("images") && t.getAsJsonArray("images").size() > 0
									? t.getAsJsonArray("images").get(0).getAsString() : "");
							one.add("thread_avatar", author(Server.store().user(ThreadMethods.str(t, "userid"))).get("avatar"));
							items.add(one);
						}
					}
					o.addProperty("total_view", views);
					o.addProperty("total_comment", comments);
					o.add("thread_list", items);
					JsonArray owner = new JsonArray();
					for (JsonObject row : Server.store().rows("bang_members", "bang_id", b.get("bang_id").getAsString())) {
						JsonObject m = Server.store().user(row.get("userid").getAsString());
						if (m != null && owner.size() < 4) {
							JsonObject one = new JsonObject();
							one.add("avatar", m.get("avatar"));
							owner.add(one);
						}
					}
					o.add("owner", owner);
					list.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return Reply.ok(data);
			}
		});
		Server.add("feature.allbang", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonArray list = new JsonArray();
				for (JsonElement e : Server.store().table("bangs")) {
					JsonObject b = bang(e.getAsJsonObject(), u);
					JsonObject o = new JsonObject();
					o.add("id", b.get("magazine_id"));
					o.add("name", b.get("name"));
					o.add("desc", b.get("desc"));
					o.addProperty("is_add", b.get("is_join").getAsString());
					o.addProperty("is_new", b.get("today_thread_num").getAsInt() > 0 ? "1" : "0");
					list.add(o);
				}
				JsonObject reply = Reply.ok(list);
				reply.addProperty("status", "0");
				return reply;
			}
		});
		Server.add("bang.zhuanlan", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonElement e : Server.store().table("bangs")) {
					JsonObject b = e.getAsJsonObject();
					List<JsonObject> threads = latest(b);
					if (threads.isEmpty()) {
						continue;
					}
					int views = 0;
					int comments = 0;
					JsonArray cols = new JsonArray();
					for (JsonObject t : threads) {
						views += ThreadMethods.num(t, "visits");
						comments += ThreadMethods.posts(t, "", false).size();
						JsonObject one = new JsonObject();
						one.add("id", t.get("id"));
						one.addProperty("title", ThreadMethods.str(t, "content"));
						one.addProperty("type", ThreadMethods.num(t, "thread_type"));
						one.add("zhuanlan_img_url", t.has("images") && t.getAsJsonArray("images").size() > 0
								? t.getAsJsonArray("images").get(0) : b.get("avatar"));
						cols.add(one);
					}
					JsonObject o = new JsonObject();
					o.add("name", b.get("name"));
					o.add("icon", b.get("avatar"));
					o.addProperty("replies", comments);
					o.addProperty("clicks", views);
					o.add("list", cols);
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("Props.index", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonArray list = new JsonArray();
				for (JsonElement e : Server.store().table("props")) {
					JsonObject kind = e.getAsJsonObject().deepCopy();
					for (JsonElement item : kind.getAsJsonArray("child")) {
						JsonObject row = u == null ? null : owned(u, item.getAsJsonObject().get("id").getAsString());
						item.getAsJsonObject().addProperty("has_count", row == null ? 0 : row.get("num").getAsInt());
					}
					list.add(kind);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return Reply.ok(data);
			}
		});
		Server.add("Props.mylist", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonArray list = new JsonArray();
				for (JsonObject row : Server.store().rows("props_owned", "userid", u.get("userid").getAsString())) {
					JsonObject item = prop(row.get("props_id").getAsString());
					if (item != null && row.get("num").getAsInt() > 0) {
						JsonObject o = new JsonObject();
						o.add("picurl", item.get("picurl"));
						o.add("name", item.get("name"));
						o.add("num", row.get("num"));
						o.add("props_id", item.get("id"));
						o.addProperty("userid", u.get("userid").getAsInt());
						list.add(o);
					}
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return Reply.ok(data);
			}
		});
		Server.add("Props.receive", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = Server.store().user(c.get("userid", ""));
				if (u == null) {
					return Reply.fail(1, "用户不存在");
				}
				List<JsonObject> rows = Server.store().rows("props_given", "userid", u.get("userid").getAsString());
				int page = Math.max(1, c.getInt("page", 1));
				JsonArray list = new JsonArray();
				for (int i = (page - 1) * ThreadMethods.PAGE; i < rows.size() && list.size() < ThreadMethods.PAGE; i++) {
					JsonObject row = rows.get(i);
					JsonObject item = prop(row.get("props_id").getAsString());
					JsonObject giver = Server.store().user(row.get("give_userid").getAsString());
					JsonObject o = new JsonObject();
					o.add("picurl", item.get("picurl"));
					o.add("name", item.get("name"));
					o.addProperty("give_realname", giver == null ? "" : ThreadMethods.str(giver, "realname"));
					o.addProperty("create_time", ThreadMethods.ago(row.get("time").getAsLong()));
					o.addProperty("give_userid", row.get("give_userid").getAsInt());
					o.addProperty("userid", u.get("userid").getAsInt());
					list.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				data.addProperty("nextpage", rows.size() > page * ThreadMethods.PAGE ? page + 1 : 0);
				data.addProperty("myscore", ThreadMethods.num(u, "credit"));
				return Reply.ok(data);
			}
		});
		Server.add("User.friends", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray users = new JsonArray();
				List<JsonObject> rows = Server.store().rows("follows", "userid", c.get("userid", ""));
				// offset counts from 1: the prop screen's friend list asks for offset 1 first
				for (int i = Math.max(0, c.getInt("offset", 1) - 1); i < rows.size() && users.size() < 20; i++) {
					JsonObject f = Server.store().user(rows.get(i).get("friend_id").getAsString());
					if (f != null) {
						JsonObject o = new JsonObject();
						o.add("avatar4", f.get("avatar"));
						o.add("userid", f.get("userid"));
						o.add("realname", f.get("realname"));
						users.add(o);
					}
				}
				JsonObject data = new JsonObject();
				data.add("users", users);
				return Reply.ok(data);
			}
		});
		Server.add("Props.exchange", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject item = prop(c.get("pid", ""));
				int num = c.getInt("num", 1);
				if (item == null || num < 1) {
					return Reply.fail(1, "该道具不存在");
				}
				if (item.get("remark").getAsInt() == 10) {
					// VIP is paid through Pay.buyvip, never with 优豆
					return Reply.fail(3, "请先完成支付");
				}
				int price = item.get("udou").getAsInt() * num;
				if (ThreadMethods.num(u, "credit") < price) {
					return Reply.fail(2, "优豆不足");
				}
				u.addProperty("credit", ThreadMethods.num(u, "credit") - price);
				JsonObject row = owned(u, item.get("id").getAsString());
				if (row == null) {
					row = new JsonObject();
					row.add("userid", u.get("userid"));
					row.add("props_id", item.get("id"));
					row.addProperty("num", 0);
					Server.store().table("props_owned").add(row);
				}
				row.addProperty("num", row.get("num").getAsInt() + num);
				JsonObject data = new JsonObject();
				data.addProperty("success", 1);
				return Reply.ok(data);
			}
		});
		Server.add("Props.give", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject to = Server.store().user(c.get("userid", ""));
				JsonObject row = owned(u, c.get("pid", ""));
				if (to == null || row == null || row.get("num").getAsInt() < 1) {
					return Reply.fail(1, "你没有这个道具");
				}
				row.addProperty("num", row.get("num").getAsInt() - 1);
				JsonObject gift = new JsonObject();
				gift.add("userid", to.get("userid"));
				gift.add("give_userid", u.get("userid"));
				gift.add("props_id", row.get("props_id"));
				gift.addProperty("time", System.currentTimeMillis());
				Server.store().table("props_given").add(gift);
				JsonObject data = new JsonObject();
				data.addProperty("success", 1);
				return Reply.ok(data);
			}
		});
		Server.add("thread.subthread", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String content = c.get("thread[content]", "").trim();
				if (content.length() == 0) {
					return Reply.fail(2, "内容不能为空");
				}
				JsonObject t = new JsonObject();
				t.addProperty("id", Server.store().nextId());
				t.add("userid", u.get("userid"));
				JsonObject b = find(c.get("bangbang_id", ""));
				if (b != null) {
					t.add("bang_id", b.get("bang_id"));
				}
				t.addProperty("content", content);
				JsonArray images = new JsonArray();
				if (c.get("picurl", "").length() > 0) {
					images.add(c.get("picurl"));
				}
				t.add("images", images);
				t.addProperty("thread_type", c.getInt("thread[datatag]", 17));
				t.addProperty("mood", c.getInt("thread[mood]", 1));
				t.addProperty("private", c.getInt("thread[is_private]", 0));
				t.addProperty("time", System.currentTimeMillis());
				t.addProperty("visits", 0);
				t.addProperty("loves", 0);
				t.addProperty("area", ThreadMethods.str(u, "lbs_city"));
				Server.store().table("threads").add(t);
				int score = 5;
				u.addProperty("credit", ThreadMethods.num(u, "credit") + score);
				JsonObject thread = new JsonObject();
				thread.add("id", t.get("id"));
				thread.addProperty("url", "http://m.app.example/thread/" + t.get("id").getAsString());
				JsonObject data = new JsonObject();
				data.addProperty("score", score);
				data.add("thread", thread);
				return Reply.envelope(0, "发布成功", data);
			}
		});
		Server.add("thread.userhpnut", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject t : Server.store().rows("threads", "userid", u.get("userid").getAsString())) {
					if (ThreadMethods.num(t, "thread_type") == 17) {
						mine.add(0, t);
					}
				}
				int size = Math.max(1, c.getInt("page_size", 10));
				int from = (Math.max(1, c.getInt("page", 1)) - 1) * size;
				JsonArray list = new JsonArray();
				for (int i = from; i < mine.size() && i < from + size; i++) {
					JsonObject t = mine.get(i);
					JsonObject o = thread(t);
					o.addProperty("datatag", 17);
					o.addProperty("mood", ThreadMethods.num(t, "mood"));
					o.addProperty("mood_pic", "http://m.app.example/img/mood_" + ThreadMethods.num(t, "mood") + ".png");
					o.addProperty("hot", 0);
					o.add("user_id", u.get("userid"));
					if (t.has("images") && t.getAsJsonArray("images").size() > 0) {
						o.add("picurl", t.getAsJsonArray("images").get(0));
					}
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("Adv.Position1", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(Server.store().table("adv_position1").deepCopy());
			}
		});
	}

	/**
	 * A page of a group's threads (fid: bang_id or magazine_id) with its header: after the thread
	 * offsetid when given, else page (from 1); order "all" by the last reply, "new" by time, "hot"
	 * by visits and replies.
	 */
	private static Handler threads(final String order) {
		return new Handler() {
			public JsonElement answer(Call c) {
				JsonObject b = find(c.get("fid", ""));
				if (b == null) {
					return Reply.fail(1, "该帮不存在");
				}
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (JsonObject t : Server.store().rows("threads", "bang_id", b.get("bang_id").getAsString())) {
					if (ThreadMethods.num(t, "private") == 0) {
						all.add(t);
					}
				}
				Collections.sort(all, new Comparator<JsonObject>() {
					public int compare(JsonObject x, JsonObject y) {
						long a = rank(order, x);
						long z = rank(order, y);
						return a == z ? ThreadMethods.num(y, "id") - ThreadMethods.num(x, "id") : (a < z ? 1 : -1);
					}
				});
				int from = (Math.max(1, c.getInt("page", 1)) - 1) * ThreadMethods.PAGE;
				String after = c.get("offsetid", "0");
				if (!after.equals("0") && after.length() > 0) {
					from = all.size();
					for (int i = 0; i < all.size(); i++) {
						if (ThreadMethods.str(all.get(i), "id").equals(after)) {
							from = i + 1;
						}
					}
				}
				JsonArray list = new JsonArray();
				for (int i = from; i < all.size() && i < from + ThreadMethods.PAGE; i++) {
					list.add(thread(all.get(i)));
				}
				JsonObject data = new JsonObject();
				data.add("head", head(b, c.user(), all));
				data.add("list", list);
				JsonObject params = new JsonObject();
				params.addProperty("page", c.getInt("page", 1));
				params.addProperty("fid", b.get("bang_id").getAsInt());
				params.addProperty("order", order);
				data.add("params", params);
				return Reply.ok(data);
			}
		};
	}

	/** The public threads of a group, the newest first. */
	private static List<JsonObject> latest(JsonObject b) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : Server.store().rows("threads", "bang_id", b.get("bang_id").getAsString())) {
			if (ThreadMethods.num(t, "private") == 0) {
				list.add(t);
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				long a = x.get("time").getAsLong();
				long z = y.get("time").getAsLong();
				return a == z ? 0 : (a < z ? 1 : -1);
			}
		});
		return list;
	}

	private static long rank(String order, JsonObject t) {
		if (order.equals("hot")) {
			return ThreadMethods.num(t, "visits") + 10L * ThreadMethods.posts(t, "", false).size();
		}
		long last = t.get("time").getAsLong();
		if (order.equals("all")) {
			for (JsonObject p : ThreadMethods.posts(t, "", false)) {
				last = Math.max(last, p.get("time").getAsLong());
			}
		}
		return last;
	}

	/** The header of a group's page, for the user u (may be null). */
	private static JsonObject head(JsonObject b, JsonObject u, List<JsonObject> threads) {
		JsonObject o = bang(b, u);
		o.add("sort_name", b.get("name"));
		o.add("pic", b.get("avatar"));
		o.add("picurl", b.has("top_pic") ? b.get("top_pic") : b.get("avatar"));
		o.add("logo", b.get("avatar"));
		o.addProperty("is_submit", 1);
		o.addProperty("manager", "");
		int views = 0;
		int comments = 0;
		for (JsonObject t : threads) {
			views += ThreadMethods.num(t, "visits");
			comments += ThreadMethods.posts(t, "", false).size();
		}
		o.addProperty("thread_num", threads.size());
		o.addProperty("total_view", views);
		o.addProperty("comment_num", comments);
		o.addProperty("total_comment", comments);
		JsonArray members = new JsonArray();
		for (JsonObject row : Server.store().rows("bang_members", "bang_id", b.get("bang_id").getAsString())) {
			JsonObject m = Server.store().user(row.get("userid").getAsString());
			if (m != null) {
				JsonObject one = new JsonObject();
				one.add("user_id", m.get("userid"));
				one.add("avatar", m.get("avatar"));
				members.add(one);
			}
		}
		o.add("member", members);
		JsonArray types = new JsonArray();
		types.add("xianliao");
		types.add("question");
		o.add("can_send_thread_type", types);
		return o;
	}

	/** A thread as a group's page reads it (both the "thread_type" and the "type" key). */
	private static JsonObject thread(JsonObject t) {
		JsonObject o = new JsonObject();
		JsonObject u = Server.store().user(ThreadMethods.str(t, "userid"));
		o.add("id", t.get("id"));
		o.add("thread_id", t.get("id"));
		o.addProperty("thread_type", ThreadMethods.num(t, "thread_type"));
		o.addProperty("type", ThreadMethods.num(t, "thread_type"));
		o.addProperty("content", ThreadMethods.str(t, "content"));
		List<JsonObject> posts = ThreadMethods.posts(t, "", false);
		o.addProperty("replies", posts.size());
		o.addProperty("clicks", ThreadMethods.num(t, "visits"));
		o.addProperty("h_created", ThreadMethods.ago(t.get("time").getAsLong()));
		o.addProperty("area", ThreadMethods.str(t, "area"));
		o.add("bang_id", t.get("bang_id"));
		o.add("user", author(u));
		o.add("baby_list", ThreadMethods.babies(u));
		JsonArray pics = new JsonArray();
		if (t.has("images")) {
			for (JsonElement url : t.getAsJsonArray("images")) {
				JsonObject img = new JsonObject();
				img.add("smallPic", url);
				img.add("bigPic", url);
				pics.add(img);
			}
		}
		o.add("newpicurl", pics);
		JsonArray latest = new JsonArray();
		for (int i = Math.max(0, posts.size() - 3); i < posts.size(); i++) {
			JsonObject p = posts.get(i);
			JsonObject one = new JsonObject();
			one.add("id", p.get("id"));
			one.add("thread_id", t.get("id"));
			one.add("user_id", p.get("userid"));
			one.addProperty("content", ThreadMethods.str(p, "content"));
			one.addProperty("h_created", ThreadMethods.ago(p.get("time").getAsLong()));
			one.addProperty("created", ThreadMethods.ago(p.get("time").getAsLong()));
			one.add("user", author(Server.store().user(ThreadMethods.str(p, "userid"))));
			latest.add(one);
		}
		o.add("posts", latest);
		return o;
	}

	/** The author fields of a group's threads and replies; u may be null. */
	private static JsonObject author(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("user_id", u == null ? "0" : ThreadMethods.str(u, "userid"));
		o.addProperty("realname", u == null ? "" : ThreadMethods.str(u, "realname"));
		o.addProperty("avatar", u == null ? "" : ThreadMethods.str(u, "avatar"));
		o.addProperty("attest", u == null ? 0 : ThreadMethods.num(u, "attest"));
		o.addProperty("vip", u == null || !u.has("vip") ? "novip" : ThreadMethods.str(u, "vip"));
		o.addProperty("maishou", u == null ? 0 : ThreadMethods.num(u, "maishou"));
		o.addProperty("newer", u == null ? 0 : ThreadMethods.num(u, "newer"));
		JsonArray babies = ThreadMethods.babies(u);
		o.addProperty("babytime", babies.size() == 0 ? "" : babies.get(0).getAsJsonObject().get("age").getAsString());
		return o;
	}

	/** A member's score in a group: 5 a thread, 1 a reply there. */
	static int score(String bangId, String userid) {
		int score = 0;
		for (JsonObject t : Server.store().rows("threads", "bang_id", bangId)) {
			if (ThreadMethods.str(t, "userid").equals(userid)) {
				score += 5;
			}
			for (JsonObject p : ThreadMethods.posts(t, "", false)) {
				if (ThreadMethods.str(p, "userid").equals(userid)) {
					score++;
				}
			}
		}
		return score;
	}

	/** The row of "follows" by which u follows the user id, or null. */
	static JsonObject follow(JsonObject u, String id) {
		for (JsonObject row : Server.store().rows("follows", "userid", u.get("userid").getAsString())) {
			if (row.get("friend_id").getAsString().equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** A prop (an item of a category of "props") by its id, or null. */
	static JsonObject prop(String id) {
		for (JsonElement e : Server.store().table("props")) {
			for (JsonElement item : e.getAsJsonObject().getAsJsonArray("child")) {
				if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
					return item.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The row of "props_owned" of u for the prop id, or null. */
	static JsonObject owned(JsonObject u, String id) {
		for (JsonObject row : Server.store().rows("props_owned", "userid", u.get("userid").getAsString())) {
			if (row.get("props_id").getAsString().equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** A group by its bang_id or magazine_id. */
	static JsonObject find(String id) {
		JsonObject b = Server.store().find("bangs", "bang_id", id);
		return b != null ? b : Server.store().find("bangs", "magazine_id", id);
	}

	/** The membership row of a user in a group, or null. */
	static JsonObject member(JsonObject bang, JsonObject u) {
		for (JsonObject row : Server.store().rows("bang_members", "userid", u.get("userid").getAsString())) {
			if (row.get("bang_id").getAsString().equals(bang.get("bang_id").getAsString())) {
				return row;
			}
		}
		return null;
	}

	/** A group as the lists show it, for the user u (may be null). */
	static JsonObject bang(JsonObject b, JsonObject u) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "bang_id", "magazine_id", "name", "desc", "avatar" }) {
			o.add(k, b.get(k));
		}
		o.addProperty("is_join", u != null && member(b, u) != null ? 1 : 0);
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		int today = 0;
		String latest = "";
		long latestTime = -1;
		for (JsonObject t : Server.store().rows("threads", "bang_id", b.get("bang_id").getAsString())) {
			long time = t.has("time") ? t.get("time").getAsLong() : 0;
			if (time >= day.getTimeInMillis()) {
				today++;
			}
			if (time > latestTime && t.has("content")) {
				latestTime = time;
				latest = t.get("content").getAsString();
			}
		}
		o.addProperty("today_thread_num", today);
		o.addProperty("new_thread", latest);
		return o;
	}
}
