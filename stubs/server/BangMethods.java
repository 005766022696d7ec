/*
 * Part of the server stand-in (see Server): the mama groups ("bang") as the start screens list
 * them, joining and leaving one, and the banner of the group tab (Adv.Position1); a group's page
 * (bang.bangthread*: header, pinned threads, all / new / hot) and its member ranking, following a
 * member (User.addfriend, Relationship.Cancelattention) and liking a thread (Bang.lovethread).
 * Groups come from the table "bangs"; members are rows {bang_id, userid} of "bang_members"; the
 * posts of the table "threads" (rows with bang_id, content and time in ms) give the counts of
 * today; pinned threads are rows {bang_id, thread_id, title, pic} of "bang_tops"; follows are rows
 * {userid, friend_id} of "follows".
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
		Server.add("User.addfriend", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String id = c.get("friend_id", "");
				if (Server.store().user(id) == null || id.equals(u.get("userid").getAsString())) {
					return Reply.fail(1, "不能关注该用户");
				}
				JsonObject data = new JsonObject();
				if (follow(u, id) != null) {
					data.addProperty("flag", "2");
				} else {
					JsonObject row = new JsonObject();
					row.add("userid", u.get("userid"));
					row.addProperty("friend_id", id);
					Server.store().table("follows").add(row);
					data.addProperty("flag", "1");
				}
				return Reply.ok(data);
			}
		});
		Server.add("Relationship.Cancelattention", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject row = follow(u, c.get("friend_id", ""));
				if (row == null) {
					return Reply.fail(1, "你还没有关注该用户");
				}
				Server.store().table("follows").remove(row);
				return Reply.ok();
			}
		});
		Server.add("Bang.lovethread", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject t = Server.store().find("threads", "id", c.get("thread_id", ""));
				if (t == null) {
					return Reply.fail(1, "该帖子不存在或已被删除");
				}
				t.addProperty("loves", ThreadMethods.num(t, "loves") + 1);
				return Reply.ok();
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
