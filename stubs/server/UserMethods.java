/*
 * Part of the server stand-in (see Server): the user centre. Personal pages (user.dynamic), follows
 * and fans (table "follows": userid follows friend_id), favourites (table "favorites": userid,
 * kind thread|skill|mall, id), the profile and baby saves, avatar, cover and password, shake to
 * meet a mum, and the knowledge items (table "skills") with their votes, comments and tags.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UserMethods {
	static final int PAGE = 10;

	static void register() {
		Server.add("user.dynamic", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject owner = Server.store().user(c.get("owner_uid"));
				if (owner == null) {
					return Reply.fail(1, "用户不存在");
				}
				List<JsonObject> items = c.get("type", "").equals("sudoku") ? pictures(owner) : footprints(owner);
				int page = Math.max(1, c.getInt("page", 1));
				JsonArray list = new JsonArray();
				for (int i = (page - 1) * PAGE; i < items.size() && i < page * PAGE; i++) {
					list.add(items.get(i));
				}
				// An empty page is the text "false", as the parser reads it.
				return Reply.envelope(0, "成功", list.size() == 0 ? JsonParser.parseString("\"false\"") : list);
			}
		});
		Server.add("Relationship.Followlist", relations("userid", "friend_id"));
		Server.add("Relationship.Fanslist", relations("friend_id", "userid"));
		Server.add("User.addfriend", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject me = c.user();
				JsonObject data = new JsonObject();
				if (me == null) {
					data.addProperty("status", Reply.NOT_LOGGED_IN);
					data.addProperty("msg", "请先登录");
					return Reply.envelope(Reply.NOT_LOGGED_IN, "请先登录", data);
				}
				String friend = c.get("friend_id", "");
				// a shop's page follows the shop by its id (the follow lists show users only)
				boolean shop = Server.store().find("shop_shops", "id", friend) != null;
				if ((Server.store().user(friend) == null && !shop) || friend.equals(id(me))) {
					return Reply.fail(1, "不能关注该用户");
				}
				boolean already = follows(id(me), friend);
				if (!already) {
					JsonObject row = new JsonObject();
					row.addProperty("id", Server.store().nextId());
					row.addProperty("userid", id(me));
					row.addProperty("friend_id", friend);
					row.addProperty("time", new Date().getTime());
					Server.store().table("follows").add(row);
				}
				data.addProperty("flag", already ? "2" : "1");
				data.addProperty("status", 1);
				data.addProperty("msg", already ? "已经关注" : "关注成功");
				return Reply.ok(data);
			}
		});
		Server.add("Relationship.Cancelattention", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject me = c.user();
				if (me == null) {
					return Reply.notLoggedIn();
				}
				for (JsonObject f : Server.store().rows("follows", "userid", id(me))) {
					if (f.get("friend_id").getAsString().equals(c.get("friend_id"))) {
						Server.store().table("follows").remove(f);
						return Reply.ok();
					}
				}
				return Reply.fail(1, "还没有关注");
			}
		});
		Server.add("favorite.threadlist", favorites("thread"));
		Server.add("favorite.knowledgelist", favorites("skill"));
		Server.add("favorite.malllist", favorites("mall"));
		Server.add("Bang.favthread", new Handler() {
			public JsonElement answer(Call c) {
				return favorite(c, "thread", c.get("id", c.get("thread_id")));
			}
		});
		Server.add("Skill.fav", new Handler() {
			public JsonElement answer(Call c) {
				return favorite(c, "skill", c.get("skill_id"));
			}
		});
		// a thread's favourite is also cancelled by the second-hand item's Bang.unfavthread
		final Handler unfavourite = new Handler() {
			public JsonElement answer(Call c) {
				JsonObject me = c.user();
				if (me == null) {
					return Reply.notLoggedIn();
				}
				String kind = c.get("skill_id") != null ? "skill" : "thread";
				JsonObject row = fav(id(me), kind, c.get(kind.equals("skill") ? "skill_id" : "thread_id"));
				if (row == null) {
					return Reply.fail(1, "还没有收藏");
				}
				Server.store().table("favorites").remove(row);
				return Reply.envelope(0, "已取消收藏", new JsonObject());
			}
		};
		Server.add("favorite.cancel", unfavourite);
		Server.add("Bang.unfavthread", unfavourite);
		Server.add("Bang.lovethread", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject me = c.user();
				JsonObject t = Server.store().find("threads", "id", c.get("thread_id", c.get("id", "")));
				if (me == null) {
					return Reply.notLoggedIn();
				}
				if (t == null) {
					return Reply.fail(1, "帖子不存在");
				}
				if (!mark("loves", id(me), "thread", ThreadMethods.str(t, "id"))) {
					return Reply.fail(2, "已经赞过了");
				}
				t.addProperty("loves", ThreadMethods.num(t, "loves") + 1);
				return Reply.ok();
			}
		});
		Server.add("Skill.digg", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject me = c.user();
				JsonObject s = Server.store().find("skills", "id", c.get("skill_id", ""));
				int digg = c.getInt("digg", 0);
				if (me == null) {
					return Reply.notLoggedIn();
				}
				if (s == null || digg < 1 || digg > 4) {
					return Reply.fail(1, "参数错误");
				}
				if (!mark("diggs", id(me), String.valueOf(digg), ThreadMethods.str(s, "id"))) {
					return Reply.fail(2, "已经投过票了");
				}
				String key = DIGGS[digg - 1];
				s.addProperty(key, ThreadMethods.num(s, key) + 1);
				return Reply.ok();
			}
		});
		Server.add("User.saveprofile", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = self(c, c.get("user[user_id]"));
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String name = c.get("user[realname]", ThreadMethods.str(u, "realname")).trim();
				if (name.length() == 0) {
					return Reply.fail(1, "请输入昵称");
				}
				u.addProperty("realname", name);
				u.addProperty("nickname", name);
				String birthday = AccountMethods.date(c.get("user[birthday]"));
				if (birthday != null) {
					u.addProperty("birthday", birthday);
				}
				u.addProperty("sex", c.getInt("user[sex]", ThreadMethods.num(u, "sex")));
				return Reply.ok();
			}
		});
		Server.add("user.savebaby", new Handler() {
			public JsonElement answer(Call c) {
				if (c.get("babysetting[0][user_id]") == null) {
					return AccountMethods.saveOlderBabyForm(c);
				}
				JsonObject u = self(c, c.get("babysetting[0][user_id]"));
				if (u == null) {
					return Reply.notLoggedIn();
				}
				return saveBabies(c, u);
			}
		});
		Server.add("User.saveavatar", new Handler() {
			public JsonElement answer(Call c) {
				JsonElement refused = savePicture(c, "avatar");
				return refused != null ? refused : Reply.envelope(0, "头像已更新", new JsonObject());
			}
		});
		Server.add("User.savebgimg", new Handler() {
			public JsonElement answer(Call c) {
				JsonElement refused = savePicture(c, "bgimg");
				if (refused != null) {
					return refused;
				}
				JsonObject data = new JsonObject();
				data.add("bgimg", self(c, c.get("userid")).get("bgimg"));
				return Reply.ok(data);
			}
		});
		Server.add("User.changepassword", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String old = c.get("oldpasswd", "");
				String pass = c.get("newpasswd", "");
				if (!old.equals(Server.store().password(id(u)))) {
					return Reply.fail(1, "原密码错误");
				}
				if (pass.length() < 6 || pass.length() > 20) {
					return Reply.fail(2, "密码长度为6-20位");
				}
				Server.store().setPassword(id(u), pass);
				return Reply.envelope(0, "密码修改成功", new JsonObject());
			}
		});
		Server.add("friend.shake", new Handler() {
			public JsonElement answer(Call c) {
				// Another mum than the one shaking, taken in turn.
				JsonObject me = c.user();
				List<JsonObject> others = new ArrayList<JsonObject>();
				for (JsonElement e : Server.store().table("users")) {
					if (me == null || !id(e.getAsJsonObject()).equals(id(me))) {
						others.add(e.getAsJsonObject());
					}
				}
				if (others.isEmpty()) {
					return Reply.fail(1, "没有找到附近的妈妈");
				}
				JsonObject u = others.get(Server.store().nextId() % others.size());
				JsonArray babies = u.has("babysetting") ? u.getAsJsonArray("babysetting") : new JsonArray();
				JsonObject data = new JsonObject();
				data.addProperty("userid", id(u));
				data.addProperty("realname", ThreadMethods.str(u, "realname"));
				data.addProperty("avatar", ThreadMethods.str(u, "avatar"));
				data.addProperty("baby_age", babies.size() == 0 ? "" : AccountMethods.babyTitle(babies.get(0).getAsJsonObject()));
				return Reply.ok(data);
			}
		});
		Handler weiboFriends = new Handler() {
			public JsonElement answer(Call c) {
				// The Weibo and QQ accounts can't be reached here: no friends, not signed in.
				JsonObject data = new JsonObject();
				data.add("friends", new JsonArray());
				return Reply.envelope(5, "第三方账号未登录", data);
			}
		};
		Server.add("Oauth.weibo.getfriends", weiboFriends);
		Server.add("Oauth.qqwb.getfriends", weiboFriends);
		Server.add("Skill.detail", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject k = Server.store().find("skills", "id", c.get("skill_id", ""));
				if (k == null) {
					return Reply.fail(1, "知识不存在");
				}
				return Reply.ok(skillDetail(k, c.origin()));
			}
		});
		Server.add("Skill.tag", new Handler() {
			public JsonElement answer(Call c) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : Server.store().table("skills")) {
					if (tagged(e.getAsJsonObject(), c.get("tag", ""))) {
						found.add(e.getAsJsonObject());
					}
				}
				return skills(found, c.getInt("offset", 0));
			}
		});
		Server.add("Skill.search", new Handler() {
			public JsonElement answer(Call c) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				String k = c.get("k", "").trim();
				for (JsonElement e : Server.store().table("skills")) {
					JsonObject s = e.getAsJsonObject();
					if (k.length() > 0 && (ThreadMethods.str(s, "title").contains(k) || ThreadMethods.str(s, "detail").contains(k))) {
						found.add(s);
					}
				}
				return skills(found, c.getInt("offset", 0));
			}
		});
	}

	static final String[] DIGGS = { "love_cnt", "like_cnt", "generic_cnt", "dislike_cnt" };

	static String id(JsonObject u) {
		return u.get("userid").getAsString();
	}

	/** The signed-in user, when the id the app names is that user's (or none is named). */
	static JsonObject self(Call c, String userid) {
		JsonObject me = c.user();
		return me != null && (userid == null || userid.equals(id(me))) ? me : null;
	}

	static boolean follows(String userid, String friend) {
		for (JsonObject f : Server.store().rows("follows", "userid", userid)) {
			if (f.get("friend_id").getAsString().equals(friend)) {
				return true;
			}
		}
		return false;
	}

	/** Adds a row {userid, kind, id} to the table once; false when it was there. */
	static boolean mark(String table, String userid, String kind, String id) {
		for (JsonObject r : Server.store().rows(table, "userid", userid)) {
			if (r.get("kind").getAsString().equals(kind) && r.get("id").getAsString().equals(id)) {
				return false;
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("fav_id", Server.store().nextId());
		row.addProperty("userid", userid);
		row.addProperty("kind", kind);
		row.addProperty("id", id);
		row.addProperty("time", new Date().getTime());
		Server.store().table(table).add(row);
		return true;
	}

	static JsonObject fav(String userid, String kind, String id) {
		for (JsonObject r : Server.store().rows("favorites", "userid", userid)) {
			if (r.get("kind").getAsString().equals(kind) && r.get("id").getAsString().equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** Favourites a thread or skill; rtype 2 when it already was. */
	static JsonElement favorite(Call c, String kind, String id) {
		JsonObject me = c.user();
		if (me == null) {
			return Reply.notLoggedIn();
		}
		if (Server.store().find(kind.equals("skill") ? "skills" : "threads", "id", id == null ? "" : id) == null) {
			return Reply.fail(1, "内容不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("rtype", mark("favorites", id(me), kind, id) ? 1 : 2);
		return Reply.envelope(0, data.get("rtype").getAsInt() == 1 ? "收藏成功" : "已经收藏过了", data);
	}

	/** Follows (mine "userid", theirs "friend_id") or fans (reversed) of owner_uid, by page. */
	static Handler relations(final String mine, final String theirs) {
		return new Handler() {
			public JsonElement answer(Call c) {
				JsonObject viewer = c.user();
				List<JsonObject> rows = Server.store().rows("follows", mine, c.get("owner_uid", ""));
				Collections.reverse(rows);
				int page = Math.max(1, c.getInt("page", 1));
				JsonArray list = new JsonArray();
				for (int i = (page - 1) * PAGE; i < rows.size() && i < page * PAGE; i++) {
					JsonObject u = Server.store().user(rows.get(i).get(theirs).getAsString());
					if (u == null) {
						continue;
					}
					JsonObject o = ThreadMethods.user(u);
					o.addProperty("sex", ThreadMethods.num(u, "sex"));
					o.addProperty("is_attention", viewer != null && follows(id(viewer), id(u)) ? 1 : 0);
					o.addProperty("is_newuser", 0);
					list.add(o);
				}
				return Reply.ok(list);
			}
		};
	}

	/** The favourites of one kind of owner_uid, newest first, by page. */
	static Handler favorites(final String kind) {
		return new Handler() {
			public JsonElement answer(Call c) {
				JsonObject viewer = c.user();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : Server.store().rows("favorites", "userid", c.get("owner_uid", ""))) {
					if (r.get("kind").getAsString().equals(kind)) {
						rows.add(0, r);
					}
				}
				int page = Math.max(1, c.getInt("page", 1));
				JsonArray list = new JsonArray();
				for (int i = (page - 1) * PAGE; i < rows.size() && i < page * PAGE; i++) {
					JsonObject o = favorite(rows.get(i), viewer);
					if (o != null) {
						list.add(o);
					}
				}
				return Reply.ok(list);
			}
		};
	}

	private static JsonObject favorite(JsonObject row, JsonObject viewer) {
		Store s = Server.store();
		String kind = row.get("kind").getAsString();
		String id = row.get("id").getAsString();
		String me = viewer == null ? "" : id(viewer);
		JsonObject o = new JsonObject();
		o.add("fav_id", row.get("fav_id"));
		if (kind.equals("thread")) {
			JsonObject t = s.find("threads", "id", id);
			if (t == null) {
				return null;
			}
			o.addProperty("thread_id", ThreadMethods.num(t, "id"));
			o.addProperty("title", ThreadMethods.str(t, "content"));
			o.addProperty("visit_cnt", ThreadMethods.num(t, "visits"));
			o.addProperty("love_cnt", ThreadMethods.num(t, "loves"));
			o.addProperty("comment_cnt", s.rows("posts", "thread_id", id).size());
			o.addProperty("have_pic", t.has("images") && t.getAsJsonArray("images").size() > 0 ? 1 : 0);
			o.addProperty("is_love", marked("loves", me, "thread", id) ? 1 : 0);
			o.addProperty("is_favorite", fav(me, "thread", id) != null ? 1 : 0);
		} else if (kind.equals("skill")) {
			JsonObject k = s.find("skills", "id", id);
			if (k == null) {
				return null;
			}
			o.addProperty("skill_id", ThreadMethods.num(k, "id"));
			o.addProperty("title", ThreadMethods.str(k, "title"));
			o.addProperty("visit_cnt", ThreadMethods.num(k, "visits"));
			o.addProperty("love_cnt", ThreadMethods.num(k, "love_cnt"));
			o.addProperty("comment_cnt", s.rows("skillcomments", "skill_id", id).size());
			o.addProperty("image", ThreadMethods.str(k, "minipic"));
			o.addProperty("is_love", marked("diggs", me, "1", id) ? 1 : 0);
			o.addProperty("is_favorite", fav(me, "skill", id) != null ? 1 : 0);
		} else {
			JsonObject p = s.find("products", "zcid", id);
			if (p == null) {
				return null;
			}
			o.addProperty("skill_id", ThreadMethods.num(p, "zcid"));
			o.addProperty("title", ThreadMethods.str(p, "title"));
			o.addProperty("image", ThreadMethods.str(p, "picUrl"));
			o.add("origin_price", p.get("price"));
			o.add("rate_price", p.get("rebatePrice"));
		}
		return o;
	}

	static boolean marked(String table, String userid, String kind, String id) {
		for (JsonObject r : Server.store().rows(table, "userid", userid)) {
			if (r.get("kind").getAsString().equals(kind) && r.get("id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** The footprints of a user, newest first: own threads (type 25) and follows (type 12). */
	private static List<JsonObject> footprints(JsonObject owner) {
		List<JsonObject[]> all = new ArrayList<JsonObject[]>();
		for (JsonObject t : Server.store().rows("threads", "userid", id(owner))) {
			all.add(new JsonObject[] { t, null });
		}
		for (JsonObject f : Server.store().rows("follows", "userid", id(owner))) {
			all.add(new JsonObject[] { null, f });
		}
		Collections.sort(all, new java.util.Comparator<JsonObject[]>() {
			public int compare(JsonObject[] a, JsonObject[] b) {
				return Long.compare(time(b), time(a));
			}
		});
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject[] x : all) {
			JsonObject o = new JsonObject();
			if (x[0] != null) {
				o.addProperty("type", 25);
				o.addProperty("thread_id", ThreadMethods.num(x[0], "id"));
				o.add("content", ThreadMethods.thread(x[0], false));
			} else {
				JsonObject followed = Server.store().user(x[1].get("friend_id").getAsString());
				JsonObject content = new JsonObject();
				content.addProperty("show_time", ThreadMethods.ago(time(x)));
				content.add("follower", wrap(owner));
				content.add("followed", wrap(followed));
				o.addProperty("type", 12);
				o.addProperty("thread_id", 0);
				o.add("content", content);
			}
			o.addProperty("offset_id", (int) (time(x) / 1000));
			items.add(o);
		}
		return items;
	}

	private static long time(JsonObject[] x) {
		JsonObject r = x[0] != null ? x[0] : x[1];
		return r.has("time") ? r.get("time").getAsLong() : 0;
	}

	private static JsonObject wrap(JsonObject u) {
		JsonObject o = new JsonObject();
		o.add("user", ThreadMethods.user(u));
		o.add("baby_list", ThreadMethods.babies(u));
		return o;
	}

	/** The pictures of a user's threads, newest first (type 0). */
	private static List<JsonObject> pictures(JsonObject owner) {
		List<JsonObject> threads = Server.store().rows("threads", "userid", id(owner));
		Collections.sort(threads, new java.util.Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
			}
		});
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject t : threads) {
			if (!t.has("images")) {
				continue;
			}
			for (JsonElement url : t.getAsJsonArray("images")) {
				JsonObject content = new JsonObject();
				content.add("bigPic", url);
				content.add("smallPic", url);
				content.addProperty("clicks", ThreadMethods.num(t, "visits"));
				content.addProperty("replies", Server.store().rows("posts", "thread_id", ThreadMethods.str(t, "id")).size());
				JsonObject o = new JsonObject();
				o.addProperty("type", 0);
				o.addProperty("thread_id", ThreadMethods.num(t, "id"));
				o.addProperty("offset_id", ThreadMethods.num(t, "id"));
				o.add("content", content);
				items.add(o);
			}
		}
		return items;
	}

	/** user.savebaby: babysetting[i][...] for i = 0, 1; a new baby has no id, deleted=1 drops one. */
	private static JsonElement saveBabies(Call c, JsonObject u) {
		JsonArray babies = u.getAsJsonArray("babysetting");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (int i = 0; c.get("babysetting[" + i + "][status]") != null; i++) {
			String p = "babysetting[" + i + "][";
			String bid = c.get(p + "id]", "");
			JsonObject baby = null;
			for (JsonElement e : babies) {
				if (ThreadMethods.str(e.getAsJsonObject(), "id").equals(bid)) {
					baby = e.getAsJsonObject();
				}
			}
			if (c.get(p + "deleted]", "0").equals("1")) {
				if (baby != null) {
					babies.remove(baby);
				}
				continue;
			}
			String status = c.get(p + "status]");
			String day = AccountMethods.date(c.get(status.equals("2") ? p + "pregnancy]" : p + "birthday]"));
			if (!status.equals("1") && day == null) {
				return Reply.fail(1, "请选择正确的日期");
			}
			if (baby == null) {
				if (babies.size() >= 2) {
					return Reply.fail(2, "最多添加两个宝宝");
				}
				baby = new JsonObject();
				baby.addProperty("id", Server.store().nextId());
				baby.addProperty("user_id", id(u));
				baby.addProperty("create_time", now);
				babies.add(baby);
			}
			baby.addProperty("status", status);
			baby.addProperty("pregnancy", status.equals("2") ? day : "");
			baby.addProperty("birthday", status.equals("3") ? day : "");
			baby.addProperty("realname", c.get(p + "realname]", ""));
			baby.addProperty("sex", c.getInt(p + "sex]", 2));
			JsonObject pic = Server.store().find("uploads", "id", c.get(p + "picid]", ""));
			if (pic != null) {
				baby.add("avatar", pic.get("url"));
			}
			baby.addProperty("update_time", now);
		}
		return Reply.ok();
	}

	static boolean tagged(JsonObject skill, String tag) {
		for (JsonElement t : skill.getAsJsonArray("tags")) {
			if (ThreadMethods.str(t.getAsJsonObject(), "tag").equals(tag)) {
				return true;
			}
		}
		return false;
	}

	/** A page of ten skills from offset, as the tag and search lists read them. */
	static JsonElement skills(List<JsonObject> found, int offset) {
		JsonArray list = new JsonArray();
		for (int i = Math.max(0, offset); i < found.size() && i < offset + PAGE; i++) {
			JsonObject k = found.get(i);
			JsonObject o = new JsonObject();
			o.add("id", k.get("id"));
			o.add("title", k.get("title"));
			o.add("minipic", k.get("minipic"));
			for (String key : DIGGS) {
				o.addProperty(key, ThreadMethods.num(k, key));
			}
			o.addProperty("comment_cnt", Server.store().rows("skillcomments", "skill_id", ThreadMethods.str(k, "id")).size());
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("skills", list);
		return Reply.ok(data);
	}

	/** Skill.detail: the skill with author and comments, its first tag's rank, the last votes. */
	static JsonObject skillDetail(JsonObject k, String origin) {
		Store s = Server.store();
		String id = ThreadMethods.str(k, "id");
		JsonObject skill = new JsonObject();
		for (String key : new String[] { "title", "detail", "reward_val", "minipic", "pic", "tags" }) {
			skill.add(key, k.get(key));
		}
		for (String key : DIGGS) {
			skill.addProperty(key, ThreadMethods.num(k, key));
		}
		skill.addProperty("url", origin + "/skill/" + id);
		JsonObject author = s.user(ThreadMethods.str(k, "userid"));
		JsonObject name = new JsonObject();
		name.addProperty("userid", ThreadMethods.str(k, "userid"));
		name.addProperty("avatar4", author == null ? "" : ThreadMethods.str(author, "avatar"));
		skill.add("username", name);
		JsonArray comments = new JsonArray();
		for (JsonObject r : s.rows("skillcomments", "skill_id", id)) {
			JsonObject u = s.user(ThreadMethods.str(r, "userid"));
			JsonObject o = new JsonObject();
			o.add("userid", r.get("userid"));
			o.addProperty("realname", u == null ? "" : ThreadMethods.str(u, "realname"));
			o.add("content", r.get("content"));
			o.addProperty("showAvatar4", u == null ? "" : ThreadMethods.str(u, "avatar"));
			o.addProperty("created_at", ThreadMethods.ago(r.get("time").getAsLong()));
			comments.add(o);
		}
		skill.add("comments", comments);
		JsonArray tags = k.getAsJsonArray("tags");
		String tag = tags.size() == 0 ? "" : ThreadMethods.str(tags.get(0).getAsJsonObject(), "tag");
		List<JsonObject> tagged = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("skills")) {
			if (tagged(e.getAsJsonObject(), tag)) {
				tagged.add(e.getAsJsonObject());
			}
		}
		Collections.sort(tagged, new java.util.Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return ThreadMethods.num(b, "love_cnt") - ThreadMethods.num(a, "love_cnt");
			}
		});
		JsonObject toptag = new JsonObject();
		toptag.addProperty("tag", tag);
		toptag.addProperty("num_skill", String.valueOf(tagged.size()));
		toptag.addProperty("skill_place", String.valueOf(tagged.indexOf(k) + 1));
		JsonArray digglog = new JsonArray();
		List<JsonObject> votes = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("diggs")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				votes.add(0, e.getAsJsonObject());
			}
		}
		for (int i = 0; i < votes.size() && i < 3; i++) {
			JsonObject u = s.user(votes.get(i).get("userid").getAsString());
			JsonObject avatar = new JsonObject();
			avatar.addProperty("avatar4", u == null ? "" : ThreadMethods.str(u, "avatar"));
			JsonObject o = new JsonObject();
			o.add("type", votes.get(i).get("kind"));
			o.add("user_id", votes.get(i).get("userid"));
			o.add("user", avatar);
			digglog.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("skill", skill);
		data.add("toptag", toptag);
		data.add("digglog", digglog);
		return data;
	}

	/** Sets the user's field to the uploaded picture that picurl names; the refusal, or null. */
	private static JsonElement savePicture(Call c, String field) {
		JsonObject u = self(c, c.get("userid"));
		JsonObject pic = Server.store().find("uploads", "id", c.get("picurl", ""));
		if (u == null) {
			return Reply.notLoggedIn();
		}
		if (pic == null) {
			return Reply.fail(1, "图片不存在");
		}
		u.add(field, pic.get("url"));
		return null;
	}
}
